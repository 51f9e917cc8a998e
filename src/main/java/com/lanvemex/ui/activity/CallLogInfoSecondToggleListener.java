/*
 * Handles a tap on the second intercept button of the call log detail screen. The Boolean tag on
 * that button picks loadContactInfoSimple when true or loadContactInfo when false. Both are called
 * with false, the contact, the call number and the intercept manager, and the screen then
 * refreshes both intercept buttons. The tag must be set before the first tap, since it is cast and
 * unboxed.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;

final class CallLogInfoSecondToggleListener implements View.OnClickListener {
    final CallLogInfoActivity activity;

    CallLogInfoSecondToggleListener(CallLogInfoActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        boolean flag = ((Boolean) activity.interceptTwoButton.getTag()).booleanValue();
        if (flag) {
            CommonUtil.loadContactInfoSimple(false, activity.contact, activity.callNumber, activity.interceptManager);
        } else {
            CommonUtil.loadContactInfo(false, activity.contact, activity.callNumber, activity.interceptManager);
        }
        // The stored list is re-read before both intercept buttons are redrawn.
        activity.interceptManager.reload();
        activity.refreshInterceptButtons(activity.dialogNumberOneText, activity.dialogNumberTwoText, activity.interceptOneButton, activity.interceptTwoButton, activity.phoneNumberLayout);
    }
}
