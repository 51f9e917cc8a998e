/*
 * A tap flips the push checkbox and saves its new state under config_push_mishu.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Prefs;

/**
 * 签到秘书推送开关：切换勾选并保存
 */
class PushMishuClickListener implements View.OnClickListener {
    final SignSettingActivity activity;

    PushMishuClickListener(SignSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pushMishuCheck.toggle();
        // Read after toggle, so the stored value is the state after this tap.
        Prefs.saveBoolean("config_push_mishu", activity.pushMishuCheck.isChecked());
    }
}
