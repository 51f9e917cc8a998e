package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.EditText;

/**
 * If the EditText is focused, set its text to empty.
 */
class InviteCodeFocusListener implements View.OnFocusChangeListener {
	
	final InputInviteCodeActivity activity;
	
	InviteCodeFocusListener(InputInviteCodeActivity inviteCodeActivity) {
		activity = inviteCodeActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Any EditText that gains focus is cleared, so revisiting a box discards its digit.
		if(hasFocus && v instanceof EditText){
			((EditText) v).setText("");
		}
	}
	
}
