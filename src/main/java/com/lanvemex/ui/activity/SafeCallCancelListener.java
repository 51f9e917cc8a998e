/*
 * Declining renewal sets the same safe_call_expire_noticed flag as SafeCallConfirmListener, but no
 * renewal action runs.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Prefs;

/**
 * 安全通话已到期，用户暂不续订：记下已提醒，不再询问
 */
class SafeCallCancelListener implements View.OnClickListener {
	final CallOutSettingActivity activity;

	SafeCallCancelListener(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Prefs.saveBoolean("safe_call_expire_noticed", true);
	}
}
