/*
 * OK handler for the not-registered dialog. It moves the handler's activity to its register step.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class RegistDialogOkListener implements View.OnClickListener {

	final LoginResponseHandler	outer;

	RegistDialogOkListener(LoginResponseHandler outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		outer.activity.showRegisterStep();
		return;
	}
}
