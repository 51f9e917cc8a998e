/*
 * Handles the outcome of a Weibo authorization dialog. A completed bundle goes to handleValues,
 * whose body is empty here, so by default completion only logs the bundle's key names. Exceptions
 * log the stack trace and message and show a toast; a cancel shows a resource string.
 */
package com.lanvemex.sns;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;

public class SinaAuthDialogListener implements WeiboAuthListener {

	@Override
	public void onComplete(Bundle values) {
		handleValues(values);
		// only the keys are logged, the values hold the access token
		Logger.logDebug("AuthDialogListener", "values:" + (values == null ? null : values.keySet()));
	}

	/**
	 * The full stack trace and the localized message are logged, while the toast shows getMessage.
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		Logger.logDebug("AuthDialogListener", "e.getStackTrace()0:"
				+ java.util.Arrays.toString(e.getStackTrace()));
		Logger.logDebug("AuthDialogListener", "e.getStackTrace()2:"
				+ e.getLocalizedMessage());
		CommonUtil.showToast("Auth exception : " + e.getMessage());
	}

	public void handleValues(Bundle values) {
	}

	@Override
	public void onCancel() {
		CommonUtil.showToast(UApplication.getInstance()
				.getApplicationContext()
				.getString(R.string.friends_share_oauth_fail));
	}
}
