/*
 * Once playback completes, restores the audio manager to the mode given at construction and turns
 * the speakerphone off; a null manager makes the callback do nothing.
 */
package com.lanvemex.common;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioResetOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioManager audioManager;
    final int mode;

    AudioResetOnCompletionListener(AudioManager audioManager, int mode) {
        this.audioManager = audioManager;
        this.mode = mode;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (audioManager != null) {
            audioManager.setMode(mode);
            audioManager.setSpeakerphoneOn(false);
        }
    }
}
