/*
 * Handler bound to the settings page that keeps a reference to it but adds no message handling of
 * its own.
 */
package com.lanvemex.ui.activity;

import android.os.Handler;

class SettingPageBaseHandler extends Handler {
    final SettingPageActivity activity;
    SettingPageBaseHandler(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }
}
