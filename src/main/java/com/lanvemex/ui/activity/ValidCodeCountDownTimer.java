/*
 * Counts down the wait before another code can be requested, writing the remaining seconds into
 * codeTimeView with getCodeTimeFormat and controlling the shared code button.
 */
package com.lanvemex.ui.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.lanvemex.common.Logger;

class ValidCodeCountDownTimer extends CountDownTimer {

	final LoginActivity	activity;

	ValidCodeCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// When the countdown finishes, the count is zeroed, the label is hidden, the button is
		// enabled only if the policy box is checked, and the activity's timer reference is
		// cleared.
		activity.countDownSeconds = 0;

		activity.codeTimeView.setText(String.format(activity.getCodeTimeFormat, activity.countDownSeconds));
		activity.codeTimeView.setVisibility(View.INVISIBLE);
		activity.getCodeAgainButton.setEnabled(activity.agreePolicyCheckBox.isChecked());
		activity.countDownTimer = null;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// On each tick the button is enabled only once six or more characters are typed, so it can
		// confirm but cannot request a new code while counting.
		if (activity.codeInput.getText().toString().trim().length() >= 6) {
			activity.getCodeAgainButton.setEnabled(true);
		} else {
			activity.getCodeAgainButton.setEnabled(false);
		}

		// Integer division truncates: 59999 ms left shows 59. A final tick under 1000 ms gives 0,
		// which hides the label.
		activity.countDownSeconds = (int) (millisUntilFinished / 1000);
		activity.codeTimeView.setVisibility((activity.countDownSeconds == 0 ? View.INVISIBLE : View.VISIBLE));
		Logger.logInfo(LoginActivity.TAG, "TIME HINT:" + activity.countDownSeconds);
		activity.codeTimeView.setText(String.format(activity.getCodeTimeFormat, activity.countDownSeconds));
	}
}
