/*
 * Flips the dial-vibrate checkbox on each tap; this listener does not write the setting itself.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 拨号震动：切换勾选，离开页面时由 saveDialSettings 保存
 */
class DialVibrateClickListener implements View.OnClickListener {
	final CallOutSettingActivity activity;

	DialVibrateClickListener(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialVibrateBox.toggle();
	}
}
