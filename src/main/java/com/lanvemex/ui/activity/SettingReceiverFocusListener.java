/*
 * When the recipient field loses focus, turns its trimmed text into an invite tag if it is a
 * mobile number not already in inviteTags. It then clears the field.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.CommonUtil;

/**
 * @category 对输入受邀人链接添加聚焦监听
 * 
 */
class SettingReceiverFocusListener implements View.OnFocusChangeListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingReceiverFocusListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // 获取输入框中的文字，并判断是否为手机号码
            String tag = activity.inviteEditText.getText().toString().trim();
            // Input that is not a mobile number, or is a duplicate, is dropped without notice.
            if (CommonUtil.isMobileNumber(tag) &&
                    !activity.inviteTags.contains(tag)) {
                // The number is used for both addInviteTag arguments, and inviteTags is updated
                // with it so later duplicate checks see it.
                activity.addInviteTag(tag, tag);
                activity.inviteTags.add(tag);
            }
            // The field is cleared whether or not a tag was added.
            activity.inviteEditText.setText("");
        }
    }

}
