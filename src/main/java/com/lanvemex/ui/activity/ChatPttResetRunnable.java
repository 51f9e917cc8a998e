/*
 * Returns the chat screen's record button to its idle look: clickable again, with the normal label
 * and the normal background.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;

class ChatPttResetRunnable implements Runnable {
    final ChatActivity activity;

    ChatPttResetRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordAudioButton.setClickable(true);
        activity.recordAudioButton.setText(R.string.chat_ptt_normal);
        activity.recordAudioButton.setBackgroundResource(R.drawable.btn_chat_send_normal);
    }
}
