/*
 * When the media player completes playback, calls the chat screen's stopVoice, the same method
 * used when another message starts playing.
 */
package com.lanvemex.ui.activity;

import android.media.MediaPlayer;

final class ChatPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatActivity activity;

    ChatPlaybackCompletionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.stopVoice();
    }
}
