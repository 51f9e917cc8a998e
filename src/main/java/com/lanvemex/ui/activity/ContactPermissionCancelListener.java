package com.lanvemex.ui.activity;

import android.view.View;

/**
 * MainActivity's contact-permission dialog, put off ("以后再说"): the dialog closes and nothing is
 * kept, so the next start asks again.
 */
class ContactPermissionCancelListener implements View.OnClickListener {
	ContactPermissionCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(View v) {
	}
}
