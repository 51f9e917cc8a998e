/*
 * Builds the side menu: the account's photo, nickname, number, signature, balance and
 * do-not-disturb icon, read from Prefs, plus an optional banner ad and entries that open other
 * screens. onActivityCreated calls AccountManager.refreshAccount, fills the views, then decides
 * whether the banner shows. onResume re-reads the mute state. UCore events refresh single parts:
 * 582 the photo, 501 the profile and invite entry, 600 the balance, 519 the banner. A signature
 * edited in MySignActivity comes back through onActivityResult and is sent to UCore as event 501.
 * Dismissing the banner stores the time so refreshLeftAds keeps it hidden for a while.
 */
package com.lanvemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.AccountManager;
import com.lanvemex.data.AdsManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.http.result.UserSurplusTimeResult;
import com.lanvemex.ui.activity.AccountDurationActivity;
import com.lanvemex.ui.activity.CallInSettingActivity;
import com.lanvemex.ui.activity.CallOutSettingActivity;
import com.lanvemex.ui.activity.PersonalInfoActivity;
import com.lanvemex.ui.activity.ExchangeCodeActivity;
import com.lanvemex.ui.activity.MySignActivity;
import com.lanvemex.ui.activity.QuickDialActivity;
import com.lanvemex.ui.activity.RechargeActivity;
import com.lanvemex.ui.activity.SetNoDisturbingActivity;
import com.lanvemex.ui.activity.SettingActivity;

import java.util.HashMap;
import java.util.Map;

