/*
 * Applies the mode chosen from the login-type list. Position 0 starts the forgot-password flow and
 * position 1 starts code login, with nearly the same flag changes as the matching links in
 * LoginClickListener. Other positions do nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;

class LoginTypeItemClickListener implements AdapterView.OnItemClickListener {

	final LoginActivity	activity;

	LoginTypeItemClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {

		switch (position) {
			case 0: {// forget password
				activity.setLoginMode((byte) 0);
				activity.registerMode = true;
				activity.checkPhoneMode = false;
				activity.showVerifyPhone();
				activity.leftButton.setVisibility(View.VISIBLE);
				break;
			}
			case 1: {// log in with a code
				// Unlike the link handler, this branch leaves checkPhoneMode unchanged.
				activity.forgetPasswordMode = true;
				activity.setLoginMode((byte) 0);
				activity.titleText.setText(R.string.login_title_check_phone);
				activity.leftButton.setVisibility(View.VISIBLE);
				activity.phoneInput.setEnabled(true);
				break;
			}
			default:
				break;
		}
	}
}
