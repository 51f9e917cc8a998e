/*
 * Starts a version check through ApiClient and routes the reply to UpdateCheckCallback, which
 * reads this object's activity, loading dialog and manual flag.
 */
package com.lanvemex.common;

import android.app.Activity;

import com.lanvemex.R;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.CustomDialog;

public class UpdateChecker {
	Activity activity;
	CustomDialog updateDialog;
	boolean manualCheck;

	private ResultCallback updateCallback = new UpdateCheckCallback(this);

	public UpdateChecker(Activity activity, boolean manualCheck) {
		this.activity = activity;
		this.manualCheck = manualCheck;
	}
	
	public void checkVersion() {
		// Only a manual check tests the network and shows a loading dialog; an automatic check
		// goes straight to the request.
		if (manualCheck) {
			if (!Settings2.checkNetwork(activity)) {
				return;
			}
			updateDialog = CustomDialog.showLoading(activity, activity.getString(R.string.checking_version_info), null, false);
		}
		
		ApiClient.getInstance().checkUpdate(updateCallback, 0);
	}
}
