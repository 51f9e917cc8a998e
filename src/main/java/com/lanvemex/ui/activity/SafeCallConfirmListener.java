/*
 * Accepting renewal records that the expiry was noticed. It then passes the stored safe-call
 * action from Prefs to AdsActionHandler, with the activity as context.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;

/**
 * 安全通话已到期，用户选择续订：记下已提醒，并执行后台给的续订动作
 */
class SafeCallConfirmListener implements View.OnClickListener {
	final CallOutSettingActivity activity;

	SafeCallConfirmListener(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Saved before the action runs, so the flag is set even if the action leaves this screen.
		Prefs.saveBoolean("safe_call_expire_noticed", true);
		AdsActionHandler.handleAction(activity, Prefs.getSafeCallAction(), false);
	}
}
