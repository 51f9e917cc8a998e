package com.lanvemex.ui.activity;

import com.lanvemex.core.UCore;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.CheckTaskResult;

/**
 * MainActivity's start-up request: a failed one is asked again through event 520 (MainActivity
 * stops after five).
 */
class AppConfigCallback extends HttpCallback<CheckTaskResult> {

	AppConfigCallback(MainActivity activity) {
	}

	@Override
	public void onFailed(int errCode) {
		UCore.getInstance().sendEvent(520, null);
	}
}
