/*
 * Each click flips the mute-mode box and writes its new state to Prefs.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Prefs;

/**
 * @category 免打扰勾选框点击事件
 * 
 */
class SettingMuteModeClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingMuteModeClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cbMuteMode.setChecked(!activity.cbMuteMode.isChecked());
        // The box is read back after toggling, so Prefs stores the new value.
        Prefs.setMuteMode(activity.cbMuteMode.isChecked());
    }

}
