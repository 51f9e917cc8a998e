/*
 * Parses the JSON reply to a WxAuthClient request and reports to the callback stored on the owning
 * client. responseType selects the branch. Token replies save the openid, token, expiry time and
 * refresh token to Prefs, and user-info replies save the nickname and unionid. In both branches a
 * reply containing the text errcode counts as an error, and an empty reply or a parse failure is
 * an error carrying the exception message.
 */
package com.lanvemex.wxapi;

import android.text.TextUtils;

import com.lanvemex.net.StringCallback;
import com.lanvemex.common.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

class WxAuthResponseHandler implements StringCallback {
	public static final int RESPONSE_TYPE_TOKEN = 1;

	public static final int RESPONSE_TYPE_USER_INFO = 3;

	final WxAuthClient owner;

	private int responseType;

	public WxAuthResponseHandler(WxAuthClient wxAuthClient, int responseType) {
		this.owner = wxAuthClient;
		this.responseType = responseType;
	}

	@Override
	public void onResponse(String respString) {
		// An unknown type reaches default and no callback is called.
		switch (responseType) {
		case RESPONSE_TYPE_TOKEN:
			int errorCode = 0;
			String errorMsg = null;
			boolean isSuccess = true;
			// This is a plain substring test, so a reply that mentions errcode anywhere takes the
			// error path.
			if (!TextUtils.isEmpty(respString)) {
				if (respString.contains("errcode")) {
					isSuccess = false;
					try {
						JSONObject obj = new JSONObject(respString);
						errorCode = obj.getInt("errcode");
						errorMsg = obj.getString("errmsg");
					} catch (JSONException e) {
						isSuccess = false;
						errorMsg = e.getMessage();
					}
				} else {
					try {
						JSONObject obj = new JSONObject(respString);
						// Each getString or getInt throws when its key is missing, and the catch
						// below turns that into a failure.
						String dat = obj.getString("access_token");
						int expiresIn = obj.getInt("expires_in");
						String refreshToken = obj.getString("refresh_token");
						String openId = obj.getString("openid");
						// An empty access_token fails the call without writing Prefs and leaves
						// errorMsg null.
						if (!TextUtils.isEmpty(dat)) {
							Prefs.setWxOpenid(openId);
							Prefs.setWxToken(dat);
							// Stored as an absolute time in epoch milliseconds: with expires_in
							// 7200 and a current time of 1,000,000 ms, the saved value is
							// 8,200,000.
							Prefs.setWxExpire(System.currentTimeMillis()
									+ expiresIn * 1000);
							Prefs.setWxRefreshToken(refreshToken);
						} else {
							isSuccess = false;
						}
					} catch (Exception e) {
						errorMsg = e.getMessage();
						isSuccess = false;
					}
				}
			} else {
				errorMsg = "get token result is null";
				isSuccess = false;
			}
			// With no callback set, the result is dropped, but the Prefs writes above have already
			// happened.
			if (owner.tokenCallback != null) {
				if (isSuccess) {
					owner.tokenCallback.onSuccess();
				} else {
					owner.tokenCallback.onError(errorCode, errorMsg);
				}
			}
			break;

		case RESPONSE_TYPE_USER_INFO:
			// These locals were declared in the token case and share the switch's scope, so they
			// are reset here.
			errorCode = 0;
			errorMsg = null;
			isSuccess = true;
			if (!TextUtils.isEmpty(respString)) {
				if (respString.contains("errcode")) {
					isSuccess = false;
					try {
						JSONObject obj = new JSONObject(respString);
						errorCode = obj.getInt("errcode");
						errorMsg = obj.getString("errmsg");
					} catch (JSONException e) {
						isSuccess = false;
						errorMsg = e.getMessage();
					}
				} else {
					try {
						JSONObject obj = new JSONObject(respString);
						// A reply without unionid throws here, so the nickname is not saved
						// either.
						String unionid = obj.getString("unionid");
						String nickname = obj.getString("nickname");
						Prefs.setWxNickname(nickname);
						Prefs.setWxUnionid(unionid);
					} catch (Exception e) {
						errorMsg = e.getMessage();
						isSuccess = false;
					}
				}
			} else {
				errorMsg = "get wx userinfo result is null";
				isSuccess = false;
			}
			// Same reporting rule as the token branch, using the user-info callback.
			if (owner.userInfoCallback != null) {
				if (isSuccess) {
					owner.userInfoCallback.onSuccess();
				} else {
					owner.userInfoCallback.onError(errorCode, errorMsg);
				}
			}
			break;

		default:
			break;
		}
	}
}
