/*
 * Timer task that runs on the timer's thread and posts a ChatTimerUpdateRunnable to the activity's
 * handler, moving the label update onto that handler's thread.
 */
package com.lanvemex.ui.activity;

import java.util.TimerTask;

class ChatTimerTask extends TimerTask {
    final ChatActivity activity;

    ChatTimerTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getHandler().post(new ChatTimerUpdateRunnable(this));
    }
}
