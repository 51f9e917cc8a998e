/*
 * Closes KickedAlertActivity by calling finish when the attached view is clicked.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class KickedAlertCloseClickListener implements View.OnClickListener {
	
	final KickedAlertActivity activity;
	
	KickedAlertCloseClickListener(KickedAlertActivity kickedAlertActivity) {
		activity = kickedAlertActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
