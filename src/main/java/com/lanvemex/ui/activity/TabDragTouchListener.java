/*
 * Handles one touch sequence on the invite button. Down records the start point. Each move shifts
 * the view by the change in raw coordinates and keeps it inside the screen width and between
 * titleHeight and screenHeight minus tabBarHeight. Up checks whether the touch was a tap and then
 * asks the activity to place the button by its final top. Every event returns true, so the view
 * consumes them all.
 */
package com.lanvemex.ui.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.ui.view.InviteImageView;

/**
 * Drags the invite button between the title bar and the tab bar, and opens invite-code input on a
 * tap. lastTouchX and lastTouchY hold the previous raw X and Y.
 */
class TabDragTouchListener implements View.OnTouchListener
{
    private final TabActivity activity;
    /**
     * startX and startY keep the raw point from ACTION_DOWN, to be compared with the point at
     * ACTION_UP.
     */
    int startX;
    int startY;

    TabDragTouchListener(TabActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        InviteImageView iv = (InviteImageView) v;
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                activity.lastTouchX = (int) event.getRawX();
                activity.lastTouchY = (int) event.getRawY();
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous move point, not the start, so each move
                // adds only the newest motion.
                int dxMove = (int) event.getRawX() - activity.lastTouchX;
                int dyMove = (int) event.getRawY() - activity.lastTouchY;

                int left = iv.getLeft() + dxMove;
                int top = iv.getTop() + dyMove;
                int right = dxMove + iv.getRight();
                int bottom = iv.getBottom() + dyMove;
                // Horizontal clamping keeps the width. With a width of 80, a left of -12 becomes 0
                // to 80; with screenWidth 720, a right of 750 becomes 640 to 720.
                if (left < 0)
                {
                    left = 0;
                    right = left + iv.getWidth();
                }
                if (right > activity.screenWidth)
                {
                    right = activity.screenWidth;
                    left = right - iv.getWidth();
                }
                // Vertical limits use the title and tab bar heights; e.g. with screenHeight 1280
                // and tabBarHeight 100, bottom is capped at 1180 and top becomes 1180 minus the
                // height.
                if (top < activity.titleHeight)
                {
                    top = activity.titleHeight;
                    bottom = top + iv.getHeight();
                }
                if (bottom > activity.screenHeight - activity.tabBarHeight)
                {
                    bottom = activity.screenHeight - activity.tabBarHeight;
                    top = bottom - iv.getHeight();
                }
                iv.setBoundsWithFlag(true, left, top, right, bottom);
                // The point is updated after every move, so the next delta starts from here.
                activity.lastTouchX = (int) event.getRawX();
                activity.lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                // Distance is measured from the down point, so a drag that ends within 5 px of
                // where it started, e.g. 3 px across and 4 px down, also counts as a tap.
                int distanceX = Math.abs(endX - startX);
                int distanceY = Math.abs(endY - startY);
                Log.i("TabActivity", "up: distanceX" + distanceX + " distanceY:" + distanceY);
                // Barely moved: treat as a tap
                if (distanceX < 5 && distanceY < 5)
                {
                    activity.openInviteCodeInput();
                }
                // moveInviteButton runs after taps as well as drags, using the top left by the
                // last move.
                int top0 = iv.getTop();
                activity.moveInviteButton(top0);
                Log.i("TabActivity", "up: l:" + iv.getLeft() + " t:" + iv.getTop() + "r:" + iv.getRight() + " b:"
                        + iv.getBottom());
                break;
        }
        return true;
    }

}
