/*
 * Keeps the share screen in step with its text field. After each edit it shows the trimmed length,
 * rebuilds shareContent as the trimmed text plus hideDownloadUrl, and enables the OK button only
 * when the text is not empty.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {
    final ShareActivity activity;

    ShareTextWatcher(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text != null) {
            // The length counts only the trimmed text, so "  hi " shows 2, and the appended URL is
            // not included.
            activity.lengthText.setText(text.length() + "");
            // hideDownloadUrl is always appended to what the user typed, even when that text is
            // empty.
            activity.shareContent = text
                    + activity.hideDownloadUrl;
            // 当分享内容为空时，确定按钮处于不可点击状态
            if (TextUtils.isEmpty(text)) {
                activity.okButton.setEnabled(false);
            } else {
                activity.okButton.setEnabled(true);
            }
        } else {
            activity.lengthText.setText("0");
            activity.okButton.setEnabled(false);
        }
    }
}
