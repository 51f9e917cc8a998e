/*
 * Handles clicks on the four call-mode rows, which form two pairs that act like radio buttons:
 * wifi direct or callback, and 3g direct or callback. Clicking a row whose box is unchecked checks
 * it, unchecks its partner, stores the callback choice in Prefs and clears the 3g call alert.
 * Clicking a row that is already checked does nothing, so a click never leaves both boxes of a
 * pair unchecked.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

/**
 * @category 回拨设置监听
 * 
 */
class SettingCallModeClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingCallModeClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The row id decides the pair; each branch touches only its own pair's boxes and the
        // matching Prefs callback flag.
        switch (v.getId()) {
            case R.id.rl_call_setting_wifi_direct_call:
                // wifi 直拨
                if (!activity.cbWifiDirectCall.isChecked()) {
                    activity.cbWifiDirectCall.setChecked(true);
                    activity.cbWifiCallback.setChecked(false);
                    Prefs.setWifiCallback(false);
                    Prefs.set3gCallAlert(false);
                }
                break;
            case R.id.rl_call_setting_wifi_callback:
                // wifi 回拨
                if (!activity.cbWifiCallback.isChecked()) {
                    activity.cbWifiCallback.setChecked(true);
                    activity.cbWifiDirectCall.setChecked(false);
                    Prefs.setWifiCallback(true);
                    Prefs.set3gCallAlert(false);
                }
                break;
            case R.id.rl_call_setting_3g_direct_call:
                // 3g 直拨
                if (!activity.cb3gDirectCall.isChecked()) {
                    activity.cb3gDirectCall.setChecked(true);
                    activity.cb3gCallback.setChecked(false);
                    Prefs.set3gCallback(false);
                    Prefs.set3gCallAlert(false);
                }
                break;
            case R.id.rl_call_setting_3g_callback:
                // 3g 回拨
                if (!activity.cb3gCallback.isChecked()) {
                    activity.cb3gCallback.setChecked(true);
                    activity.cb3gDirectCall.setChecked(false);
                    Prefs.set3gCallback(true);
                    Prefs.set3gCallAlert(false);
                }
            // The 3g callback case has no break and reaches default, which only breaks, so it ends
            // the same way as the other cases.
            default:
                break;
        }

    }
}
