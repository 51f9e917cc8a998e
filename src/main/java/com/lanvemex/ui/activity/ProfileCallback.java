package com.lanvemex.ui.activity;

import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserBaseInfoResult;

/**
 * MainActivity's profile request: the nickname and sign are kept and the screens told with event
 * 501.
 */
class ProfileCallback extends HttpCallback<UserBaseInfoResult> {

	ProfileCallback(MainActivity activity) {
	}

	@Override
	public void onSuccess(UserBaseInfoResult result) {
		if (result != null) {
			Prefs.setNickname(result.getNickName(), false);
			Prefs.setMood(result.getEmotion(), false);
			UCore.getInstance().notifyListeners(501, null);
		}
	}
}
