package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

/**
 * Invite page: the search box enters search, the back arrow and the mask leave it, and the invite
 * button sends the SMS to the ticked contacts.
 */
class InviteClickListener implements View.OnClickListener {
	final InviteOrTellFriendsActvity activity;

	InviteClickListener(InviteOrTellFriendsActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoSearchView_search:
			activity.enterSearch();
			break;
		case R.id.btn_invite_friends_sms:
			InviteOrTellFriendsActvity.access$3300(activity, activity.shareFromInner);
			break;
		default:
			activity.exitSearch();
			break;
		}
	}
}
