/*
 * Switches voice output with the proximity sensor. Near the ear it turns the speakerphone off and
 * uses call mode; away from it, it turns the speakerphone back on with normal mode.
 */
package com.lanvemex.ui.activity;

import android.media.AudioManager;

import com.lanvemex.common.ProximityListener;

class ChatSpeakerModeListener implements ProximityListener {
     final ChatActivity activity;

    ChatSpeakerModeListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void onNear() {
        this.activity.audioManager.setSpeakerphoneOn(false);
        this.activity.audioManager.setMode(AudioManager.MODE_IN_CALL);
    }

    @Override
    public void onFar() {
        this.activity.audioManager.setSpeakerphoneOn(true);
        this.activity.audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
