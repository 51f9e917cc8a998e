/*
 * Handles the confirm button on the call-failure alert. A click ends the call on the activity it
 * reaches through the runnable that showed the alert.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class CallFailConfirmListener implements View.OnClickListener {

    final CallFailRunnable runnable;

    CallFailConfirmListener(CallFailRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.activity.endCall();
    }
}
