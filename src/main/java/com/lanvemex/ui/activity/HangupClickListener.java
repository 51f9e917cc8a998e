/*
 * Hang-up click handler. A click only calls endCall on the activity, with no further checks.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class HangupClickListener implements View.OnClickListener {

    final CallActivity activity;

    HangupClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.endCall();
    }
}
