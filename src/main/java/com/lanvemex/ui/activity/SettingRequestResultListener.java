/*
 * Receives network results for the settings screen and acts on the request type: invitation code,
 * lottery, SMS invite template, gift grants and SMS invite reporting. Each branch checks that the
 * result is non-null and isPrimary before casting it to the model the branch expects. Failures
 * show a toast from a string resource or the result's type label. The gift branches also call
 * UCore.notifyListeners and InviteRequester.sendInvite.
 */
package com.lanvemex.ui.activity;

import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Logger;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;
import com.lanvemex.model.TextHolder;

/**
 * @category 处理返回结果
 * 
 */
class SettingRequestResultListener implements ResultCallback {

    /**
     * 绑定相关SettingPageActivity
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingRequestResultListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel result, int statusCode, int requestType) {
        // The prefix is loaded on every call, but only the gift branches 34, 32 and 33 use it, as
        // prefix + count + suffix.
        String prefix = activity.getString(R.string.more_myinfo_give_gift_share_toast_start);
        switch (requestType) {
            // Type 40: on success, the returned text fills the invitation-code view and enables
            // the copy button. A null result shows a fixed failure message, and a non-primary
            // result shows its type label.
            case 40:
                // 获取邀请码
                if (result != null && result.isPrimary()) {
                    TextHolder textHolder = (TextHolder) result;
                    TextView tvInviteCode = (TextView) activity.findViewById(R.id.tv_invitation_code);
                    tvInviteCode.setText(textHolder.getValue());
                    activity.findViewById(R.id.btn_invitation_copy).setEnabled(true);
                } else {
                    if (result == null) {
                        CommonUtil.showToastRes(R.string.more_invite_get_invitecode_fail);
                    } else {
                        CommonUtil.showToast(result.getTypeLabel());
                    }
                }
                break;
            // Type 36: shows a success toast. Otherwise it shows the result's type label, or a
            // fixed error message when the result is null.
            case 36:
                // 领取抽奖
                if (result != null && result.isPrimary()) {
                    CommonUtil.showToastRes(R.string.more_lottery_succeed);
                } else {
                    if (result != null) {
                        CommonUtil.showToast(result.getTypeLabel());
                    } else {
                        CommonUtil.showToastRes(R.string.more_lottery_error);
                    }
                }
                break;
            case 100:// 获取短信推荐注册的样式
                // Type 100: the loading indicator is dismissed before the result is checked, so it
                // also closes on failure. Success marks the share content as loaded.
                activity.dismissLoading();
                if (result != null && result.isPrimary()) {
                    ShareContentManager scManager = ShareContentManager.getInstance();
                    scManager.setLoaded(true);
                    ContactInfo textInfo;
                    // tellFriends chooses the notice message over the invite message.
                    if (activity.tellFriends) {
                        textInfo = scManager.getSmsNoticeMessage();
                    } else {
                        textInfo = scManager.getSmsMessage();
                    }
                    // The editor text is set only when inviteContentEdit exists; scManager is
                    // marked loaded either way.
                    if (activity.inviteContentEdit != null) {
                        activity.inviteContentEdit.setText(textInfo.getContent());
                    }
                }
                break;
            // Type 34 differs from 32 and 33 only in its debug logging and its suffix resource.
            // When the flag is enabled, it passes 601 and true to notifyListeners, sends an invite
            // and shows prefix + count + suffix.
            case 34:
                Logger.logDebug("SettingPageActivity", "result:" + result);
                if (result != null && result.isPrimary()) {
                    CountedFlag countedFlag = (CountedFlag) result;
                    Logger.logDebug("SettingPageActivity",
                            "is give:" + countedFlag.isEnabled());
                    // A disabled flag, a failed result or a null result shows nothing for the gift
                    // branches.
                    if (countedFlag.isEnabled()) {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        String suffix = activity.getString(R.string.more_myinfo_give_gift_third_toast);
                        CommonUtil.showToast(prefix + countedFlag.getCount() + suffix);
                    }
                }
                break;
            // Types 32 and 33 run the same steps with the same first-gift suffix.
            case 32:
                if (result != null && result.isPrimary()) {
                    CountedFlag countedFlag = (CountedFlag) result;
                    if (countedFlag.isEnabled()) {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        String suffix = activity.getString(R.string.more_myinfo_give_gift_first_toast);
                        CommonUtil.showToast(prefix + countedFlag.getCount() + suffix);
                    }
                }

                break;
            case 33:
                if (result != null && result.isPrimary()) {
                    CountedFlag countedFlag = (CountedFlag) result;
                    if (countedFlag.isEnabled()) {
                        UCore.getInstance().notifyListeners(601, true);
                        InviteRequester.sendInvite();
                        String suffix = activity.getString(R.string.more_myinfo_give_gift_first_toast);
                        CommonUtil.showToast(prefix + countedFlag.getCount() + suffix);
                    }
                }
                break;
            // Type 101 follows an SMS invite report. A positive count fills the present message's
            // argument, so a count of 3 formats 3 into it.
            case 101:
                if (result != null && result.isPrimary()) {
                    int count = ((CountedFlag) result).getCount();
                    // Any other outcome, including zero, a failure or a null result, still shows
                    // the plain success toast.
                    if (count > 0) {
                        CommonUtil.showToast(UApplication.getInstance()
                                .getString(R.string.friends_share_sms_present_alert, count));
                    } else {
                        CommonUtil.showToastRes(R.string.send_sms_invite_success);
                    }
                } else {
                    CommonUtil.showToastRes(R.string.send_sms_invite_success);
                }
                break;
            // Other request types are ignored.
            default:
                break;
        }
    }

}
