/*
 * Watches a badge's text and, after each change, hides or shows the badge; only afterTextChanged
 * acts.
 */
package com.lanvemex.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 红点数字：没有数字或为 0 时隐藏，有数字时显示
 */
class DotTextWatcher implements TextWatcher {

    final TextView view;

    DotTextWatcher(TextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // The text is trimmed before the check: " 0 " or "" hides the badge, while "00" or "3"
        // shows it.
        view.setVisibility(text.length() == 0 || "0".equals(text) ? View.GONE : View.VISIBLE);
    }
}
