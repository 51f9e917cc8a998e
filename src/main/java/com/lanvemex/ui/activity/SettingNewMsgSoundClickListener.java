/*
 * Each click on the new-message-sound row flips the activity's cbNewMsgSound box.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * @category 新消息声音勾选框点击事件
 * 
 */
class SettingNewMsgSoundClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingNewMsgSoundClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the checkbox changes; this listener saves nothing.
        activity.cbNewMsgSound.setChecked(!activity.cbNewMsgSound.isChecked());
    }

}
