/*
 * Each click on the answer-vibrate row flips the activity's cbAnswerVibrate box.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * @category 新来电震动勾选框点击事件
 * 
 */
class SettingAnswerVibrateClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingAnswerVibrateClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox changes here; this listener writes nothing to Prefs.
        activity.cbAnswerVibrate.setChecked(!activity.cbAnswerVibrate.isChecked());
    }

}
