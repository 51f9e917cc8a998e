/*
 * Redial handler. It ends the current call, then starts a new call to the same contact's raw
 * number.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class RedialClickListener implements View.OnClickListener {

    final CallActivity activity;

    RedialClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.endCall();
        CallActivity.tryStartCall(activity, activity.contact, activity.contact.getRawNumber());
    }
}
