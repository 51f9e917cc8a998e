/*
 * Handles MoreSettingActivity's list, where position 0 exits the app and position 1 logs out.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;

class MoreSettingItemClickListener implements AdapterView.OnItemClickListener {
	
	final MoreSettingActivity activity;
	

	MoreSettingItemClickListener(MoreSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
		switch (position) {
		case 0:
		    activity.exitApp();
			
			break;
		case 1:
		    // With a password already set and no network, logout happens locally. Otherwise a
		    // loading dialog shows while the server is asked about the password, and the reply
		    // goes to passwordCheckListener with tag 0.
		    if (Prefs.isPwdSet() && !Settings2.isNetworkAvailable()) {
		        activity.logout();
            }else {
            	activity.showLoadingById(R.string.more_setting_logouting);
            	ApiClient.getInstance().checkSetPwd(activity.passwordCheckListener, 0);
            }
			break;
		}
	}

}
