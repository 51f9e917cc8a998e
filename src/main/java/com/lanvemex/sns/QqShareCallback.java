/*
 * Reacts to a QQ share result. On success it shows a toast, notifies listeners with 600 and the
 * value 8, and, when the network check passes, requests a gift through ApiClient with the
 * manager's giftShareListener; a failure shows the error or a default string.
 */
package com.lanvemex.sns;

import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ApiClient;

class QqShareCallback implements BindCallback {
	final QqManager manager;

	QqShareCallback(QqManager instance) {
		manager = instance;
	}

	@Override
	public void onSuccess() {
		CommonUtil.showToastRes(R.string.share_success);
		UCore.getInstance().notifyListeners(600, Integer.valueOf(8));
		if (Settings2.checkNetwork(manager.activity)) {
			ApiClient.getInstance().giveGift(3,
					8, "", manager.giftShareListener, 0);
		}
	}

	@Override
	public void onFailure(String err) {
		if (TextUtils.isEmpty(err)) {
			CommonUtil.showToastRes(R.string.share_failed);
		} else {
			CommonUtil.showToast(err);
		}
	}
}
