/*
 * Click handler that dismisses the CustomDialog given to its constructor. A click does nothing
 * else.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.ui.view.CustomDialog;

class DialogDismissClickListener implements View.OnClickListener {

    final CallActivity activity;

    final CustomDialog dialog;

    DialogDismissClickListener(CallActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
