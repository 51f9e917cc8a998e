/*
 * Runs when the list asks for older messages. loadMoreMessages(true) loads the next batch, and a
 * toast appears when it returns false. The list's pull state is reset in both cases.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.ActionCallback;

class ChatLoadMoreListener implements ActionCallback {
     final ChatActivity activity;

    ChatLoadMoreListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void onAction() {
        if (!this.activity.loadMoreMessages(true)) {
            CommonUtil.showToastRes(R.string.chat_no_more_message);
        }
        this.activity.messageListView.resetState();
    }
}
