/*
 * Enables the invite button only while the watched text has non-whitespace content, checked again
 * after every edit.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * @category 输入内容变化时更新按钮状态
 * 
 */
class SettingSearchTextWatcher implements TextWatcher {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingSearchTextWatcher(SettingPageActivity activity) {
        this.activity = activity;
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
        // Text is trimmed first, so input of only spaces counts as empty and disables the button.
        if (TextUtils.isEmpty(s.toString().trim())) {
            // Both branches check inviteButton for null, so the watcher does nothing when the
            // button is absent.
            if (activity.inviteButton != null) {
                activity.inviteButton.setEnabled(false);
            }
        } else {
            if (activity.inviteButton != null) {
                activity.inviteButton.setEnabled(true);
            }
        }
    }
}
