/*
 * Routes clicks on the settings page's rows to their actions, after a network check that ignores
 * the click when it fails. The photo row opens a two-item list dialog handled by the page's photo
 * pick listener. Nickname, mood and birthday open the page's dialogs, and reset password opens the
 * login screen with request code 30. The two auth rows start Sina and QQ authorization.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.sns.QqManager;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;

class SettingItemClickListener implements View.OnClickListener {
    final SettingPageActivity activity;
    SettingItemClickListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View v) {
        Logger.logDebug("SettingPageActivity", "radiogroup_setting_info_sex");
        //判断网络
        if (!Settings2.checkNetwork(activity)) {
            return;
        }
        switch (v.getId()) {

        case R.id.rl_setting_photo:
            SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity);
            // Keys 30 and 31 are the values the photo pick listener switches on.
            adapter.setItemText(30, activity.getString(R.string.dialog_item_take_photo));
            adapter.setItemText(31, activity.getString(R.string.dialog_item_from_gallery));
            CustomDialog.showListDialog(activity, null, adapter, activity.photoPickItemListener, null, null, null, null, true);
            break;

        case R.id.rl_setting_info_nickname:
            activity.showNicknameDialog();
            break;

        case R.id.rl_setting_info_mood:
            activity.showMoodDialog();
            break;

        case R.id.tv_setting_info_reset_pswd:
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("reset_pswd", true);
            activity.startActivityForResult(intent, 30);
            break;

        case R.id.rl_setting_info_birthday:
            activity.showBirthdayDialog();
            break;

        case R.id.rl_setting_info_sina_auth:
            activity.checkWeiboAuth();
            break;

        case R.id.rl_setting_info_qq_auth:
            QqManager.loginIfNeeded(activity);
            break;

        }
    }
}
