/*
 * Handles the reply to switching safe call on or off. Any reply, even null, first closes the
 * loading dialog. A valid reply inverts the stored safe_call_open and asks the activity to redraw,
 * and an invalid one toasts its description.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.BaseResult;

/**
 * 开关安全通话的回复：成功时翻转保存的开关状态并刷新，失败时提示原因
 */
class SafeCallRequestCallback extends HttpCallback<BaseResult> {
	final CallOutSettingActivity activity;

	SafeCallRequestCallback(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(BaseResult result) {
		activity.dismissLoading();
		if (result != null && result.isValid()) {
			// Inverts what is stored rather than saving a requested value: stored false becomes
			// true, and a second valid reply would flip it back.
			Prefs.saveBoolean("safe_call_open", !Prefs.isSafeCallOpen());
			activity.refreshSafeCall();
		} else if (result != null) {
			CommonUtil.showToast(result.getDesc());
		}
	}
}
