/*
 * Keeps MySignActivity's word counter and done button in step with the signature field after each
 * edit.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 签名输入：显示剩余字数（最多 120 个），有内容时显示“完成”
 */
class SignTextWatcher implements TextWatcher {
	final MySignActivity activity;

	SignTextWatcher(MySignActivity activity) {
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
		// This uses the raw length with spaces included, so 100 characters show 20.
		activity.wordsNumText.setText(120 - s.length() + "");
		// Because the check is trimmed, a field of only spaces leaves done hidden.
		activity.doneText.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
