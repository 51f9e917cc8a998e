package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.UApplication;

/**
 * SettingActivity's close dialog, confirmed: the app closes (its screens and cores stop).
 */
class CloseHuyingConfirmListener implements View.OnClickListener {

	CloseHuyingConfirmListener(SettingActivity activity) {
	}

	@Override
	public void onClick(View v) {
		UApplication.getInstance().exitApp(false);
	}
}
