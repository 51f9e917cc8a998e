/*
 * Resizes the settings page's invite-tag container so that its height ends at the bottom of one
 * child view. It reads view bounds, so its numbers are only meaningful after layout has run.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.view.ViewGroup;

class AdjustHeightRunnable implements Runnable {
    final SettingPageActivity activity;
    final View view;
    AdjustHeightRunnable(SettingPageActivity settingpageactivity, View view2) {
        super();
        activity = settingpageactivity;
        view = view2;
    }

    @Override
    public void run() {
        // The container is resized when the view extends past it, or when at least one view-height
        // of slack is left below the view. For example, a view bottom of 300 with height 100
        // inside a container ending at 500 shrinks the container to 300.
        if(view.getBottom() > activity.inviteTagContainer.getBottom() || activity.inviteTagContainer.getBottom() - view.getBottom() >= view.getHeight()){
            ViewGroup.LayoutParams params = activity.inviteTagContainer.getLayoutParams();
            params.height =  view.getBottom();
            activity.inviteTagContainer.setLayoutParams(params);
        }
    }
}
