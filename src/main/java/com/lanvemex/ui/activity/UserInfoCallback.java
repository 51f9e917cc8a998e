package com.lanvemex.ui.activity;

import com.lanvemex.bean.CheckTask;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.CheckTaskResult;

/** PersonalInfoActivity's check of the profile gift nodes: the ones already given are kept as claimed. */
class UserInfoCallback extends HttpCallback<CheckTaskResult> {

	final PersonalInfoActivity activity;

	UserInfoCallback(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CheckTaskResult result) {
		if (result == null || result.getItem() == null) {
			return;
		}
		for (CheckTask task : result.getItem()) {
			if (task.getIsgive() == 1) {
				GiftTaskCallback.markReceived(task.getCode());
			}
		}
		activity.initViews();
	}
}
