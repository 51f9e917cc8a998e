/*
 * Keeps DialpadActivity in step with the number field after each edit. It stores the trimmed text
 * as contactNumber and, for non-empty input, looks up the contact name and shows the delete
 * button. For empty input it drops the contact and hides the delete button, the add-contact button
 * and the name.
 */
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
		activity.contactNumber = s.toString().trim();
		if (!TextUtils.isEmpty(activity.contactNumber)) {
			activity.updateContactName();
			
			activity.deleteButton.setVisibility(View.VISIBLE);
		} else {
			// Clearing contact stops an earlier match from outliving the number it belonged to.
			activity.contact = null;
			
			activity.deleteButton.setVisibility(View.GONE);
			activity.addContactButton.setVisibility(View.GONE);
			activity.nameText.setText("");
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
