package com.lanvemex.wxapi;

import com.lanvemex.net.ApiClient;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.PreferencesUtil;
import com.lanvemex.core.UCore;

class WxEntryUserInfoCallback implements UserInfoCallback {
	final WXEntryActivity activity;

	WxEntryUserInfoCallback(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.dismissProgress();
		ApiClient.getInstance().oauthInfoWithRefresh(10,
				PreferencesUtil.getWxNickname(), PreferencesUtil.getWxOpenid(),
				PreferencesUtil.getWxToken(),
				String.valueOf(PreferencesUtil.getWxExpire()),
				PreferencesUtil.getWxRefreshToken(),
				PreferencesUtil.getWxUnionid(), activity.giftShareCallback, 0);
		PreferencesUtil.uploadThirdPartyTokens();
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
