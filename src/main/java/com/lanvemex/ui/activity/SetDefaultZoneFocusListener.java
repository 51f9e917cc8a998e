/*
 * Shows the clear icon only while the zone field has focus and holds text; the zone text watcher
 * drives the same clearIcon on each edit.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 输入框有焦点且有内容时显示清除按钮
 */
class SetDefaultZoneFocusListener implements View.OnFocusChangeListener {
	final SetDefaultZoneActivity activity;

	SetDefaultZoneFocusListener(SetDefaultZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus always hides the icon, even when text remains.
		boolean show = hasFocus && activity.zoneEdit.getText().length() > 0;
		activity.clearIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
}
