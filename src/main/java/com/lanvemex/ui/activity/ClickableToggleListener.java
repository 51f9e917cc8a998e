/*
 * On click, makes the two sex radio buttons clickable only when the network check passes, and
 * unclickable while it fails.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Settings2;

class ClickableToggleListener implements View.OnClickListener {
    final SettingPageActivity activity;
    ClickableToggleListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View v) {
        if (Settings2.checkNetwork(activity)) {
            activity.sexFemaleRadio.setClickable(true);
            activity.sexMaleRadio.setClickable(true);
        } else {
            activity.sexFemaleRadio.setClickable(false);
            activity.sexMaleRadio.setClickable(false);
        }
    }
}
