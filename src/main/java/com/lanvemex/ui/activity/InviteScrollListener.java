package com.lanvemex.ui.activity;

/**
 * Scrolling the invite list by touch hides the keyboard.
 */
class InviteScrollListener extends ScrollListener {

	InviteScrollListener(InviteOrTellFriendsActvity activity) {
		super(activity, activity.searchView);
	}
}
