/*
 * Click handler that ends the current call by calling the activity's endCall.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class EndCallClickListener implements View.OnClickListener {

    final CallActivity activity;

    EndCallClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.endCall();
    }
}
