/*
 * Copies the phone text between the code-login and password-login fields when the slide animations
 * switch panels, then re-enables input and sets focus once each slide ends.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.animation.Animation;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;

class LoginAnimationListener implements Animation.AnimationListener {

	final LoginActivity	activity;

	LoginAnimationListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// When sliding into the code panel, a stored service number is swapped for the stored
		// phone, so the code field shows the phone rather than the service number.
		if (animation == activity.animPullLeftIn) {
			if (CommonUtil.isServiceNumber(activity.phoneNumber) && activity.phoneNumber.equals(Prefs.getNumber())) {
				activity.phoneNumber = Prefs.getPhone();
			}
			activity.phoneInput.setText(activity.phoneNumber);
			activity.phoneInput.setSelection(activity.phoneNumber.length());
		} else {
			// Any other animation fills the password panel. The stored number replaces the phone
			// only when login is not by phone, the phone is a valid call number and it equals the
			// stored phone.
			if (Prefs.isPhoneLogin() || !CommonUtil.isValidCallNumber(activity.phoneNumber) || !activity.phoneNumber.equals(Prefs.getPhone())) {
			} else {
				activity.phoneNumber = Prefs.getNumber();
			}
			activity.passwordPhoneInput.setText(activity.phoneNumber);
			activity.passwordPhoneInput.setSelection(activity.phoneNumber.length());
			// The password is cleared on every switch, so it never carries over between panels.
			activity.passwordInput.setText("");
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The buttons become clickable only here, after their slide has finished.
		if (animation == activity.animPullLeftIn) {
			activity.loginButton.setClickable(true);
		} else if (animation == activity.animPullRightIn) {
			activity.forgetPasswordView.setClickable(true);
			// Focus goes to the first empty field: the phone if it is blank, otherwise the
			// password.
			if (TextUtils.isEmpty(activity.passwordPhoneInput.getText().toString())) {
				activity.passwordPhoneInput.requestFocus();
			} else {
				activity.passwordInput.requestFocus();
			}
		}
	}
}
