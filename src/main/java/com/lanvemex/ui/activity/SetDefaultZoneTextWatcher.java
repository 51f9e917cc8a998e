/*
 * Mirrors each edit into the activity's zone field and shows or hides the clear icon depending on
 * whether any text is present.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 记下输入的区号，有内容时显示清除按钮
 */
class SetDefaultZoneTextWatcher implements TextWatcher {
	final SetDefaultZoneActivity activity;

	SetDefaultZoneTextWatcher(SetDefaultZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The value is stored trimmed, so " 86 " becomes "86".
		activity.zone = s.toString().trim();
		// This tests the untrimmed length, so spaces alone still show the icon.
		activity.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
