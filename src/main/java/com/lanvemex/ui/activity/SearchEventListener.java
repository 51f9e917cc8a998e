package com.lanvemex.ui.activity;

import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.fragment.SearchFragment;

/**
 * MainActivity's search overlay: back closes it; a picked contact opens its details, a picked
 * conversation its chat.
 */
class SearchEventListener implements SearchFragment.OnSearchEvent {
	private final MainActivity activity;

	SearchEventListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item) {
		if (item instanceof Contact) {
			ContactInfoActivity.open(activity, (Contact) item);
		} else if (item instanceof SmsLog) {
			SmsLog message = (SmsLog) item;
			ChatActivity.start(activity, message.getContact(), message.getNumber());
		}
	}

	@Override
	public void onSearchBack() {
		activity.hideSearch();
	}
}
