package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * SettingActivity's exit dialog, keyed by the entry's key: 0 asks to close the app, 1 signs out.
 */
class SettingExitItemClickListener implements AdapterView.OnItemClickListener {
	private final SettingActivity activity;

	SettingExitItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == 0) {
			activity.showCloseHuyingDialog();
		} else if (id == 1) {
			activity.exitApp();
		}
	}
}
