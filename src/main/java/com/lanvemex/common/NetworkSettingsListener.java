/*
 * Click handler that opens the system settings screen through the stored context, choosing the
 * screen by the running API level.
 */
package com.lanvemex.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

final class NetworkSettingsListener implements View.OnClickListener {

	final Context context;

	NetworkSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// HONEYCOMB_MR2 is API 13, so API 14 and newer open the general settings screen and older
		// devices open the wireless settings screen.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
