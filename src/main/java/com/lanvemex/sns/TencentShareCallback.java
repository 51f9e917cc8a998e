/*
 * Receives the HTTP result of a Tencent Weibo picture share. It always dismisses the loading
 * dialog first; a null result or one that is not successful counts as a failure. On success it
 * notifies listeners with 600 and the value 7, shows a toast, finishes the activity and, when the
 * network check passes, requests a gift with the caller's callback and share type.
 */
package com.lanvemex.sns;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.lanvemex.R;
import com.lanvemex.core.UCore;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;

class TencentShareCallback implements HttpCallback {
	final Context context;
	final ResultCallback shareCallback;
	final int shareType;
	final WeiboManager manager;

	TencentShareCallback(WeiboManager weiboManager, Context ct,
			ResultCallback callback, int type) {
		this.manager = weiboManager;
		this.context = ct;
		this.shareCallback = callback;
		this.shareType = type;
	}

	/**
	 * Both branches call showToastAndFinish, which casts context to Activity, so this callback
	 * needs an Activity context.
	 */
	@Override
	public void onResult(Object object) {
		manager.dismissLoading();
		ModelResult resultModel = (ModelResult) object;
		if (resultModel != null && resultModel.isSuccess()) {
			// 通知core，分享成功
			UCore.getInstance().notifyListeners(600, Integer.valueOf(7));

			Logger.logDebug("MyWeiboManager", "tentcent share Error message:"
							+ resultModel.getError_message() + " is expires:" + resultModel.isExpires());
			manager.showToastAndFinish(context,
					context.getString(R.string.share_success));
			// 分享成功后，请求赠送
			if (Settings2.checkNetwork(context)) {
				ApiClient.getInstance().giveGift(
						3, 7,
						"", shareCallback, shareType);
			}
		} else {
			manager.showToastAndFinish(context,
					context.getString(R.string.share_failed));
		}
	}
}
