package com.lanvemex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;

/**
 * The back button closes the list; a contact row picks that contact and returns it as "contact".
 */
class ContactsClickListener implements View.OnClickListener {
	final XmppContactsActivity activity;

	ContactsClickListener(XmppContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_contact_item) {
			activity.selectedContact = (Contact) v.getTag();
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("contact", activity.selectedContact));
		}
		activity.finish();
	}
}
