package com.lanvemex.ui.activity;

import android.view.View;

/**
 * A tap on the overlay closes it.
 */
class LeaveMessageClickListener implements View.OnClickListener {
	final LeaveMessageActivity activity;

	LeaveMessageClickListener(LeaveMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
