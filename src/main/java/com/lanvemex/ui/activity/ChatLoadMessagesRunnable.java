/*
 * Loads the stored messages for the activity's phone number into pendingMessages and messages.
 * Then loadMoreMessages(false) fills the first page and the list scrolls to its end.
 */
package com.lanvemex.ui.activity;

class ChatLoadMessagesRunnable implements Runnable {
     final ChatActivity activity;

    ChatLoadMessagesRunnable(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        this.activity.pendingMessages = this.activity.msgLogManager.getLogsByNumber(this.activity.phoneNumber);
        this.activity.messages.addAll(this.activity.pendingMessages);
        this.activity.loadMoreMessages(false);
        this.activity.messageListView.setSelection(this.activity.messageAdapter.getCount());
    }
}
