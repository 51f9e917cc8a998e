package com.lanvemex.ui.view;

import android.view.View;

/**
 * "Not now" of the system-number dialog: the kept recording is dropped.
 */
class CancelSendListener implements View.OnClickListener {
	final RecordView view;

	CancelSendListener(RecordView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.recorder = null;
	}
}
