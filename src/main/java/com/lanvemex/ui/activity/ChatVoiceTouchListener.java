/*
 * Drives push-to-talk recording on the record button. Touch-down checks storage and starts a
 * recording when the button is clickable and no recorder exists. Moving switches between the timer
 * and cancel hints by vertical distance from the press point. Lifting or cancelling calls
 * stopRecording, which keeps the recording only within popupOffsetY. pressY and touchY live on the
 * activity so they persist between events.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

class ChatVoiceTouchListener implements View.OnTouchListener {
     final ChatActivity activity;

    ChatVoiceTouchListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;
        // Touches on any other view return false, as not handled.
        if (view == this.activity.recordAudioButton) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This guard stops a second press from starting anything while a recorder
                    // exists or the button is not clickable.
                    if (this.activity.recordAudioButton.isClickable() && this.activity.audioRecorder == null) {
                        this.activity.stopVoice();
                        this.activity.recordAudioButton.setText(R.string.chat_ptt_pressed);
                        this.activity.recordAudioButton.setBackgroundResource(R.drawable.btn_chat_send_press);
                        // Clearing clickable makes the guard fail for later presses. Any scheduled
                        // resetRecordButtonTask is cancelled so it does not run during this press.
                        this.activity.recordAudioButton.setClickable(false);
                        this.activity.getHandler().removeCallbacks(this.activity.resetRecordButtonTask);
                        // Storage level 1 posts recordStartTask. Levels 0 and 2 only show a toast,
                        // and the button keeps its pressed text and background.
                        switch (CommonUtil.getStorageLevel()) {
                            case 0:
                                CommonUtil.showToast(this.activity.getString(R.string.record_error_sdcard_not_available));
                                break;
                            case 1:
                                this.activity.getHandler().post(this.activity.recordStartTask);
                                break;
                            case 2:
                                CommonUtil.showToast(this.activity.getString(R.string.record_error_space_not_enough));
                                break;
                        }
                        // Both coordinates start at the press point, so the distance stays zero
                        // until a move event arrives.
                        this.activity.pressY = event.getY();
                        this.activity.touchY = this.activity.pressY;
                        break;
                    }
                    break;
                // Example with pressY 300 and popupOffsetY 100: releasing at 350 gives distance 50
                // and stopRecording(true), while releasing at 450 gives 150 and
                // stopRecording(false).
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Sliding farther than the offset cancels the recording
                    this.activity.stopRecording(!(Math.abs(this.activity.touchY - this.activity.pressY) > this.activity.popupOffsetY));
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.activity.touchY = event.getY();
                    // Within the offset the timer shows and the cancel hint hides; beyond it the
                    // reverse happens. A null layout is skipped.
                    if (!(Math.abs(this.activity.touchY - this.activity.pressY) > this.activity.popupOffsetY)) {
                        if (this.activity.recordTimerLayout != null) {
                            this.activity.recordTimerLayout.setVisibility(View.VISIBLE);
                        }
                        if (this.activity.recordCancelLayout != null) {
                            this.activity.recordCancelLayout.setVisibility(View.INVISIBLE);
                            break;
                        }
                    } else {
                        if (this.activity.recordTimerLayout != null) {
                            this.activity.recordTimerLayout.setVisibility(View.INVISIBLE);
                        }
                        if (this.activity.recordCancelLayout != null) {
                            this.activity.recordCancelLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    break;
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