public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pref key holding the millisecond time the banner was last dismissed; the default 0 means no
     * pending dismissal.
     */
    private static final String LEFTMENU_BOTTOM_AD_SHOW_TIME = "leftmenu_ads_show_time";
    private static final String LOG_TAG = "LeftMenuFragment";

    private TextView tvNickName;
    private TextView tvYingbiCount;
    private TextView tvUnumber;
    private ImageView ivPhoto;
    private RelativeLayout rlAdds;
    private ImageView ivAdds;
    private ImageView ivNoDisturb;
    private LinearLayout llRecommended;
    /**
     * Banner loaded by refreshLeftAds and used by the img_adds click; null when AdsManager has
     * none.
     */
    private AdsContentItem leftSlideAds;
    private TextView tvEditSign;
    /**
     * Key of the new signature in the editor's result; EXTRA_SIGN_CONTENT carries the current
     * signature to the editor.
     */
    public static final String EXTRA_SIGN_NAME = "mysignactivity";
    public static final String EXTRA_SIGN_CONTENT = "sign_content";
    /**
     * Result and request codes are both 1, and onActivityResult needs both to match.
     */
    public static final int SIGN_RESULT_CODE = 0x1;
    public static final int SIGN_REQUEST_ID = 0x1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.layout_left_menu, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLeftMenuData();
        this.refreshLeftAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMuteMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the signature editor with the matching result code is handled; every
        // result still reaches super afterwards.
        if (requestCode == SIGN_REQUEST_ID && resultCode == SIGN_RESULT_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String sign = bundle.getString(EXTRA_SIGN_NAME);
                // An empty or missing signature sends nothing.
                if (!TextUtils.isEmpty(sign)) {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("emotion", sign);
                    // After the 501 event, refreshSign re-reads the mood from Prefs rather than
                    // showing sign directly.
                    UCore.getInstance().sendEvent(501, param);
                    refreshSign();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void initSubView(View rootView) {
        // With a null root view no view field is set, and later refresh calls would throw
        // NullPointerException.
        if (rootView != null) {
            tvNickName = (TextView) rootView.findViewById(R.id.tv_my_info_name);
            tvUnumber = (TextView) rootView.findViewById(R.id.tv_my_info_unumber);
            tvEditSign = (TextView) rootView.findViewById(R.id.tv_edit_mysign);
            tvYingbiCount = (TextView) rootView.findViewById(R.id.tv_yingbi_count);
            // Shows the stored balance right away; event 600 later replaces it via
            // refreshAccountBalance.
            tvYingbiCount.setText(Prefs.getYingbiBalance());
            ivPhoto = (ImageView) rootView.findViewById(R.id.iv_my_info_photo);
            rlAdds = (RelativeLayout) rootView.findViewById(R.id.rl_adds);
            ivAdds = (ImageView) rootView.findViewById(R.id.img_adds);
            rootView.findViewById(R.id.iv_adds_delete).setOnClickListener(this);
            ivAdds.setOnClickListener(this);
            ivNoDisturb = (ImageView) rootView.findViewById(R.id.iv_no_disturbing);
            llRecommended = (LinearLayout) rootView.findViewById(R.id.ll_invite_friend);
            rootView.findViewById(R.id.rl_my_info).setOnClickListener(this);
            rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
            rootView.findViewById(R.id.ll_no_disturbing).setOnClickListener(this);
            rootView.findViewById(R.id.ll_recharge).setOnClickListener(this);
            rootView.findViewById(R.id.ll_coupons).setOnClickListener(this);
            rootView.findViewById(R.id.ll_invite_friend).setOnClickListener(this);
            rootView.findViewById(R.id.ll_answer_setting).setOnClickListener(this);
            rootView.findViewById(R.id.ll_call_setting).setOnClickListener(this);
            rootView.findViewById(R.id.ll_quickdial).setOnClickListener(this);
            rootView.findViewById(R.id.ll_sign).setOnClickListener(this);
            rootView.findViewById(R.id.rl_my_yingbi).setOnClickListener(this);
            // The invite entry's visibility depends on Prefs.isRecommendContact and is redone on
            // event 501.
            refreshRecommended();
        }
    }

    private void refreshRecommended() {
        if (Prefs.isRecommendContact()) {
            llRecommended.setVisibility(View.VISIBLE);
        } else {
            llRecommended.setVisibility(View.GONE);
        }
    }

    private void initLeftMenuData() {
        // refreshInfo runs directly after this and reads Prefs as they are at that moment.
        AccountManager.refreshAccount((String) null);
        refreshInfo();
    }

    public void refreshInfo() {
        refreshPhoto();
        updateNickName();
        refreshSign();
        tvUnumber.setText(Prefs.getNumber());
        refreshMuteMode();
    }

    public void refreshMuteMode() {
        if (Prefs.isMuteMode()) {
            ivNoDisturb.setImageResource(R.drawable.icon_leftmenu_no_disturb_close);
        } else {
            ivNoDisturb.setImageResource(R.drawable.icon_leftmenu_no_disturb_open);
        }
    }

    /**
     * An empty mood leaves the text already shown, the layout's own text the first time.
     */
    public void refreshSign() {
        String sign = Prefs.getMood();
        if (!TextUtils.isEmpty(sign)) {
            tvEditSign.setText(sign);
        }
    }

    public void refreshPhoto() {
        // Falls back to the default photo when Prefs hold no avatar bitmap.
        Bitmap avarBitmap = Prefs.getAvatarBitmap();
        if (avarBitmap != null) {
            ivPhoto.setImageBitmap(avarBitmap);
        } else {
            ivPhoto.setImageResource(R.drawable.img_contact_default_photo);
        }
    }

    private void showMyInfo() {
        Contact myAccount = Prefs.getAccountContact();
        if (myAccount != null) {
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", myAccount);
            bundle.putBoolean("isAccount", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    private void updateNickName() {
        String nickName = Prefs.getNickname();
        int color;
        // An empty nickname is replaced by the no-nickname text drawn in light gray; a set one is
        // drawn in white.
        if (TextUtils.isEmpty(nickName)) {
            color = UApplication.getInstance().getResources().getColor(R.color.light_gray);
            nickName = getString(R.string.no_nickname);
        } else {
            color = UApplication.getInstance().getResources().getColor(android.R.color.white);
        }
        tvNickName.setText(nickName);
        tvNickName.setTextColor(color);
    }

    /**
     * Only a result with a non-empty balance string replaces the text, so a failed or empty fetch
     * keeps the previous value.
     */
    private void refreshAccountBalance() {
        UserSurplusTimeResult userSurplusTime = AccountManager.getInstance().getSurplusTime();
        if (userSurplusTime != null
                && !TextUtils.isEmpty(userSurplusTime.getAccount_balance())) {
            tvYingbiCount.setText(userSurplusTime.getAccount_balance());
        }
    }

    private void refreshLeftAds() {
        // With the default 0 the difference is the current epoch time, far above the interval, so
        // a never-dismissed banner is considered.
        final long lastShowTime = Prefs.getLongPref(LEFTMENU_BOTTOM_AD_SHOW_TIME,
                0L);
        // A dismissed ad stays hidden for two days
        if ((System.currentTimeMillis() - lastShowTime) < 172800000L) {
            rlAdds.setVisibility(View.GONE);
            return;
        } else {
            // Past the interval the stored time is reset to 0. Example: dismissed at time T, at T
            // plus one day the difference is 86,400,000, below 172,800,000, so the banner stays
            // hidden; at T plus three days it is reset and the ad is fetched.
            Prefs.saveLong(LEFTMENU_BOTTOM_AD_SHOW_TIME,
                    0L);
        }
        leftSlideAds = AdsManager.getInstance().getLeftMenuAds();
        if (leftSlideAds != null) {
            String imgUrl = leftSlideAds.getImgUrl();
            // A missing image URL hides the banner; otherwise the trimmed URL is loaded, with the
            // banner drawable passed for the loader's other image slots.
            if (imgUrl == null) {
                rlAdds.setVisibility(View.GONE);
            } else {
                rlAdds.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(this, imgUrl.trim(),
                        ivAdds, R.drawable.img_banner_leftmenu, 0, R.drawable.img_banner_leftmenu, R.drawable.img_banner_leftmenu);
            }
        } else {
            rlAdds.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentView() {
        // Returns 0 because onCreateView inflates layout_left_menu itself.
        return 0;
    }

    @Override
    public void onClick(View view) {
        // Shared by the cases that only call setClass; the others build their own Intent from the
        // context.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_my_info:
                showMyInfo();
                break;
            case R.id.ll_sign:
                String sign = Prefs.getMood();
                intent.setClass(activity, MySignActivity.class);
                intent.putExtra(EXTRA_SIGN_CONTENT, sign);
                startActivityForResult(intent, SIGN_REQUEST_ID);
                break;
            case R.id.rl_my_yingbi:
                intent.setClass(activity, AccountDurationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_invite_friend:
                Context context = activity;
                // The login check runs only when the network check passes, as && stops at the
                // first false.
                if (Settings2.checkNetwork(context)
                        && CommonUtil.checkLogin(context)) {
                    // The {uid} and {version} placeholders are passed unreplaced to
                    // AdsActionHandler.openUrl.
                    String url = "http://www.share-portal.example/jsp/recommend/share.jsp?uid={uid}&version={version}";
                    AdsActionHandler.openUrl(activity, url, false);
                }
                break;
            case R.id.ll_coupons:
                Context ctx = activity;
                if (CommonUtil.checkLogin(ctx)) {
                    Intent i = new Intent(ctx, ExchangeCodeActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.ll_answer_setting:
                Context uCtx = activity;
                if (CommonUtil.checkLogin(uCtx)) {
                    Intent i = new Intent(uCtx, CallInSettingActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.ll_call_setting:
                Context iCtx = activity;
                if (CommonUtil.checkLogin(iCtx)) {
                    Intent i = new Intent(iCtx, CallOutSettingActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.ll_quickdial:
                Context act = activity;
                if (CommonUtil.checkLogin(act)) {
                    Intent i = new Intent(act, QuickDialActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.ll_recharge:
                Context con = activity;
                if (Settings2.checkNetwork(con) && CommonUtil.checkLogin(con)) {
                    Intent i = new Intent(con, RechargeActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.img_adds:
                // Ignores clicks when no ad was loaded.
                if (leftSlideAds != null) {
                    AdsActionHandler.handleAdClick(activity, leftSlideAds);
                }
                break;
            case R.id.iv_adds_delete:
                // Hides the banner and stores the current time, which refreshLeftAds compares
                // against the interval.
                rlAdds.setVisibility(View.GONE);
                Prefs.saveLong(
                        LEFTMENU_BOTTOM_AD_SHOW_TIME,
                        System.currentTimeMillis());
                break;
            case R.id.ll_setting:
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_no_disturbing:
                intent.setClass(activity, SetNoDisturbingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUIEvent(Object sender, int eventType, Object data) {
        switch (eventType) {
            // 582 redraws only the photo; 501 redraws the whole profile and the invite entry.
            case 582:
                refreshPhoto();
                break;
            case 501:
                refreshInfo();
                refreshRecommended();
                break;
            // 600 shows the balance from AccountManager's surplus-time result; 519 reruns the
            // banner check, which still honors a recent dismissal.
            case 600:
                refreshAccountBalance();
                break;
            case 519:
                refreshLeftAds();
                break;
        }
    }

    @Override
    public void registerListener() {
        // Registration with UCore is what lets handleUIEvent receive 582, 501, 600 and 519.
        UCore.getInstance().addListener(this);
    }

    @Override
    public void unregisterListener() {
        UCore.getInstance().removeListener(this);
    }
}
