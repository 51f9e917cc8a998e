package com.lanvemex.common;

import com.lanvemex.core.UCore;
import com.lanvemex.model.BaseModel;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;

/**
 * Asks the back-end for the signed-in user's tasks and hands the TaskBoard to the screens as event
 * 811 (the tab's task badge, the task and sign-in minutes). Sent once signed in and after each gift.
 */
public class InviteRequester {

	private static final ResultCallback boardCallback = new ResultCallback() {
		@Override
		public void onResult(BaseModel model, int status, int requestCode) {
			if (model != null && model.isPrimary()) {
				UCore.getInstance().notifyListeners(811, model);
			}
		}
	};

	public static void sendInvite() {
		if (Prefs.hasCredentials()) {
			ApiClient.getInstance().getTaskInfo(boardCallback, 0);
		}
	}
}
