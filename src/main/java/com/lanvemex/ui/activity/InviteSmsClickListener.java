/*
 * Sends an invite SMS to the number of the current call and switches the loading text to the
 * sending message. The text is the value stored earlier in lastNumber by InviteResultCallback, or
 * a default string.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;

import java.util.ArrayList;
import java.util.List;

class InviteSmsClickListener implements View.OnClickListener {

    final CallActivity activity;

    InviteSmsClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<String> numbers = new ArrayList<String>();
        numbers.add(activity.number);
        String hungSms = activity.lastNumber;
        // Null or empty stored text falls back to the default invite string.
        if (TextUtils.isEmpty(hungSms)) {
            hungSms = activity.getString(R.string.call_invite_sms);
        }
        // Appends the invite-code text only when the message lacks the literal checked here, so
        // the code is not added a second time.
        if (!hungSms.contains("邀请码")) {
            hungSms += CommonUtil.getInviteCodeText();
        }
        CommonUtil.sendSmsTask(numbers, hungSms, ShareType.TYPE_HUNG_SMS, new CallInviteCallback(activity, 1));
        activity.updateLoadingTextById(R.string.call_invite_sms_sending);
    }
}
