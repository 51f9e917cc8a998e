package com.lanvemex.ui.activity;

import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.view.SearchCallback;

/**
 * Add-local-friends search input: each key filters the full contact list; clearing it shows the
 * translucent mask again.
 */
class SearchListener implements SearchCallback {
	final AddLocalFriendsActivity activity;

	SearchListener(AddLocalFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(String searchText) {
		activity.adapter.filter(ContactManager.getInstance().filterBySearchKey(
				activity.adapter.getAllContacts(), activity.contactIndex, searchText), searchText);
	}

	@Override
	public void onClear() {
		activity.showMask();
	}
}
