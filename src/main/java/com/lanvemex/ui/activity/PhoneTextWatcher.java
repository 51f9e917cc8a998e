package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanvemex.common.CommonUtil;

/**
 * Tracks the phone field. Every edit refreshes the login button and the clear icon. When the
 * trimmed text differs from activity.phoneNumber, the text is stored and the check icon is
 * updated.
 */
class PhoneTextWatcher implements TextWatcher {

	final LoginActivity	activity;

	PhoneTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable args) {
		String inputNumber = args.toString().trim();
		activity.updateLoginButton();
		// In reset-password mode the clear icon stays hidden even when there is text.
		if (TextUtils.isEmpty(inputNumber) || activity.resetPasswordMode) {
			activity.phoneClearIcon.setVisibility(View.INVISIBLE);
		} else {
			activity.phoneClearIcon.setVisibility(View.VISIBLE);
		}

		// When the text is equal, the check icon is left as it is, including when setText writes
		// the same number back, as the animation listener does.
		if (!TextUtils.equals(activity.phoneNumber, inputNumber)) {
			activity.phoneNumber = inputNumber;

			if (CommonUtil.isMobileNumberLoose(activity.phoneNumber)) {
				activity.phoneCheckIcon.setVisibility(View.VISIBLE);
			} else {
				activity.phoneCheckIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}
