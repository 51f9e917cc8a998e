/*
 * Loads cached totals from Prefs at setup, then asks AccountManager for fresh account data and the
 * user's packages, and replaces the shown values as events arrive in handleUIEvent. Banner and
 * favorable sections come from AdsManager and hide when it has nothing to show. Back, by key or
 * button, always goes through returnToMain, which reopens MainActivity with one of two boolean
 * extras chosen by how this screen was opened.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.AccountManager;
import com.lanvemex.data.AdsManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.http.result.UserSurplusTimeResult;
import com.lanvemex.http.result.UserWare;
import com.lanvemex.ui.adapter.FavorableAdapter;
import com.lanvemex.ui.adapter.UnlimitedPackageAdapter;
import com.lanvemex.ui.view.ImageCycleView;
import com.lanvemex.ui.view.ScrollGridview;
import com.lanvemex.ui.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Duration screen: total and coin balance, unlimited packages, favorable offers and a rotating
 * banner. It updates from UCore events.
 */
public class AccountDurationActivity extends TitleBaseActivity implements
        View.OnClickListener {
    private TextView totalDurationText;
    private TextView yingbiDurationText;
    private ImageView noPackageImage;
    private ScrollListView unlimitedPackageList;
    private UnlimitedPackageAdapter packageAdapter;
    private LinearLayout favorableLayout;
    private ScrollGridview favorableGrid;
    List<AdsContentItem> favorableItems;
    private FavorableAdapter favorableAdapter;
    private ArrayList<AdsContentItem> bannerItems;
    private RelativeLayout bannerLayout;
    private ImageCycleView bannerCycleView;
    private ImageView backButton;
    /**
     * Request tag passed to AccountManager.requestBusinessInfo.
     */
    private final String pageTag = "p";
    /**
     * Set from the "fromSessoinFragment" extra; the key must match the sender's spelling exactly.
     */
    private boolean fromSession = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Requests start before the views are filled; their results come back later as events.
        AccountManager.refreshAccount((String) null);
        // 601 is the code handleUIEvent treats as the package list, and "req_user_business" is the
        // tag onDestroy cancels.
        AccountManager.requestBusinessInfo(pageTag,
                "req_user_business", 601,
                null);
        // loadFavorable and initViews read views that initData creates, so they depend on initData
        // having run first.
        loadFavorable();
        initViews();
        fromSession = getIntent().getBooleanExtra("fromSessoinFragment", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto scroll runs only between onResume and onPause.
        bannerCycleView.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerCycleView.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests by tag before the activity is torn down.
        ApiClient.cancelRequest("req_tag_account_balance");
        ApiClient.cancelRequest("req_user_business");

        super.onDestroy();
        bannerCycleView.stopAutoScroll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myduration;
    }

    @Override
    protected void initData() {
        // Hides the shared title bar; this screen uses its own top back button and right-hand
        // text.
        setTitleVisible(false);
        backButton = (ImageView) findViewById(R.id.iv_top_left);
        backButton.setOnClickListener(this);
        totalDurationText = (TextView) findViewById(R.id.tv_total_duration);
        yingbiDurationText = (TextView) findViewById(R.id.tv_yingbi_duration);
        noPackageImage = (ImageView) findViewById(R.id.iv_no_package);
        findViewById(R.id.tv_top_right).setOnClickListener(this);
        findViewById(R.id.rl_unlimited_package).setOnClickListener(this);
        findViewById(R.id.rl_total_duration).setOnClickListener(this);
        findViewById(R.id.rl_yingbi_duration).setOnClickListener(this);
        // Cached Prefs texts show until events 508 or 600 replace them.
        totalDurationText.setText(Prefs.getTotalDurationText());
        yingbiDurationText.setText(Prefs.getYingbiDurationText());
        unlimitedPackageList = (ScrollListView) findViewById(R.id.lv_unlimited_packages);
        packageAdapter = new UnlimitedPackageAdapter(this);
        unlimitedPackageList.setAdapter(packageAdapter);
        favorableLayout = (LinearLayout) findViewById(R.id.ll_favorable);
        favorableGrid = (ScrollGridview) findViewById(R.id.gv_favorable);
        // A transparent selector removes the grid's default pressed highlight.
        favorableGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        favorableGrid.setOnItemClickListener(favorableItemClickListener);
        favorableAdapter = new FavorableAdapter(this);
        favorableGrid.setAdapter(favorableAdapter);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        bannerCycleView = (ImageCycleView) findViewById(R.id.banner_cycle);
        findViewById(R.id.iv_close_banner).setOnClickListener(this);
        ImageLoader.getInstance().loadResource(AccountDurationActivity.this,R.drawable.bg_duration_top,(ImageView)findViewById(R.id.iv_topbg), 0, 0);
    }

    private void initViews() {
        // The cast needs AdsManager to return an ArrayList; any other List type would throw
        // ClassCastException.
        bannerItems = (ArrayList<AdsContentItem>) AdsManager.getInstance()
                .getBannerItems();
        if (bannerItems == null || bannerItems.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerCycleView.setData(bannerItems, bannerListener, 4000L, false);
        }
    }

    private void loadFavorable() {
        favorableItems = AdsManager.getInstance().getFavorableItems();
        // A non-null but empty list still shows the section, just with no items.
        if (favorableItems == null || favorableAdapter == null) {
            favorableLayout.setVisibility(View.GONE);
        } else {
            favorableLayout.setVisibility(View.VISIBLE);
            favorableAdapter.setItems(favorableItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                returnToMain();
                break;
            case R.id.tv_top_right:
                // The exchange code screen needs both network and CommonUtil.checkLogin; the page
                // view is reported before it opens.
                if (Settings2.isNetworkAvailable(AccountDurationActivity.this)
                    && CommonUtil.checkLogin(AccountDurationActivity.this)) {
                    AppUtils2.reportPageView(this, "我的时长");
                    startActivity(new Intent(AccountDurationActivity.this,
                            ExchangeCodeActivity.class));
                }
                break;
            case R.id.rl_total_duration:
                if (CommonUtil.checkLogin(AccountDurationActivity.this)) {
                    startActivity(new Intent(AccountDurationActivity.this,
                            DurationListActivity.class));
                }
                break;
            case R.id.rl_yingbi_duration:
                if (CommonUtil.checkLogin(AccountDurationActivity.this)) {
                    AppUtils2.reportYingbiClick(this);
                    startActivity(new Intent(AccountDurationActivity.this, YingBiActivity.class));
                }
                break;
            case R.id.iv_close_banner:
                // Hides the banner for this view and saves the current time under
                // "account_adds_refresh_time" as the moment it was closed.
                bannerLayout.setVisibility(View.GONE);
                Prefs.saveLong("account_adds_refresh_time",
                        System.currentTimeMillis());
                break;
            case R.id.rl_unlimited_package:
                if (Settings2.isNetworkAvailable(AccountDurationActivity.this) && CommonUtil.checkLogin(AccountDurationActivity.this)) {
                    startActivity(new Intent(AccountDurationActivity.this,PackageStoreActivity.class));
                }
                break;
        }
    }

    private void refreshTotalDuration() {
        // Leaves the text unchanged until the account is loaded and a surplus time result exists.
        if (Prefs.isAccountLoaded()) {
            UserSurplusTimeResult timeResult = AccountManager.getInstance()
                    .getSurplusTime();
            if (timeResult != null) {
                totalDurationText.setText(String.valueOf(timeResult
                        .getAllTime()));
            }
        }
    }

    private void refreshBalance() {
        UserSurplusTimeResult timeResult = AccountManager.getInstance()
                .getSurplusTime();
        if (timeResult != null) {
            // An empty balance keeps the previous coin text, while the total is always refreshed
            // from getAllTime.
            if (!TextUtils.isEmpty(timeResult.getAccount_balance())){
                yingbiDurationText.setText(timeResult.getAccount_balance());
            }
            totalDurationText.setText(String.valueOf(timeResult.getAllTime()));
        }
    }

    private void showUnlimitedPackages(ArrayList<UserWare> packageList) {
        // Guards against events that arrive before initData has created the adapter.
        if (packageAdapter == null) {
            return;
        }
        // Null or empty lists show the no-package image instead of the list.
        if (packageList == null || packageList.isEmpty()) {
            noPackageImage.setVisibility(View.VISIBLE);
            unlimitedPackageList.setVisibility(View.GONE);
        } else {
            noPackageImage.setVisibility(View.GONE);
            unlimitedPackageList.setVisibility(View.VISIBLE);
            packageAdapter.setItems(packageList);
        }
    }

    /**
     * Both listeners are field initializers, so they exist before onCreate runs and are ready when
     * initData and initViews attach them.
     */
    private final ImageCycleView.ImageCycleListener bannerListener = new BannerClickListener(
            AccountDurationActivity.this);

    AdapterView.OnItemClickListener favorableItemClickListener = new FavorableItemClickListener(this);

    @Override
    public void handleUIEvent(Object sender, int type, Object data) {
        // 508 refreshes the total, 519 reloads favorable items and the banner, 600 refreshes
        // balance and total, and 601 shows the packages carried in data.
        switch (type) {
            case 508:
                refreshTotalDuration();
                break;
            case 519:
                loadFavorable();
                initViews();
                break;
            case 600:
                refreshBalance();
                break;
            case 601:
                // A null payload for 601 leaves the list as it is.
                if (data != null) {
                    showUnlimitedPackages((ArrayList<UserWare>) data);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so returnToMain runs instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToMain() {
        // Both branches start MainActivity; only the extra differs, msg_notify when opened from
        // the session screen and more_notify otherwise.
        if (fromSession) {
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtra("msg_notify", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtra("more_notify", true);
            startActivity(intent);
        }
        // Finishes this screen after MainActivity has been started.
        finish();
    }

    /**
     * This is the only screen here that registers with UCore; the others leave these hooks
     * empty.
     */
    @Override
    public void registerEvents() {
        UCore.getInstance().register(this);
    }

    @Override
    public void unregisterEvents() {
        // Pairs with registerEvents so UCore stops calling handleUIEvent on this activity.
        UCore.getInstance().unregister(this);
    }
}
