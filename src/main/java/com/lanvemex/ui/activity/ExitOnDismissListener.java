/*
 * Dismiss handler that finishes the call activity, so dismissing the dialog it is attached to also
 * closes the screen.
 */
package com.lanvemex.ui.activity;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {

    final CallActivity activity;

    ExitOnDismissListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
