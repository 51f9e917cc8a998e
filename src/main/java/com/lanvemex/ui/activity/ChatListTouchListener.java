/*
 * On touch-down in the message list, it shows the keyboard for the input field, jumps to the last
 * message and hides the emoji panel.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class ChatListTouchListener implements View.OnTouchListener {
     final ChatActivity activity;

    ChatListTouchListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CommonUtil.showKeyboard(this.activity, this.activity.inputEditText);
                // With 10 messages the selection goes to index 9, the last row.
                this.activity.messageListView.setSelection(this.activity.messageAdapter.getCount() - 1);
                this.activity.hideEmojiPanel(false);
                break;
        }
        // Returning false lets the list go on handling the touch.
        return false;
    }
}
