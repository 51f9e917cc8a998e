/*
 * Re-evaluates the chat send button after every edit; only afterTextChanged acts, and the other
 * two callbacks are empty.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the send button only while the input holds more than spaces.
 */
class ChatTextWatcher implements TextWatcher {
    final ChatActivity activity;

    ChatTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, "  " disables send while " hi " enables it.
        activity.sendMessageButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
