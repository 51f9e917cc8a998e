/*
 * Runs the OAuth steps. sendAuthRequest asks the installed WeChat app for a code,
 * requestAccessToken exchanges that code for a token, and requestUserInfo fetches the profile.
 * Each request method stores its callback in a field, and WxAuthResponseHandler reads that field
 * when the async reply arrives.
 */
package com.lanvemex.wxapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.net.ApiClient;
import com.lanvemex.common.CommonUtil;

public class WxAuthClient {

	static final String APP_ID = "YOUR_WX_APP_ID";

	static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * Set by the request methods and read by WxAuthResponseHandler through its owner reference.
	 */
	AccessTokenCallback tokenCallback;
	UserInfoCallback userInfoCallback;

	/**
	 * The reply arrives later in WXEntryActivity.onResp as a SendAuth.Resp; if the app is missing,
	 * only a toast is shown.
	 */
	public static void sendAuthRequest() {
		boolean isInstall = UApplication.getInstance().wxApi.isWXAppInstalled();
		if (!isInstall) {
			CommonUtil.showToastRes(R.string.share_activity_wx_install_alert);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for user-info access, and the state string travels with the request.
		req.scope = "snsapi_userinfo";
		req.state = "lanvemex_wx_auth";
		UApplication.getInstance().wxApi.sendReq(req);
	}

	public void requestAccessToken(String code, AccessTokenCallback listener) {
		this.tokenCallback = listener;
		// All parameters go in the query string; the POST body passed below is null.
		String urlBuilder = "https://api.weixin.qq.com/sns/oauth2/access_token"
				+ "?appid="
				+ APP_ID
				+ "&secret="
				+ APP_SECRET
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		ApiClient.getInstance().postAsync(urlBuilder, null,
				new WxAuthResponseHandler(this, WxAuthResponseHandler.RESPONSE_TYPE_TOKEN));
	}

	public void requestUserInfo(String accessToken, String openid, UserInfoCallback listener) {
		userInfoCallback = listener;
		// The token and openid are the values WxEntryTokenCallback reads back from Prefs.
		String urlbuilder = "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + accessToken
				+ "&openid=" + openid;
		ApiClient.getInstance().postAsync(urlbuilder, null,
				new WxAuthResponseHandler(this, WxAuthResponseHandler.RESPONSE_TYPE_USER_INFO));
	}

}
