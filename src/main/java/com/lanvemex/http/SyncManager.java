package com.lanvemex.http;

import com.lanvemex.common.Prefs;
import com.lanvemex.http.result.UserstatsResult;

/** Sends a pending sync of the signed-in user's stats; the flag clears once the back-end took it. */
public class SyncManager {

	public static void sync() {
		ApiClient.sync(Prefs.getUserId(), new HttpCallback<UserstatsResult>() {
			@Override
			public void onSuccess(UserstatsResult result) {
				if (result != null) {
					Prefs.saveBoolean("sync_pending", false);
				}
			}
		}, null);
	}
}
