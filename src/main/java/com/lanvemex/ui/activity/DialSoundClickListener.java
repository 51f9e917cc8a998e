/*
 * Flips the dial-sound checkbox on each tap and writes no setting itself.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 拨号按键音：切换勾选，离开页面时由 saveDialSettings 保存
 */
class DialSoundClickListener implements View.OnClickListener {
	final CallOutSettingActivity activity;

	DialSoundClickListener(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialSoundBox.toggle();
	}
}
