/*
 * Activity that the WeChat SDK calls back into after an auth or share request; it sets no content
 * view and finishes once the response is handled. An auth response with a code shows a progress
 * dialog and starts a chain: WxAuthClient swaps the code for a token, WxEntryTokenCallback
 * requests user info, and WxEntryUserInfoCallback reports to the server and finishes. Any other
 * response shows a result toast and, after a successful share with network available, asks the
 * server for a gift whose reply goes to GiftShareResultListener.
 */
package com.lanvemex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.view.CustomDialog;

/**
 * 微信入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Each callback holds this activity so the token and user-info steps can dismiss the progress
	 * dialog and finish it.
	 */
	UserInfoCallback userInfoCallback = new WxEntryUserInfoCallback(this);

	private AccessTokenCallback tokenCallback = new WxEntryTokenCallback(this);

	private CustomDialog progressDialog;

	/**
	 * Shared by the share-gift requests here and the OAuth-info upload in WxEntryUserInfoCallback.
	 */
	ResultCallback giftShareCallback = new GiftShareResultListener(this);

	/**
	 * Called from the callbacks. Any exception from cancelling is swallowed, and clearing the
	 * field makes the next showProgress build a new dialog.
	 */
	protected void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * When a dialog already exists it is shown again as it is, so msg is not applied to it.
	 */
	protected void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomDialog.showLoading(this, msg, null, false);
		} else {
			progressDialog.show();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi is the application-wide instance; handleIntent routes the SDK response to onReq or
        // onResp below.
        UApplication.getInstance().wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the activity is reused for a later response.
		setIntent(intent);
		UApplication.getInstance().wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// SendAuth.Resp is the reply to WxAuthClient.sendAuthRequest; every other response type is
		// handled as a share result.
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			switch (sendResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String code = sendResp.code;
				showProgress("正在获取授权信息...");
				WxAuthClient client = new WxAuthClient();
				// The activity stays open here; WxEntryTokenCallback or WxEntryUserInfoCallback
				// finishes it when its step ends.
				client.requestAccessToken(code, tokenCallback);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				CommonUtil.showToast("授权取消");
				finish();
				break;
			default:
				CommonUtil.showToast("授权失败");
				finish();
				break;
			}
		} else {
			// result holds a string resource ID chosen from errCode and is shown as a toast
			// whatever the outcome.
			int result = 0;
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}

			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// The type was recorded by WxShareHelper before sending: typeTwo for the friends
				// circle, typeThree for a single friend.
				int friendsCircleResult = ShareContentManager.getType();
				Logger.logDebug("WXEntryActivity", "friendsCircleResult:"
						+ friendsCircleResult);
				boolean ret = Settings2.checkNetwork(WXEntryActivity.this);
				if (ret) {
					// A circle share uses event value 10, gift type 10 and request ID 23. A friend
					// share uses 9, 9 and 24. Any other type sends nothing.
					if (friendsCircleResult == ShareContentManager.typeTwo) {
						// 朋友圈
						UCore.getInstance().notifyListeners(
								600, 10);

						ApiClient
								.getInstance()
								.giveGift(3, 10, "", giftShareCallback, 23);
					} else if (friendsCircleResult == ShareContentManager.typeThree) {
						// 朋友
						UCore.getInstance().notifyListeners(
								600, 9);

						ApiClient
								.getInstance()
								.giveGift(3, 9, "", giftShareCallback, 24);
					}
				}
			}
			CommonUtil.showToastRes(result);
			// The activity finishes straight after starting the gift request, without waiting for
			// the reply.
			finish();
		}

	}

}
