package com.lanvemex.ui.activity;

/**
 * Scrolling the contact picker by touch hides the keyboard.
 */
class ChooseContactScrollListener extends ScrollListener {

	ChooseContactScrollListener(ChooseContactActivity activity) {
		super(activity, activity.searchView);
	}
}
