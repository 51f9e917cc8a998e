/*
 * Last step of the auth chain. On success it dismisses the progress dialog, sends the stored
 * WeChat credentials to the server, uploads third-party tokens, notifies listeners with event 800
 * and finishes. On failure it shows the error in a toast and finishes.
 */
package com.lanvemex.wxapi;

import com.lanvemex.net.ApiClient;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;

class WxEntryUserInfoCallback implements UserInfoCallback {
	final WXEntryActivity activity;

	WxEntryUserInfoCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.dismissProgress();
		// The expiry goes as a string of the saved epoch milliseconds. The reply uses request ID
		// 0, which GiftShareResultListener ignores.
		ApiClient.getInstance().oauthInfoWithRefresh(10,
				Prefs.getWxNickname(), Prefs.getWxOpenid(),
				Prefs.getWxToken(),
				String.valueOf(Prefs.getWxExpire()),
				Prefs.getWxRefreshToken(),
				Prefs.getWxUnionid(), activity.giftShareCallback, 0);
		Prefs.uploadThirdPartyTokens();
		UCore.getInstance().notifyListeners(800,
				null);
		activity.finish();
	}

	@Override
	public void onError(int errorCode, String message) {
		CommonUtil.showToast("errorCode:" + errorCode + " " + message);
		activity.dismissProgress();
		activity.finish();
	}
}
