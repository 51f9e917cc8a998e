/*
 * Handles a failed outgoing call. It acts only while the activity's callState is TYPE_OUTGOING and
 * does nothing in any other state. It brings the menu back, tears down the call's audio, plays the
 * close sound, and shows an alert whose confirm button ends the call through
 * CallFailConfirmListener.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.CustomDialog;

class CallFailRunnable implements Runnable {

    final CallActivity activity;

    CallFailRunnable(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.callState == CallActivity.TYPE_OUTGOING) {
            // Makes sure the menu layout is visible before the alert appears.
            if (activity.menuLayout.getVisibility() != View.VISIBLE) {
                activity.menuLayout.setVisibility(View.VISIBLE);
            }
            // Stops the call helper, posts event 142 with no payload, and switches the voice
            // engine's audio mode off. It then plays the close sound on the current speaker
            // setting.
            activity.callHelper.stop();
            activity.eventManager.post(142, null);
            activity.voiceEngine.setAudioMode(false);
            CommonUtil.playSound(R.raw.qav_video_close, activity.speakerOn);
            // The confirm listener gets this runnable rather than the activity, and reaches the
            // activity through the runnable's field.
            CustomDialog.showAlertDialog(activity, activity.getString(R.string.dialog_title_alert), activity.getString(R.string.alert_call_fail), activity.getString(R.string.dialog_btn_sure), new CallFailConfirmListener(this), null, null);
        }
    }
}
