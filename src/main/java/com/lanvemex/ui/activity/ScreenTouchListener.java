/*
 * Hides the black cover view whenever a finger touches down on the screen.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {

    final CallActivity activity;

    ScreenTouchListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.blackView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
