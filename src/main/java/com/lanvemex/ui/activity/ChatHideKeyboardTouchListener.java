/*
 * On the first touch of a gesture, closes the emoji panel and hides the soft keyboard for
 * whichever view has focus.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class ChatHideKeyboardTouchListener implements View.OnTouchListener {
     final ChatActivity activity;

    ChatHideKeyboardTouchListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.hideEmojiPanel(false);
                CommonUtil.hideKeyboard(this.activity, this.activity.getCurrentFocus());
                break;
        }
        // Returning false leaves the event to the touched view, so its scrolling and clicks still
        // work.
        return false;
    }
}
