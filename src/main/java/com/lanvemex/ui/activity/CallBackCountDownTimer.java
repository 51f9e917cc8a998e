/*
 * Countdown timer for CallBackActivity that ignores ticks; when time runs out it first clears the
 * activity's countDownTimer field, then shows the success dialog.
 */
package com.lanvemex.ui.activity;

import android.os.CountDownTimer;

final class CallBackCountDownTimer extends CountDownTimer {
    final CallBackActivity activity;

    CallBackCountDownTimer(CallBackActivity activity1, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = activity1;
    }

    @Override
    public void onFinish() {
        activity.countDownTimer = null;
        activity.showSuccessDialog();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
