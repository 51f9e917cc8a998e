/*
 * Touch handler that passes events to the activity's gesture detector only while page index 2 is
 * shown; on other pages it returns false, so the pager handles the touch itself.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class GuideTouchListener implements View.OnTouchListener
{
    private final UserGuideActivity activity;

    GuideTouchListener(UserGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (activity.guidePager.getCurrentItem() == 2)
        {
            return activity.gestureDetector.onTouchEvent(event);
        }
        else
        {
            return false;
        }
    }
}
