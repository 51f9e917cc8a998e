package com.lanvemex.wxapi;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.PreferencesUtil;

class WxEntryTokenCallback implements AccessTokenCallback {
	final WXEntryActivity activity;

	WxEntryTokenCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		String openId = PreferencesUtil.getWxOpenid();
		String accessToken = PreferencesUtil.getWxToken();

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
