/*
 * Watches one of six single-character invite-code fields. When its trimmed text becomes exactly
 * one character, it moves focus to the next field and then asks the activity to submit the code.
 * The sixth field keeps focus.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class InviteCodeTextWatcher implements TextWatcher {

	private EditText editText;
	final InputInviteCodeActivity activity;

	public InviteCodeTextWatcher(InputInviteCodeActivity inviteCodeActivity, EditText editText2) {
		activity = inviteCodeActivity;
		editText = editText2;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		// Deleting to empty or pasting several characters gives a length other than one, so focus
		// stays and nothing is submitted.
		if (text.length() == 1) {
			if (editText.equals(activity.inviteDigit1)) {
				activity.inviteDigit2.requestFocus();
			} else if (editText.equals(activity.inviteDigit2)) {
				activity.inviteDigit3.requestFocus();
			} else if (editText.equals(activity.inviteDigit3)) {
				activity.inviteDigit4.requestFocus();
			} else if (editText.equals(activity.inviteDigit4)) {
				activity.inviteDigit5.requestFocus();
			} else if (editText.equals(activity.inviteDigit5)) {
				activity.inviteDigit6.requestFocus();
			} else if (editText.equals(activity.inviteDigit6)) {
				// 最后一个输入框，不需要切换
			}
			// Submission is attempted after every single-character entry in any field, whether or
			// not the other fields are filled.
			activity.submitInviteCode();
		}
	}
}
