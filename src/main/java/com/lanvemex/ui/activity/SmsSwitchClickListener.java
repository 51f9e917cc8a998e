/*
 * When the offline-forwarding checkbox is clicked and the network check passes, this sends the
 * forwarding setting to the server.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;

class SmsSwitchClickListener implements android.view.View.OnClickListener {
    final SettingPageActivity activity;

    SmsSwitchClickListener(SettingPageActivity settingpageactivity) {
        super();
        activity = settingpageactivity;
    }

    @Override
    public void onClick(View v) {
        if (Settings2.checkNetwork(activity)) {
            // The clicked state is saved on the page before the request, and the request is sent
            // with the negation of that state.
            activity.offlineFwdChecked = activity.cbOfflineFwd.isChecked();
            String fwdNumber = Prefs.getFwdNumber();
            // A leading zero is added unless one is already there, so 123 becomes 0123. An empty
            // number is sent as is.
            if(!TextUtils.isEmpty(fwdNumber) && !fwdNumber.startsWith("0")){
                fwdNumber = "0" + fwdNumber;
            }
            ApiClient.getInstance().setForward(257, false, fwdNumber, !activity.cbOfflineFwd.isChecked(), activity, 2);
        }
    }
}
