/*
 * On a long press of a message row, stores the row's SmsLog on the activity and shows a list
 * dialog of actions in fixed slots 0 to 3. Taps in the dialog go to activity.itemClickListener.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;

class MessageItemLongClickListener implements View.OnLongClickListener {

	final MessageActivity	activity;

	MessageItemLongClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		// The position comes from the tag stored under rl_msglog_item. An out-of-range value
		// returns false, so the long press is not consumed.
		int position = (Integer) view.getTag(R.id.rl_msglog_item);
		if (position < 0 || position >= activity.messageAdapter.getCount()) {
			return false;
		}
		// Stored on the activity before the dialog opens.
		activity.messageStore = (SmsLog) activity.messageAdapter.getItem(position);
		SingleChoiceAdapter adapter = new SingleChoiceAdapter(activity);
		adapter.setItemText(0, activity.getString(R.string.chat_menu_free_call));
		// Slot 1 is set only when the message has a contact with a valid number; otherwise that
		// index is left unset.
		if (activity.messageStore.getContact() != null && activity.messageStore.getContact().hasValidNumber()) {
			adapter.setItemText(1, activity.getString(R.string.chat_menu_pay_call));
		}
		adapter.setItemText(2, activity.getString(R.string.chat_menu_view_detail));
		adapter.setItemText(3, activity.getString(R.string.chat_menu_delete));
		CustomDialog.showListDialog(activity, null, adapter, activity.itemClickListener, null, null, null, null, true);
		return true;
	}
}
