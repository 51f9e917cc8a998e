/*
 * Re-checks the dialog's input after each edit; the two earlier callbacks are empty because only
 * the final text matters.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the OK button of the add-to-blacklist dialog only while a number is typed.
 */
class AddFirewallNumberWatcher implements TextWatcher {
	final FirewallMemberActivity activity;
	final Button okButton;

	AddFirewallNumberWatcher(FirewallMemberActivity firewallMemberActivity, Button button) {
		activity = firewallMemberActivity;
		okButton = button;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed first, so input of only spaces such as "  " keeps OK disabled.
		okButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
	}
}
