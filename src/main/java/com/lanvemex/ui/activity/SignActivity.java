/*
 * Shows the sign-in screen. It holds a calendar of signed days, the consecutive-day count, a rule
 * link, a lottery entry and a rotating ad banner. The sign detail is requested at creation, and
 * applySignResult applies the server result to the calendar and count, stores the count in Prefs
 * and posts it to UCore. The banner is hidden for 48 hours after the user closes it and reloads on
 * event 519; auto-scroll follows resume and pause.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.AdsManager;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.http.result.UserTaskDetailResult;
import com.lanvemex.task.TaskHelper;
import com.lanvemex.model.TaskType;
import com.lanvemex.ui.view.ImageCycleView;
import com.lanvemex.ui.view.UCalendar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到界面
 */
public class SignActivity extends TitleBaseActivity implements View.OnClickListener {

    private TextView daysText;
    private UCalendar calendar;
    private RelativeLayout adsLayout;
    private ImageCycleView adView;
    /**
     * Sign-in ads from AdsManager, set in loadAds; a tap on the ad image opens currentAd and does
     * nothing while it is null.
     */
    private ArrayList<AdsContentItem> adsList;
    private AdsContentItem currentAd;
    private TextView ruleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadAds works on adsLayout and adView, which initData assigns.
        initViews();
        loadAds();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_signin;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.signin_activity_title);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        // The first-time state uses its own settings icon; onResume switches to the normal icon
        // once the flag clears.
        if (Prefs.isSignFirstTime()) {
            rightButton.setImageResource(R.drawable.img_more_sign_first_setting);
        } else {
            rightButton.setImageResource(R.drawable.img_more_sign_setting);
        }
        rightButton.setOnClickListener(this);

        daysText = (TextView) findViewById(R.id.tv_sign_continuous_days);
        calendar = (UCalendar) findViewById(R.id.calendar_sign_continuous_days);

        ruleText = (TextView) findViewById(R.id.tv_sign_rule);
        ruleText.setOnClickListener(this);
        // The rule link is hidden when no rule text is stored.
        if (TextUtils.isEmpty(Prefs.getSignRule())) {
            ruleText.setVisibility(View.GONE);
        } else {
            ruleText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.ll_btn_lottery).setOnClickListener(this);

        adsLayout = (RelativeLayout) findViewById(R.id.rl_adds);
        adView = (ImageCycleView) findViewById(R.id.ad_view);
        findViewById(R.id.iv_message_banner_close).setOnClickListener(this);

        showContinuousDays(Prefs.getSignDays());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!Prefs.isSignFirstTime()) {
            rightButton.setImageResource(R.drawable.img_more_sign_setting);
        }
        // Auto-scroll is started here and stopped in onPause and onDestroy.
        adView.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request from initViews, matched by the same tag.
        ApiClient.cancelRequest("sign_detail");
        adView.stopAutoScroll();
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        // 关闭广告之后并2天之内不再显示
        long lastShowtime = Prefs.getLongPref("sign_adds_refreshtime", 0L);
        // 172,800,000 ms is 48 hours, so a banner closed at time T stays hidden until T + 48 h.
        // With the default 0 the difference is always large, so nothing is hidden.
        if (System.currentTimeMillis() - lastShowtime < 172800000L) {
            adsLayout.setVisibility(View.GONE);
            return;
        }
        // With no ads the whole banner area is hidden.
        adsList = (ArrayList<AdsContentItem>) AdsManager.getInstance().getSignAds();
        if (adsList == null || adsList.isEmpty()) {
            adsLayout.setVisibility(View.GONE);
            return;
        }
        adsLayout.setVisibility(View.VISIBLE);
        adView.setData(adsList, adListener, 4000L, false);
    }

    private ImageCycleView.ImageCycleListener adListener = new SignAdListener(this);

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_message_banner_close:
                adsLayout.setVisibility(View.GONE);
                // Stores the close time that loadAds compares against.
                Prefs.saveLong("sign_adds_refreshtime", System.currentTimeMillis());
                break;
            case R.id.btn_title_right:
                Prefs.setSignNewFlag(false);
                intent = new Intent(getApplicationContext(), SignSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.img_adds:
                if (currentAd == null) {
                    return;
                }
                AdsActionHandler.handleAdClick(this, currentAd);
                break;
            case R.id.tv_sign_rule:
                intent = new Intent(this, TipsActivity.class);
                intent.putExtra("key_show_type", 4);
                startActivity(intent);
                break;
            case R.id.ll_btn_lottery:
                TaskHelper.startTask(this, null, true, TaskType.TASK_LOTTERY, true);
                break;
        }
    }

    public void initViews() {
        // The result goes to SignDetailCallback, and the "sign_detail" tag lets onDestroy cancel
        // the request.
        ApiClient.fetchSignDetail(4, 12, "", new SignDetailCallback(this), "sign_detail");
    }

    /**
     * 显示连续签到天数信息
     */
    public void showContinuousDays(int days) {
        // MessageFormat puts days into the string's {0} argument; 5 gives the text with 5 in that
        // place.
        String content = MessageFormat.format(getString(R.string.more_signin_continu_days), days);
        daysText.setText(content);
    }

    void applySignResult(UserTaskDetailResult result) {
        // Null or invalid results are ignored and leave the screen unchanged.
        if (result == null || !result.isValid()) {
            return;
        }
        Date today = new Date(result.getTime());
        calendar.setThisday(today);
        // A finishtime of 0 or less sets no last-sign end date on the calendar.
        if (result.getFinishtime() > 0) {
            Date lastSignDate = new Date(result.getFinishtime());
            calendar.setLastSingEndDate(lastSignDate);
        }
        markSignDays(result.getSigndate(), result.getTime());
        showContinuousDays(result.getSignday());
        // update signContinuousDays:
        Prefs.setSignDays(result.getSignday());
        // Posts event 583 with the day count to UCore listeners.
        UCore.getInstance().postEvent(583, result.getSignday());
    }

    private void markSignDays(List<Integer> dates, long currentTime) {
        if (dates == null || dates.size() == 0) {
            return;
        }
        // The dates are day-of-month numbers. One Date built from currentTime is moved to each day
        // of that month and formatted before the next setDate; dates [1, 3] give the 1st and 3rd
        // of that month.
        Date date = new Date(currentTime);
        ArrayList<String> signedDays;
        int size = dates.size();
        signedDays = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            date.setDate(dates.get(i));
            signedDays.add(calendar.formatDate(date));
        }
        calendar.markDays(signedDays, UCalendar.COLOR_MARKED);
    }

    @Override
    public void handleUIEvent(Object sender, int type, Object data) {
        switch (type) {
            // Event 519 reruns loadAds, which again applies the 48-hour rule and reads the current
            // ads.
            case 519:
                loadAds();
                break;
        }
    }

    @Override
    public void registerEvents() {
        UCore.getInstance().registerListener(this);
    }

    @Override
    public void unregisterEvents() {
        UCore.getInstance().unregisterListener(this);
    }
}
