/*
 * Runs whenever the message adapter is bound. It shows the title's right-hand text only when
 * messages exist and multi-select is off, and hides it otherwise.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class ChatEmptyStateListener implements AdapterBoundListener {
     final ChatActivity activity;

    ChatEmptyStateListener(ChatActivity chatActivity) {
        super();
        this.activity = chatActivity;
    }

    @Override
    public void onAdapterBound(BaseAdapter baseAdapter) {
        if (this.activity.messageAdapter.getCount() > 0 && !this.activity.multiSelectMode) {
            this.activity.titleRightText.setVisibility(View.VISIBLE);
        } else {
            this.activity.titleRightText.setVisibility(View.GONE);
            // An empty conversation with no contact closes the chat screen.
            if (this.activity.messageAdapter.getCount() == 0 && this.activity.contact == null) {
                this.activity.finish();
            }
        }
    }
}
