/*
 * Handles the server result of a callback request made by CallBackActivity. A non-null primary
 * result restarts the countdown, sets PhoneStateReceiver's static fields (enabled, not outgoing,
 * last number is the activity's number), shows the success status and disables the end button. A
 * non-primary result shows its type label in a dialog. A null result shows the failure text with
 * the display name filled in through MessageFormat; both dialogs use the activity's click
 * listener.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.PhoneStateReceiver;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;

final class CallBackResultCallback implements ResultCallback {
    final CallBackActivity activity;

    CallBackResultCallback(CallBackActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onResult(BaseModel baseModel, int requestCode, int resultCode) {
        if (baseModel != null) {
            if (baseModel.isPrimary()) {
                activity.restartCountDown();
                PhoneStateReceiver.enabled = true;
                PhoneStateReceiver.outgoing = false;
                PhoneStateReceiver.lastNumber = activity.phoneNumber;
                activity.statusView.setText(R.string.callback_callback_success);
                activity.findViewById(R.id.tv_call_middle_end).setEnabled(false);
            } else {
                CustomDialog.showMessage(activity, "", baseModel.getTypeLabel(), activity.clickListener);
            }
        } else {
            String str = MessageFormat.format(activity.getString(R.string.callback_callback_fail), activity.displayName);
            CustomDialog.showMessage(activity, "", str, activity.clickListener);
        }
    }
}
