/*
 * Mirrors the password field into activity.password after each edit, then updates the clear and
 * check icons and the password button.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {

	final LoginActivity	activity;

	PasswordTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The text is trimmed, so a password of only spaces counts as empty and hides both icons.
		activity.password = arg0.toString().trim();

		if (TextUtils.isEmpty(activity.password)) {
			activity.passwordClearIcon.setVisibility(View.INVISIBLE);
		} else {
			activity.passwordClearIcon.setVisibility(View.VISIBLE);
		}

		// The clear icon hides with INVISIBLE and keeps its space; the check icon uses GONE and
		// gives its space up.
		if (TextUtils.isEmpty(activity.password) || activity.password.length() < 1) {
			activity.passwordCheckIcon.setVisibility(View.GONE);
		} else {
			activity.passwordCheckIcon.setVisibility(View.VISIBLE);
		}

		// This runs last, so the button sees the new password.
		activity.updatePasswordButton();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
}
