/*
 * Receives one month's duration details and passes them to the detail screen.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserDurationTransResult;

/**
 * 某月时长明细的回复：成功时交给页面显示，失败（null）时清空列表
 */
class DurationRequestCallback extends HttpCallback<UserDurationTransResult> {
	final DurationItemDecActivity activity;
	final int type;
	final String date;

	DurationRequestCallback(DurationItemDecActivity activity, int type, String date) {
		this.activity = activity;
		this.type = type;
		this.date = date;
	}

	@Override
	public void onSuccess(UserDurationTransResult result) {
		// The loading indicator is hidden before the list is filled, whether or not the reply is
		// null.
		activity.dismissLoading();
		activity.onDetailsLoaded(result == null ? null : result.getTrans());
	}
}
