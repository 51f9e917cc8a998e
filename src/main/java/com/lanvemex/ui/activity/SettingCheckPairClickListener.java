/*
 * When the network check passes, selects the "no validation" friend option, clears its partner
 * box, and then saves the state of the need-validation box to Prefs.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

/**
 * @category 利用通讯录添加好友监听
 * 
 */
class SettingCheckPairClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingCheckPairClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Settings2.checkNetwork(activity)) {
            // need is true only when the no-validate box is unchecked, so clicking an already
            // checked box changes neither box.
            boolean need = !activity.cbFriendNoValidate.isChecked();
            if (need) {
                activity.cbFriendNoValidate.setChecked(need);
                activity.cbFriendNeedValidate.setChecked(!need);
            }
            // The save runs on every online click, even when the boxes did not change.
            Prefs.setCheckContact(activity.cbFriendNeedValidate.isChecked(), true);
        }
    }
}
