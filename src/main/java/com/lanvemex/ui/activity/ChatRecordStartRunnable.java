/*
 * Starts a voice recording for the chat's phone number: it builds a VoiceRecorder, calls
 * beginRecording and then start, stores the start time in milliseconds, and then calls the
 * screen's startRecording.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.common.VoiceRecorder;

class ChatRecordStartRunnable implements Runnable {
    final ChatActivity activity;

    ChatRecordStartRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.audioRecorder = new VoiceRecorder(activity.phoneNumber);
        activity.audioRecorder.beginRecording();
        activity.audioRecorder.start();
        activity.recordStartTime = System.currentTimeMillis();
        activity.startRecording();
    }
}
