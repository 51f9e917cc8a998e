/*
 * Submits the SMS invite. It checks that there are recipients and that the SIM is ready, then
 * passes the recipient tags and message text to the SMS task and closes the activity.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;
import com.lanvemex.ui.view.CustomDialog;

/**
 * @category 提交短信邀请监听
 * 
 */
class SettingInviteSubmitClickListener implements View.OnClickListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingInviteSubmitClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared before the empty check, so a focus handler such as
        // SettingReceiverFocusListener can first add a typed number to inviteTags.
        if (activity.inviteEditText != null) {
            activity.inviteEditText.clearFocus();
        }
        if (activity.inviteTags.isEmpty()) {
            CommonUtil.showToastRes(R.string.activity_contact_number_isempty);
        } else if (!activity.isSimReady()) {
            CustomDialog.showMessage(activity, activity.getString(R.string.dialog_title_alert),
                    activity.getString(R.string.common_current_sim_disable));
        } else {
            // The share type is TYPE_TELL_FRIEND when tellFriends is set, otherwise TYPE_INVITE.
            // The send result reaches smsListener.
            CommonUtil.sendSmsTask(
                    activity.inviteTags,
                    activity.inviteContentEdit.getText().toString(),
                    activity.tellFriends ? ShareType.TYPE_TELL_FRIEND : ShareType.TYPE_INVITE,
                    activity.smsListener);
            // RESULT_OK is set only when tempMsg is false; the activity finishes in both cases.
            if (!activity.tempMsg) {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
    }
}
