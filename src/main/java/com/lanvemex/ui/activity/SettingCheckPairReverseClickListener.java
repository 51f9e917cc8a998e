/*
 * Mirror of SettingCheckPairClickListener: when the network check passes, it selects the "need
 * validation" option, clears the no-validate box, and saves the need-validate state to Prefs.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

/**
 * @category 添加好友勾选监听
 * 
 */
class SettingCheckPairReverseClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingCheckPairReverseClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Settings2.checkNetwork(activity)) {
            // need is true only when need-validate is unchecked, so clicking an already checked
            // box leaves both boxes as they are.
            boolean need = !activity.cbFriendNeedValidate.isChecked();
            if (need) {
                activity.cbFriendNeedValidate.setChecked(need);
                activity.cbFriendNoValidate.setChecked(!need);
            }
            // On this path the saved value is true whenever the boxes were switched here.
            Prefs.setCheckContact(activity.cbFriendNeedValidate.isChecked(), true);
        }
    }

}
