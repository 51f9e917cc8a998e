/*
 * Runnable that starts the chat screen's recordAnim animation when run.
 */
package com.lanvemex.ui.activity;

class ChatTimerStartRunnable implements Runnable {
    final ChatActivity activity;

    ChatTimerStartRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordAnim.start();
    }
}
