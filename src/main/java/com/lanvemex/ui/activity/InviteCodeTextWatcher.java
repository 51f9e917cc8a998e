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
		// Acts only when a box holds exactly one character, so deletions do nothing. Completion is
		// checked after every such entry, including in the last box.
		if (text.length() == 1) {
			if (editText.equals(activity.codeInput1)) {
				activity.codeInput2.requestFocus();
			} else if (editText.equals(activity.codeInput2)) {
				activity.codeInput3.requestFocus();
			} else if (editText.equals(activity.codeInput3)) {
				activity.codeInput4.requestFocus();
			} else if (editText.equals(activity.codeInput4)) {
				activity.codeInput5.requestFocus();
			} else if (editText.equals(activity.codeInput5)) {
				activity.codeInput6.requestFocus();
			} else if (editText.equals(activity.codeInput6)) {
				// 最后一个输入框，不需要切换
			}
			activity.checkCodeComplete();
		}
	}
}
