/*
 * A long press clears the dialpad number field; returning false leaves the long click unconsumed.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 长按清空拨号器输入
 */
class DialpadClearLongClickListener implements View.OnLongClickListener {

	final DialpadActivity activity;

	DialpadClearLongClickListener(DialpadActivity dpActivity) {
		activity = dpActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.numberText.setText("");
		return false;
	}
}
