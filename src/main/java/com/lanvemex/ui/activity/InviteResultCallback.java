/*
 * Handles the results of invite-related requests for the call screen, switching on the result
 * code. Codes 10 and 12 hide the loading indicator and finish the activity, then show a toast.
 * Code 11 stores a value in the activity's lastNumber, which InviteSmsClickListener later uses as
 * the SMS text. Code 13 can mark a free order as pending and send a cancel request. Each branch
 * checks the model for null and isPrimary before reading or casting it, and any other code is
 * ignored.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.ActionResult;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;
import com.lanvemex.model.VisibleFlag;

class InviteResultCallback implements ResultCallback {

    final CallActivity activity;

    InviteResultCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BaseModel model, int requestType, int code) {
        switch (code) {
        case 10:
            activity.dismissLoading();
            activity.finish();
            // A non-null primary model selects between two messages by call duration. Only a
            // duration above 300 seconds gives the five-minute message, so 301 picks it and 300
            // does not. Otherwise the generic SMS-sent toast is shown.
            if (model != null && model.isPrimary() == true) {
                activity.eventManager.post(700, activity.number);
                if (activity.durationSeconds > 300) {
                    CommonUtil.showToastRes(R.string.call_invite_5_minute_success);
                } else {
                    CommonUtil.showToastRes(R.string.call_invite_free_this_order);
                }
            } else {
                CommonUtil.showToastRes(R.string.send_sms_invite_success);
            }
            break;
        case 11:
            if (model != null && model.isPrimary() == true) {
                ActionResult result = (ActionResult) model;
                // Stores the value under key gjdx. A null or empty value makes the SMS click
                // listener fall back to its default text.
                activity.lastNumber = result.getValue("gjdx");
            }
            break;
        case 12:
            // 发送邀请短信
            activity.dismissLoading();
            activity.finish();
            if (model != null && model.isPrimary() == true) {
                final CountedFlag invite = (CountedFlag) model;
                final int friendCount = invite.getCount();
                // Only a positive count sends the invite and shows the count-formatted toast. The
                // break then skips the generic toast below. A count of 0, or a null or non-primary
                // model, ends up on the generic toast.
                if (friendCount > 0) {
                    InviteRequester.sendInvite();
                    CommonUtil.showToast(UApplication.getInstance().getString(R.string.friends_share_sms_present_alert, friendCount));
                    break;
                }
            }
            CommonUtil.showToastRes(R.string.send_sms_invite_success);
            break;
        case 13:
            if (model != null && model.isPrimary() == true) {
                // Only a not-visible flag sets freeOrderPending, and it is set before the cancel
                // request is sent.
                if (((VisibleFlag) model).isVisible() == false) {
                    activity.freeOrderPending = true;
                    activity.sendCancelRequest();
                }
            }
            break;
        default:
            break;
        }
    }
}
