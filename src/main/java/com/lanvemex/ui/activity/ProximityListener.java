/*
 * Reacts to the proximity sensor during a call. Near turns off call wake and covers a lit screen
 * with the black view. Far turns call wake back on and hides the black view if it is showing.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Logger;

class ProximityListener implements com.lanvemex.common.ProximityListener {

    final CallActivity activity;

    ProximityListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNear() {
        Logger.writeDebugFileLog("MoveNear");
        activity.screenLock.setCallWakeEnabled(false);
        // The black view is shown only if the screen is on at that moment, so a near event with
        // the screen off leaves it hidden.
        if (activity.powerManager.isScreenOn()) {
            activity.blackView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFar() {
        Logger.writeDebugFileLog(" onMoveFar");
        activity.screenLock.setCallWakeEnabled(true);
        if (activity.blackView.getVisibility() == View.VISIBLE) {
            activity.blackView.setVisibility(View.GONE);
        }
    }
}
