/*
 * Marks MessageActivity's contact popup as hidden when it closes, a flag MessageAdapterListener
 * reads to pick its transition.
 */
package com.lanvemex.ui.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final MessageActivity activity;

	PopupDismissListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.contactSearchVisible = false;
	}

}
