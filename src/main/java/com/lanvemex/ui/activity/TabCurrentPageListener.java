/*
 * Forwards bottom-menu first and second clicks to the current tab's activity. That activity is
 * looked up in the local activity manager by the simple class name at index currentTab of
 * TabActivityClasses. Nothing happens if the activity is not running or does not implement
 * BottomMenuListener.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;

import com.lanvemex.ui.view.BottomMenuListener;

class TabCurrentPageListener implements BottomMenuListener
{

    private final TabActivity activity;
    /**
     * Holds the last activity a click was forwarded to; it is set again on every forwarded click.
     */
    BottomMenuListener child;

    TabCurrentPageListener(TabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFirstClick()
    {
        Activity currentActivity = activity.getLocalActivityManager().getActivity(TabActivityClasses.tabActivities[activity.currentTab].getSimpleName());
        if (currentActivity != null)
        {
            if (currentActivity instanceof BottomMenuListener)
            {
                child = (BottomMenuListener) currentActivity;
                child.onFirstClick();
            }
        }
    }

    @Override
    public void onSecondClick()
    {
        Activity currentActivity = activity.getLocalActivityManager().getActivity(TabActivityClasses.tabActivities[activity.currentTab].getSimpleName());
        if (currentActivity != null)
        {
            if (currentActivity instanceof BottomMenuListener)
            {
                child = (BottomMenuListener) currentActivity;
                child.onSecondClick();
            }
        }
    }

}
