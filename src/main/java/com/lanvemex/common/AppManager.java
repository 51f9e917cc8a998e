package com.lanvemex.common;

import android.content.Context;

import com.lanvemex.UApplication;

/**
 * What follows a version B sign-in: the account that UApplication.setUserInfo stored logs in to
 * XMPP and SIP.
 */
public class AppManager {

	private static AppManager instance;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void onUserLogin(Context context) {
		UApplication.getInstance().login(false);
	}
}
