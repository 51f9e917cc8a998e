/*
 * Confirming only calls the activity's initViews; this listener does nothing else.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 确认发送注册短信
 */
class SelectRegistConfirmListener implements View.OnClickListener {
	final SelectRegistActivity activity;

	SelectRegistConfirmListener(SelectRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.initViews();
	}
}
