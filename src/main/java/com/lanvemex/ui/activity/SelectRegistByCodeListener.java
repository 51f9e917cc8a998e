/*
 * Opens RegisterActivity with the boolean extra regist set true, without finishing this screen, so
 * back returns here.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 改用验证码注册
 */
class SelectRegistByCodeListener implements View.OnClickListener {
	final SelectRegistActivity activity;

	SelectRegistByCodeListener(SelectRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("regist", true);
		activity.startActivity(intent);
	}
}
