/*
 * Alarm receiver that, while the user is logged in, has the SIP core check its connection.
 */
package com.lanvemex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvemex.UApplication;

public class SIPTimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (UApplication.getInstance().isLoggedIn()) {
			SIPCore.getInstance().checkConnection();
		}
	}

}
