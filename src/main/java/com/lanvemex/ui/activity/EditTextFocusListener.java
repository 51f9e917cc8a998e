/*
 * Shows or hides the delete control beside a login text field as focus changes. The control is the
 * view tagged with the delete tag string, looked up in the field's parent, so every field using
 * this listener must sit directly inside a RelativeLayout.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvemex.R;

class EditTextFocusListener implements View.OnFocusChangeListener {

	final LoginActivity	activity;

	EditTextFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// The control hides whenever the field loses focus or is empty, so only a focused,
			// non-empty field can show it.
			if (TextUtils.isEmpty(edit.getText().toString()) || !hasFocus) {
				((RelativeLayout) view.getParent()).findViewWithTag(activity.getString(R.string.tag_editview_delete)).setVisibility(View.INVISIBLE);
			} else {
				// In reset-password mode the phone field leaves the control's visibility
				// unchanged.
				if (activity.resetPasswordMode && edit == activity.phoneInput) {} else {
					((RelativeLayout) view.getParent()).findViewWithTag(activity.getString(R.string.tag_editview_delete)).setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
