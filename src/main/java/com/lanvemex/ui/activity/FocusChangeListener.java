package com.lanvemex.ui.activity;

import android.view.View;

/**
 * Puts the cursor after the request words when their field gets the focus.
 */
class FocusChangeListener implements View.OnFocusChangeListener {
	final AddXmppFriendActivity activity;

	FocusChangeListener(AddXmppFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.contactInput.setSelection(activity.contactInput.getText().length());
		}
	}
}
