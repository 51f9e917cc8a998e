package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;

/**
 * MainActivity's contact-permission dialog, confirmed: the choice is kept and the contacts are
 * loaded.
 */
class ContactPermissionConfirmListener implements View.OnClickListener {
	ContactPermissionConfirmListener(MainActivity activity) {
	}

	@Override
	public void onClick(View v) {
		Prefs.saveBoolean("contact_permission_granted", true);
		UCore.getInstance().dispatchEvent(199, null);
	}
}
