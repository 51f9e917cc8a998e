/*
 * Second step of the auth chain. On success it reads the openid and token just saved to Prefs and
 * requests user info, passing on the activity's user-info callback. On failure it shows the code
 * and message in a toast, dismisses the progress dialog and finishes the activity.
 */
package com.lanvemex.wxapi;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;

class WxEntryTokenCallback implements AccessTokenCallback {
	final WXEntryActivity activity;

	WxEntryTokenCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		// Relies on WxAuthResponseHandler writing these values to Prefs before it calls onSuccess.
		String openId = Prefs.getWxOpenid();
		String accessToken = Prefs.getWxToken();

		WxAuthClient client = new WxAuthClient();
		client.requestUserInfo(accessToken, openId, activity.userInfoCallback);
	}

	@Override
	public void onError(int errorCode, String message) {
		CommonUtil.showToast("errorCode:" + errorCode + " " + message);
		activity.dismissProgress();
		activity.finish();
	}
}
