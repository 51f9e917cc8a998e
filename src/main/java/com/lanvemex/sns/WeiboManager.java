/*
 * Helpers for Sina and Tencent Weibo. Sina calls build WeiboParameters and send them
 * asynchronously to the public Weibo API, with the access token added. For Tencent, authTencent
 * sets the static authInProgress flag, registers a TencentAuthListener and starts SSO; the
 * listener later calls shareToTencent. That method shows a loading dialog and posts text with a
 * picture URL, and TencentShareCallback dismisses the dialog and finishes the activity.
 */
package com.lanvemex.sns;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.lanvemex.R;
import com.lanvemex.common.AppConfig;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.CustomDialog;

public class WeiboManager {

	public static boolean authInProgress = false;
	private CustomDialog loadingDialog;

	// request net loading dialog
	protected void showLoading(Context context, String message) {
		// The first call creates the dialog; later calls reuse it, change its text and show it
		// again, until dismissLoading sets it back to null.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.showLoading(context, message, null,
					true);
		} else {
			TextView tv_loading_dialog_content = (TextView) loadingDialog.getContentView()
					.findViewById(R.id.tv_loading_dialog_content);
			tv_loading_dialog_content.setText(message);
			loadingDialog.show();
		}

	}

	// Dismiss loading dialog
	protected void dismissLoading() {
		// The dialog is cancelled and dropped only while it is showing; exceptions are printed
		// rather than thrown.
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks users/counts.json for the given uids with a GET, with the consumer key as source.
	 */
	public void getUserCounts(String consumer_key, String access_token,
			String uids, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("source", consumer_key);
		params.put("uids", uids);
		sendRequest("https://api.weibo.com/2/users/counts.json", params,
				access_token, "GET", listener);
	}

	/**
	 * Adds access_token to the caller's parameters before the asynchronous request, whose result
	 * arrives at requestListener.
	 */
	private void sendRequest(String url, WeiboParameters params,
			String access_token, String httpMethod, RequestListener requestListener) {
		params.put("access_token", access_token);
		AsyncWeiboRunner.requestAsync(url, params, httpMethod, requestListener);
	}

	private static WeiboManager instance = null;

	public static WeiboManager getInstance() {
		if (instance == null) {
			return new WeiboManager();
		}
		return instance;
	}

	/**
	 * The listener is registered before AuthHelper.auth starts, so it receives the outcome; the
	 * result of auth is logged and returned.
	 */
	public boolean authTencent(Context context, WeiboAPI weiboAPI,
			String content, String picurl, ResultCallback callback, int shareType) {
		authInProgress = true;
		AuthHelper.register(context, AppConfig.appId, AppConfig.appSecret,
				new TencentAuthListener(this, context, content, picurl,
						callback, shareType));
		boolean authReturn = AuthHelper.auth(context, "");
		Logger.logDebug("MyWeiboManager", "auth:" + authReturn);
		return authReturn;
	}

	public void shareToTencent(Context context, WeiboAPI weiboAPI,
			String content, String picurl, ResultCallback callback, int shareType) {
		showLoading(context, "请稍等");
		Logger.logDebug("MyWeiboManager", "shareTencentWeibo");
		// TencentShareCallback receives the result of this upload and dismisses the dialog shown
		// just above.
		weiboAPI.addPicUrl(context, picurl, "json", 90.0, 90.0, content, 0, 0,
				new TencentShareCallback(this, context, callback, shareType), null, 4);
	}

	/**
	 * The cast requires an Activity context; the toast is shown before the activity finishes.
	 */
	final void showToastAndFinish(Context context, String toast) {
		CommonUtil.showToast(toast);
		((Activity) context).finish();
	}

	// ************** sina ****************
	public void getUserInfo(long uid, String access_token,
			RequestListener listener) {
		// Asks users/show.json for one uid with a GET, through the same token-adding helper.
		WeiboParameters params = new WeiboParameters();
		params.put("uid", uid);
		sendRequest("https://api.weibo.com/2/users/show.json", params,
				access_token, "GET", listener);
	}

}
