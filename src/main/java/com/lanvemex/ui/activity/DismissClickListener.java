/*
 * Click handler that dismisses the CustomDialog it was built with, whichever view fires the click.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.ui.view.CustomDialog;

class DismissClickListener implements View.OnClickListener
{
    private final CallActivity activity;
    private final CustomDialog dialog;

    DismissClickListener(CallActivity activity, CustomDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
