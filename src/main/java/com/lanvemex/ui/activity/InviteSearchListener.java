package com.lanvemex.ui.activity;

import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.view.SearchCallback;

/**
 * Invite search input: each key filters the full contact list, and no match shows the result
 * panel; clearing the input uncovers the list.
 */
class InviteSearchListener implements SearchCallback {
	final InviteOrTellFriendsActvity activity;

	InviteSearchListener(InviteOrTellFriendsActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(String searchText) {
		activity.contactAdapter.filter(ContactManager.getInstance().filterBySearchKey(
				activity.contactAdapter.getAllContacts(), activity.contactIndex, searchText), searchText);
		if (activity.searching && activity.contactAdapter.getCount() == 0) {
			activity.showResultPanel();
		} else {
			activity.hideTransparentView();
		}
	}

	@Override
	public void onClear() {
		activity.hideTransparentView();
	}
}
