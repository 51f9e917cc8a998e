/*
 * Gesture callbacks for the user guide that close it on a leftward fling while the pager shows
 * page index 2; every other gesture returns false, so the event is not consumed here.
 */
package com.lanvemex.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GuideFlingGestureListener implements GestureDetector.OnGestureListener
{
    private final UserGuideActivity activity;

    GuideFlingGestureListener(UserGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // A negative velocityX means the finger moved right to left, and closing is only allowed
        // on page index 2.
        if (activity.guidePager.getCurrentItem() == 2 && velocityX < 0)
        {
            // Speed must exceed 100 pixels per second, e.g. velocityX -150 closes the guide while
            // -80 falls through and returns false.
            if (Math.abs(velocityX) > 100)
            {
                activity.closeGuide();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
}
