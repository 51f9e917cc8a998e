package com.lanvemex.ui.activity;

import com.lanvemex.common.Prefs;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserInfoResult;

/**
 * MainActivity's daily refresh of the account: the new session token is kept and the time noted,
 * so the next refresh waits a day.
 */
class DailyRefreshCallback extends HttpCallback<UserInfoResult> {

	DailyRefreshCallback(MainActivity activity) {
	}

	@Override
	public void onSuccess(UserInfoResult result) {
		if (result != null) {
			Prefs.setUserToken(result.getToken());
			Prefs.saveLong("user_info_update_time", System.currentTimeMillis());
		}
	}
}
