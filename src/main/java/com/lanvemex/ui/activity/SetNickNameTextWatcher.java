/*
 * Updates the nickname screen after each edit: the counter shows 8 minus the raw length, and the
 * done button appears only for non-blank text.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入时显示剩余字数（最多 8 个），有内容时显示“完成”
 */
class SetNickNameTextWatcher implements TextWatcher {
	final SetNickNameActivity activity;

	SetNickNameTextWatcher(SetNickNameActivity activity) {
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
		// Spaces count toward the length, so "Tom " leaves 4.
		activity.countText.setText(8 - s.length() + "");
		activity.rightText.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
