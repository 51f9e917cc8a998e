/*
 * Time limit for a chat voice recording: ticks are ignored, and when the limit passes it shows the
 * time-is-up toast and calls stopRecording(true) on the chat screen.
 */
package com.lanvemex.ui.activity;

import android.os.CountDownTimer;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

class ChatRecordCountDownTimer extends CountDownTimer {
    final ChatActivity activity;

    ChatRecordCountDownTimer(ChatActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        CommonUtil.showToast(activity.getString(R.string.record_time_is_up));
        activity.stopRecording(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
