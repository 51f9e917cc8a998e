/*
 * Closes the given dialog on click and does nothing else; the tapped view is ignored.
 */
package com.lanvemex.common;

import android.view.View;

import com.lanvemex.ui.view.CustomDialog;

final class DismissClickListener implements View.OnClickListener {
    final CustomDialog dialog;

    DismissClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
