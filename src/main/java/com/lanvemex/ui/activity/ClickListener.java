/*
 * Closes MessageActivity's contact popup on any click, whichever view this listener is set on.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ClickListener implements View.OnClickListener {
	
	final MessageActivity activity;

	ClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissContactPopup();
	}

}
