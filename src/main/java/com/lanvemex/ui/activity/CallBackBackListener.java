/*
 * Click listener that finishes the given CallBackActivity whenever its view is tapped.
 */
package com.lanvemex.ui.activity;

import android.view.View;

final class CallBackBackListener implements View.OnClickListener {
    final CallBackActivity activity;

    CallBackBackListener(CallBackActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View paramView) {
        activity.finish();
    }

}
