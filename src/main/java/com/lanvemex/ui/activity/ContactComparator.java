/*
 * Orders contacts for the add-local-friends list.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.data.call.Contact;

import java.util.Comparator;

/**
 * Add-local-friends order: recommended contacts first, then by name (pinyin).
 */
class ContactComparator implements Comparator<Contact> {
	final AddLocalFriendsActivity activity;

	ContactComparator(AddLocalFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Contact first, Contact second) {
		// A differing flag decides alone: a recommended contact compares as smaller and sorts
		// first.
		if (first.isRecommended() != second.isRecommended()) {
			return first.isRecommended() ? -1 : 1;
		}
		// Within the same group, names are compared ignoring case, so "anna" and "Anna" are equal.
		return first.getBestName().compareToIgnoreCase(second.getBestName());
	}
}
