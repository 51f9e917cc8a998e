/*
 * Sends a notice SMS to the number of the current call, using the message held by
 * ShareContentManager. It then switches the loading text to the sending message.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;

import java.util.ArrayList;
import java.util.List;

class TellFriendClickListener implements View.OnClickListener {

    final CallActivity activity;

    TellFriendClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<String> numbers = new ArrayList<String>();
        numbers.add(activity.number);
        ContactInfo content = ShareContentManager.getInstance().getSmsNoticeMessage();
        // With no stored message nothing is sent and the loading text stays unchanged.
        if (content != null) {
            CommonUtil.sendSmsTask(numbers, content.getContent(), ShareType.TYPE_TELL_FRIEND, new CallInviteCallback(activity, 1));
            activity.updateLoadingTextById(R.string.call_tell_new_number_sms_sending);
        }
    }
}
