/*
 * Keeps activity.validCode in step with the code field. The shared button switches between the
 * get-again label and the confirm label at six characters.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lanvemex.R;

class ValidCodeTextWatcher implements TextWatcher {

	final LoginActivity	activity;

	ValidCodeTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		activity.validCode = arg0.toString().trim();

		if (TextUtils.isEmpty(activity.validCode)) {
			activity.codeClearIcon.setVisibility(View.INVISIBLE);
		} else {
			activity.codeClearIcon.setVisibility(View.VISIBLE);
		}

		// Below six characters the button goes back to the get-again label. It is disabled only
		// while countDownSeconds is above zero, so after the countdown it stays usable for
		// requesting a new code.
		if (TextUtils.isEmpty(activity.validCode) || activity.validCode.length() < 6) {
			activity.getCodeAgainButton.setText(R.string.login_get_code_again);
			activity.codeCheckIcon.setVisibility(View.GONE);
			if (activity.countDownSeconds > 0) {
				activity.getCodeAgainButton.setEnabled(false);
			}
		} else {
			activity.codeCheckIcon.setVisibility(View.VISIBLE);
			// Six or more characters, such as "123456", show confirm and enable the button even
			// during the countdown. LoginClickListener then submits, because the label is no
			// longer the get-again text.
			activity.getCodeAgainButton.setText(R.string.dialog_btn_sure);
			activity.getCodeAgainButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

}
