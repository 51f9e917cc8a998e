/*
 * Finishes LoginActivity when clicked, closing the login page.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * Close the login page click listener.
 */
class LoginCloseClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginCloseClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
