/*
 * Each click on the dial-vibrate row flips the activity's cbDialVibrate box.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * @category 拨号震动点击事件
 * 
 */
class SettingDialVibrateClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingDialVibrateClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox state changes; nothing is stored here.
        activity.cbDialVibrate.setChecked(!activity.cbDialVibrate.isChecked());
    }

}
