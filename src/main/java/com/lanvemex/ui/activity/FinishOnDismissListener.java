/*
 * Finishes the call activity when the dialog this listener is attached to is dismissed. This ties
 * the screen's lifetime to that dialog.
 */
package com.lanvemex.ui.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    final CallActivity activity;

    FinishOnDismissListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
