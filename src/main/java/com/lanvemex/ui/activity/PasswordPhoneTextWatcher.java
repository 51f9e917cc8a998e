/*
 * Reacts to each edit of the password page's phone field. The clear icon shows for any non-empty
 * text. The check icon shows only when CommonUtil's loose mobile test accepts the text. The
 * activity then re-evaluates its login button.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanvemex.common.CommonUtil;

/**
 * Updates the icons of the password page's phone field and its login button.
 */
class PasswordPhoneTextWatcher implements TextWatcher {

	final LoginActivity	activity;

	PasswordPhoneTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable args) {
		// Trimmed, so a field holding only spaces counts as empty and hides the clear icon.
		String phone = args.toString().trim();
		// INVISIBLE keeps the clear icon's space, while the check icon below uses GONE and gives
		// its space up.
		activity.passwordPhoneClearIcon.setVisibility(TextUtils.isEmpty(phone) ? View.INVISIBLE : View.VISIBLE);
		activity.passwordPhoneCheckIcon.setVisibility(CommonUtil.isMobileNumberLoose(phone) ? View.VISIBLE : View.GONE);
		activity.updatePasswordButton();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}
