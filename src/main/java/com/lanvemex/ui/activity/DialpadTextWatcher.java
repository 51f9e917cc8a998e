package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class DialpadTextWatcher implements TextWatcher {
	final DialpadActivity activity;

	DialpadTextWatcher(DialpadActivity dialpadActivity) {
		activity = dialpadActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Input is trimmed, so whitespace-only input is treated as empty.
		activity.inputNumber = s.toString().trim();
		if (!TextUtils.isEmpty(activity.inputNumber)) {
			activity.refreshMatches();
			
			activity.inputActions.setVisibility(View.VISIBLE);
		} else {
			// Clearing input drops the match result and hides the actions, match panel and label.
			activity.matchResult = null;
			
			activity.inputActions.setVisibility(View.GONE);
			activity.matchPanel.setVisibility(View.GONE);
			activity.matchLabel.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
