/*
 * Handles the action menu for the entry selected in MessageActivity's messageStore, chosen by
 * position. Position 0 calls the selected number, 1 calls the contact's raw number, 2 opens chat,
 * and 3 asks before deleting the session. Other positions are ignored.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
	
	final MessageActivity activity;
	  

	MessageItemClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		int index = position;
		switch (index) {
		case 0:
			CallActivity.tryStartCall(activity, activity.messageStore.getSelectedContact(), activity.messageStore.getSelectedNumber());
			break;
		case 1:
			// Position 1 needs a known contact; with none, the click does nothing.
			if (activity.messageStore.getSelectedContact() != null) {
				CallActivity.tryStartCall(activity, activity.messageStore.getSelectedContact(), activity.messageStore.getSelectedContact().getRawNumber());
			}
			break;
		case 2:
			ChatActivity.start(activity, activity.messageStore.getSelectedContact(), activity.messageStore.getSelectedNumber());
			break;
		case 3:
		    String message = activity.getString(R.string.chat_message_dele_one_session);
		    // The prompt's MessageFormat placeholder gets the contact's display text, or the bare
		    // number when no contact matches.
		    if (activity.messageStore.getSelectedContact() != null) {
		        message = MessageFormat.format(message, activity.messageStore.getSelectedContact().getDisplayText());
		    }else {
		        message = MessageFormat.format(message, activity.messageStore.getSelectedNumber());
	        }
		    // Confirming runs DeleteSessionClickListener; the cancel button gets no listener.
		    CustomDialog.showAlertDialog(activity, activity.getString(R.string.dialog_title_alert), message, activity.getString(R.string.dialog_btn_dele), new DeleteSessionClickListener(this), activity.getString(R.string.dialog_btn_cancel), null);
			break;
		}
	}
	
	

}
