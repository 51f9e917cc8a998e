/*
 * Dispatches clicks on the message list screen by view id. The right title button opens the
 * contact popup for logged-in users, the left title toggles multi-select edit mode, the check-all
 * control toggles selection, and the search views toggle search.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;

class MessageClickListener implements View.OnClickListener {

	final MessageActivity	activity;

	MessageClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_title_right:
				if (CommonUtil.checkLogin(activity)) {
					activity.showContactPopup();
				}
				break;

			case R.id.tv_title_left:
				// Edit state is read from the adapter's multi-select flag, not from an activity
				// field.
				if (activity.messageAdapter.isMultiSelect()) {
					activity.exitEditMode();
				} else {
					activity.enterEditMode();
				}
				break;

			case R.id.include_checkall:
				activity.toggleSelectAll();
				break;

			case R.id.include_message_trans:
			case R.id.iv_search_back:
			case R.id.autoSearchView_search:
				activity.toggleSearchMode();
				break;

			case R.id.rl_contact_item:
				// A contact row carries its Contact as the view tag. Rows without one only close
				// the popup.
				if (view.getTag() != null) {
					Contact contact = (Contact) view.getTag();
					if (contact != null) {
						ChatActivity.startChat(activity, contact, contact.getCallNumber());
					}
				}
				// The reference is set to null even when the popup was already hidden.
				if (activity.popupWindow != null) {
					if (activity.popupWindow.isShowing()) {
						activity.popupWindow.dismiss();
					}
					activity.popupWindow = null;
				}
				break;
		}

	}
}
