package com.lanvemex.ui.activity;

import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.fragment.SearchFragment;

/**
 * FriendsActivity's search overlay: back closes it; a picked friend goes to the list's own
 * selection (chat, card, forward or info, by the screen's mode).
 */
class FriendsSearchEvent implements SearchFragment.OnSearchEvent {
	private final FriendsActivity activity;

	FriendsSearchEvent(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(Object item) {
		if (item instanceof Contact) {
			activity.friendsFragment.onContactSelected((Contact) item);
		}
	}

	@Override
	public void onSearchBack() {
		activity.closeOnBack();
	}
}
