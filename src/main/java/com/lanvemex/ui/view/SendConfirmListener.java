package com.lanvemex.ui.view;

import android.view.View;

import com.lanvemex.ui.activity.ChatActivity;

/**
 * "Send" of the system-number dialog: the kept recorder is told to send, and the chat with the target
 * opens as after an immediate send.
 */
class SendConfirmListener implements View.OnClickListener {
	final RecordView view;

	SendConfirmListener(RecordView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.recorder.stopWithSend(true);
		view.recorder = null;
		ChatActivity.start(view.context, view.chatTarget, view.targetName, view.targetId);
	}
}
