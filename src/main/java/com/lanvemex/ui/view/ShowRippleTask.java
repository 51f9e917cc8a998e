package com.lanvemex.ui.view;

import android.view.View;

/**
 * Shows the ripple behind the record button when a recording starts.
 */
class ShowRippleTask implements Runnable {
	final RecordView view;

	ShowRippleTask(RecordView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.roundBg.setVisibility(View.VISIBLE);
	}
}
