package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvemex.common.Prefs;

/**
 * Keeps the default area code of the call settings page as it is typed.
 */
class DialZoneWatcher implements TextWatcher {
	final SettingPageActivity activity;

	DialZoneWatcher(SettingPageActivity activity) {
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
		Prefs.setDefaultZone(s.toString().trim());
	}
}
