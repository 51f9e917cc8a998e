/*
 * On a playback error, restores the audio manager to the given mode and turns the speakerphone
 * off, doing nothing when the manager is null.
 */
package com.lanvemex.common;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioResetOnErrorListener implements MediaPlayer.OnErrorListener {
    final AudioManager audioManager;
    final int mode;

    AudioResetOnErrorListener(AudioManager audioManager, int mode) {
        this.audioManager = audioManager;
        this.mode = mode;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (audioManager != null) {
            audioManager.setMode(mode);
            audioManager.setSpeakerphoneOn(false);
        }

        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener.
        return false;
    }
}
