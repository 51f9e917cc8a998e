/*
 * Handles clicks inside the contact search popup. The overlay and the search field toggle contact
 * search, and the back arrow dismisses the popup.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

class MessageSearchClickListener implements View.OnClickListener {

	final MessageActivity	activity;

	MessageSearchClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.include_message_contact_trans:
			case R.id.autoSearchView_search:
				activity.toggleContactSearch();
				break;
			case R.id.iv_search_back:
				activity.dismissContactPopup();
				break;
		}
	}

}
