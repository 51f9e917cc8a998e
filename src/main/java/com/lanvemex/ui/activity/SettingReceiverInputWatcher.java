/*
 * Watches the recipient field and turns its text into an invite tag as soon as the text forms a
 * mobile number. It refuses new input once the tag container is full and scrolls to the
 * container's last child after each non-empty edit.
 */
package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

/**
 * @category 输入短信受邀人处理
 * 
 */
class SettingReceiverInputWatcher implements TextWatcher {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingReceiverInputWatcher(SettingPageActivity activity) {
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
        // setText("") below calls this watcher again with empty text, and this length check stops
        // that second call.
        if (s.length() >= 1) {
            // Once the container holds 11 or more child views, the input is discarded with a
            // toast.
            if (activity.inviteTagContainer.getChildCount() >= 11) {
                activity.inviteEditText.setText("");
                CommonUtil.showToastRes(R.string.more_input_more_invite_receiver);
                return;
            }
            String numString = s.toString();
            // The text is not trimmed here, unlike in the focus listener. Partial input stays in
            // the field for more typing.
            if (CommonUtil.isMobileNumber(numString)) {
                // A number already tagged is not added again, but the field is still cleared.
                if (!activity.inviteTags.contains(numString)) {
                    activity.addInviteTag(numString, numString);
                    activity.inviteTags.add(numString);
                }
                activity.inviteEditText.setText("");
            }
            // This runs on every non-empty edit, so the view stays scrolled to the newest child.
            View lastView = activity.inviteTagContainer.getChildAt(
                    activity.inviteTagContainer.getChildCount() - 1);
            activity.scrollToView(lastView);
        }
    }

}
