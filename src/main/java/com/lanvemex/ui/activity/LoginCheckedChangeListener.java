/*
 * Serves two check boxes on LoginActivity. The policy box controls the get-code button. The
 * show-password box switches the password field between visible and masked text.
 */
package com.lanvemex.ui.activity;

import android.text.InputType;
import android.widget.CompoundButton;

import com.lanvemex.R;

/**
 * The login check box listener.
 */
class LoginCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final LoginActivity activity;
	
	LoginCheckedChangeListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == activity.agreePolicyCheckBox) {
			activity.agreePolicyCheckBox.setChecked(isChecked);
			// While countDownTimer is not null, the button stays disabled whatever the box state;
			// otherwise it follows the box.
			if (activity.countDownTimer != null) {
				activity.getCodeButton.setEnabled(false);
				activity.getCodeButton.setClickable(false);
			} else {
				activity.getCodeButton.setClickable(isChecked);
				activity.getCodeButton.setEnabled(isChecked);
			}
		} else if (buttonView.getId() == R.id.cb_login_show_pswd) {
			// Both modes combine the text class with a password variation.
			activity.passwordInput.setInputType(isChecked ?
                    (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
            // Places the cursor after the last character once the input type has changed.
            activity.passwordInput.setSelection(activity.passwordInput.getText().toString().length());
		}
	}

}
