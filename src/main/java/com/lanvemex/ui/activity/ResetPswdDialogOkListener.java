/*
 * OK handler for the reset-password dialog. Like the register dialog's listener, it calls
 * showRegisterStep on the handler's activity.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class ResetPswdDialogOkListener implements View.OnClickListener {

	final LoginResponseHandler	outer;

	ResetPswdDialogOkListener(LoginResponseHandler outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.activity.showRegisterStep();
		return;
	}
}
