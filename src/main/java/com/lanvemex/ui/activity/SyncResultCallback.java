package com.lanvemex.ui.activity;

import com.lanvemex.common.Prefs;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserstatsResult;

/**
 * MainActivity's sync of the user's stats (event 509): once the back-end took it, no sync is
 * pending.
 */
class SyncResultCallback extends HttpCallback<UserstatsResult> {

	SyncResultCallback(MainActivity activity) {
	}

	@Override
	public void onSuccess(UserstatsResult result) {
		if (result != null) {
			Prefs.saveBoolean("sync_pending", false);
		}
	}
}
