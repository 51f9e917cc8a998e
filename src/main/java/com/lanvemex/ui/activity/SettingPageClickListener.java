/*
 * Click listener that passes the clicked view to the settings page's scrollToView.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class SettingPageClickListener implements android.view.View.OnClickListener {

    final SettingPageActivity activity;

    SettingPageClickListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View v) {
        activity.scrollToView(v);
    }

}
