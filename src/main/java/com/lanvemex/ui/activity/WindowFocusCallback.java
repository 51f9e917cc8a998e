package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.CheckTaskResult;

/**
 * MainActivity's start-up request sent again when its window gets the focus while the ads are not
 * ready (event 521). Unlike the first request (AppConfigCallback) a failure is not asked again:
 * the next focus does that.
 */
class WindowFocusCallback extends HttpCallback<CheckTaskResult> {

	WindowFocusCallback(MainActivity activity) {
	}
}
