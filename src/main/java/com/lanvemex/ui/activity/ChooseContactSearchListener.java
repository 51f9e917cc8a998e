package com.lanvemex.ui.activity;

import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.view.SearchCallback;

/**
 * Contact picker search input: each key filters the full list; clearing it shows the mask again.
 */
class ChooseContactSearchListener implements SearchCallback {
	final ChooseContactActivity activity;

	ChooseContactSearchListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(String searchText) {
		activity.contactAdapter.filter(ContactManager.getInstance().filterBySearchKey(
				activity.contactAdapter.getAllContacts(), activity.sectionMap, searchText), searchText);
	}

	@Override
	public void onClear() {
		activity.showMask();
	}
}
