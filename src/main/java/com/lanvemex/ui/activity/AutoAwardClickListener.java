/*
 * Flips the auto-award checkbox and saves its new state right away on each tap.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Prefs;

/**
 * 自动领奖开关：切换勾选并保存
 */
class AutoAwardClickListener implements View.OnClickListener {
    final SignSettingActivity activity;

    AutoAwardClickListener(SignSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.atuoAwardCheck.toggle();
        // The state is read after the toggle, so the stored value matches what the box now shows.
        Prefs.saveBoolean("config_auto_award", activity.atuoAwardCheck.isChecked());
    }
}
