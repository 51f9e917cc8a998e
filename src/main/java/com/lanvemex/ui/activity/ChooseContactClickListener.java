package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;

/**
 * Contact picker: the search box enters search, the back arrow and the mask leave it, and OK
 * returns the ticked contact under "contact" with result code 4, or, picked for a quick-dial key
 * ("num"), the key and the contact's number under "quick_num" and "quick_phone" with code 10.
 */
class ChooseContactClickListener implements View.OnClickListener {
	final ChooseContactActivity activity;

	ChooseContactClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoSearchView_search:
			activity.initViews();
			break;
		case R.id.btn_invite_friends_sms:
			ArrayList selected = activity.contactAdapter.getSelectedContacts();
			if (!selected.isEmpty()) {
				Intent data = new Intent();
				if (activity.num > 0) {
					// picked for quick-dial key num: its number comes back with result code 10
					data.putExtra("quick_num", activity.num);
					data.putExtra("quick_phone", ((Contact) selected.get(0)).getCallNumber());
					activity.setResult(10, data);
				} else {
					data.putExtra("contact", (java.io.Serializable) selected.get(0));
					activity.setResult(4, data);
				}
				activity.finish();
			}
			break;
		default:
			activity.exitSearchMode();
			break;
		}
	}
}
