/*
 * Adds one to the chat screen's recordSeconds and shows the new count with the seconds suffix, so
 * 3 becomes 4 and the label reads 4秒.
 */
package com.lanvemex.ui.activity;

class ChatTimerUpdateRunnable implements Runnable {
    final ChatTimerTask task;

    ChatTimerUpdateRunnable(ChatTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.recordSeconds = task.activity.recordSeconds + 1;
        task.activity.recordTimerText.setText((new StringBuilder()).append(task.activity.recordSeconds).append("秒").toString());
    }
}
