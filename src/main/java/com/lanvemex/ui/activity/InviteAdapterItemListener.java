/*
 * Forwards each bind notification from the invite contact adapter to the activity, which owns the
 * invite button and redoes its text on every bind.
 */
package com.lanvemex.ui.activity;

import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

/**
 * The invite button shows how many contacts are ticked.
 */
class InviteAdapterItemListener implements AdapterBoundListener {
	/**
	 * Held so the bind callback can reach the activity that owns the button.
	 */
	final InviteOrTellFriendsActvity activity;

	InviteAdapterItemListener(InviteOrTellFriendsActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		activity.updateInviteButtonText();
	}
}
