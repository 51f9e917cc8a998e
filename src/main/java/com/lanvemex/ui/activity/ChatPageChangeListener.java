/*
 * Keeps the emoji page indicator in step with the emoji pager by moving it to each newly selected
 * page.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.ui.view.PageChangeListener;

final class ChatPageChangeListener implements PageChangeListener {
    final ChatActivity activity;

    ChatPageChangeListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int pageNo) {
        activity.emojiIndicator.setCurrentPosition(pageNo);
    }
}
