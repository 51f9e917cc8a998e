/*
 * Routes each click on the login screen by view id. Clear buttons empty their field, the get-code
 * button checks the phone and sends a request chosen by the activity's mode flags, and the mode
 * links rewrite those flags. Each request passes activity.apiCallback plus an event id, and the
 * reply handler switches on that id.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.net.ApiClient;

class LoginClickListener implements View.OnClickListener {

	final LoginActivity	activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.btn_title_left:
				activity.handleBack();
				break;

			case R.id.img_login_phone_backspace:
				activity.phoneInput.setText("");
				break;

			case R.id.tv_register_policy: {
				Intent promotionTerms = new Intent(activity, SettingPageActivity.class);
				promotionTerms.putExtra("SETTING_PAGE", 26);
				activity.startActivity(promotionTerms);
			}
				break;

			case R.id.btn_get_valid_code: {
				String phone = activity.phoneInput.getText().toString().trim();
				// An invalid number only shows a toast: no request is sent and no loading text is
				// set.
				if (!CommonUtil.isMobileNumber(phone)) {
					CommonUtil.showToastRes(R.string.activity_login_phonenumber_is_wrong);

				} else {
					// When the network check fails, nothing after it runs.
					if (Settings2.checkNetwork(activity)) {
						activity.updateLoadingTextById(R.string.activity_login_request_coding);
						// The flags are tested in this order, so if several are set the first one
						// wins. Register and forget-password modes check the user first (event
						// 14); the others request a code directly (event 11).
						if (activity.checkPhoneMode) {
							ApiClient.getInstance().getCode(3, phone, activity.apiCallback, 11);
						} else if (activity.registerMode) {
							ApiClient.getInstance().checkUser(phone, activity.apiCallback, 14);
						} else if (activity.resetPasswordMode) {
							ApiClient.getInstance().getCode(2, phone, activity.apiCallback, 11);
						} else if (activity.forgetPasswordMode) {
							ApiClient.getInstance().checkUser(phone, activity.apiCallback, 14);
						} else {
							ApiClient.getInstance().getCode(3, phone, activity.apiCallback, 11);
						}
					}
				}
				break;
			}

			case R.id.btn_login_use_pswd:// start login
				activity.onLoginClick();
				break;

			case R.id.img_login_validcode_backspace:
				activity.codeInput.setText("");
				break;

			case R.id.btn_login_getcode_again:
				if (Settings2.checkNetwork(activity)) {
					// The button's label doubles as state. With the get-again label it requests a
					// new code (event 12). With any other label, such as the confirm label that
					// ValidCodeTextWatcher sets once six characters are typed, it submits.
					if (activity.getCodeAgainButton.getText().toString().equals(activity.getString(R.string.login_get_code_again))) {
						activity.updateLoadingTextById(R.string.activity_login_request_coding);
						// Reset and register modes use request type 2; every other mode uses type
						// 3.
						if (activity.resetPasswordMode || activity.registerMode) {
							ApiClient.getInstance().getCode(2, activity.phoneNumber, activity.apiCallback, 12);
						} else {
							ApiClient.getInstance().getCode(3, activity.phoneNumber, activity.apiCallback, 12);
						}
					} else {
						if (activity.resetPasswordMode || activity.registerMode) {
							activity.onRegisterClick();
						} else {
							activity.onLoginClick();
						}
					}
				}
				break;

			case R.id.img_login_pw_phone_backspace:
				activity.passwordPhoneInput.setText("");
				break;

			case R.id.img_login_pw_backspace:
				activity.passwordInput.setText("");
				break;

			// Forgot-password link: selects mode 0, sets registerMode and clears checkPhoneMode.
			// Position 0 of LoginTypeItemClickListener makes the same changes.
			case R.id.tv_login_forget_pswd: {
				// reset password
				activity.setLoginMode((byte) 0);
				activity.registerMode = true;
				activity.checkPhoneMode = false;
				activity.showVerifyPhone();
				activity.leftButton.setVisibility(View.VISIBLE);
				break;
			}

			// With checkPhoneMode cleared, forgetPasswordMode sends the get-code button to the
			// user check, unless registerMode or resetPasswordMode is already set.
			case R.id.tv_login_use_code_login: {
				// regist or login
				activity.forgetPasswordMode = true;
				activity.checkPhoneMode = false;
				activity.setLoginMode((byte) 0);
				activity.titleText.setText(R.string.login_title_check_phone);
				activity.leftButton.setVisibility(View.VISIBLE);
				activity.phoneInput.setEnabled(true);
				break;
			}

			case R.id.btn_login_regist: {
				// regist or login
				activity.setLoginMode((byte) 0);
				activity.showRegisterStep();
				activity.pendingPhoneEdit = true;

				break;
			}

			case R.id.btn_login_login:
				activity.pendingPhoneEdit = false;
				activity.setLoginMode((byte) 1);
				break;
		}

	}
}
