/*
 * Click listener that finishes the given CallBackActivity when its view is tapped.
 */
package com.lanvemex.ui.activity;

import android.view.View;

final class CallBackFinishListener implements View.OnClickListener {
    final CallBackActivity activity;

    CallBackFinishListener(CallBackActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
