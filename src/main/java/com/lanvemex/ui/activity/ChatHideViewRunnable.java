/*
 * Swaps the emoji panel for the keyboard: it hides the panel, restores the input height, then
 * shows the keyboard on the message input field.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;

class ChatHideViewRunnable implements Runnable {
     final ChatActivity activity;

    ChatHideViewRunnable(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        this.activity.emojiLayout.setVisibility(View.GONE);
        this.activity.resetInputHeight();
        CommonUtil.showKeyboard(this.activity, this.activity.inputEditText);
    }
}
