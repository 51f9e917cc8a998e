/*
 * Receives the outcome of a QQ authorization for its QqManager. On success it stores the token,
 * notifies listeners with 812, reruns startAuth when a share was waiting on login, fetches the
 * user's profile and refreshes the info percentage; a failure shows the error or a default text,
 * and a cancel does nothing.
 */
package com.lanvemex.sns;

import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;

class QqAuthCallback implements ShareCallback {
	final QqManager manager;

	QqAuthCallback(QqManager instance) {
		manager = instance;
	}

	@Override
	public void onSuccess() {
		Prefs.setQqToken(manager.qqAuth.getQQToken());
		UCore.getInstance().notifyListeners(
				812, null);
		if (manager.shareAfterLogin) {
			manager.startAuth();
		}
		manager.fetchUserInfo(new QqUserInfoListener(manager));
		Prefs.updateInfoPercent(
				CommonUtil.getCompletionPercent(manager.activity,
						manager.giftShareListener,
						34), true);
	}

	@Override
	public void onFailure(String err) {
		if (!TextUtils.isEmpty(err)) {
			CommonUtil.showToast(err);
		} else {
			CommonUtil.showToastRes(R.string.auth_failed_QQ);
		}
	}

	@Override
	public void onCancel() {
	}
}
