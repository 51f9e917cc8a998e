/*
 * Each click on the dial-sound row flips the activity's cbDialSound box.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * @category 拨号声音勾选框点击事件
 * 
 */
class SettingDialSoundClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingDialSoundClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox state changes; nothing is stored here.
        activity.cbDialSound.setChecked(!activity.cbDialSound.isChecked());
    }

}
