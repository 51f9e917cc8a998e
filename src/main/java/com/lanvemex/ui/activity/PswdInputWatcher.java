package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PswdInputWatcher implements TextWatcher {
	final RechargeCardPayActivity activity;

	PswdInputWatcher(RechargeCardPayActivity activity) {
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
		activity.updateHints();
		activity.updateSubmitState();
	}
}
