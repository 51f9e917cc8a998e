/*
 * On any focus change the emoji panel is hidden; when the message edit box gains focus, the list
 * also scrolls to its last message.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

final class ChatFocusChangeListener implements View.OnFocusChangeListener {
    final ChatActivity activity;

    ChatFocusChangeListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_chat_edit_content && hasFocus) {
            activity.messageListView.setSelection(activity.messageAdapter.getCount() - 1);
        }
        activity.hideEmojiPanel(false);
    }
}
