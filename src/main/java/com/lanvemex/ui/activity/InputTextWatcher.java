/*
 * Re-checks the add-friend number field after each edit; only afterTextChanged acts.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the add button only while a number is typed.
 */
class InputTextWatcher implements TextWatcher {
	final AddXmppFriendActivity activity;

	InputTextWatcher(AddXmppFriendActivity activity) {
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
		// The text is trimmed first, so input of only spaces keeps the add button disabled.
		activity.addButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}
}
