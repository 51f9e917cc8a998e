/*
 * Routes clicks on the invite page's toolbar and overlay by view id. It enters or leaves the
 * invite search, opens a recipient-editing page, or submits the SMS invite.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;

/**
 * @category 处理邀请好友页面工具条点击事件
 * 
 */
class SettingToolbarClickListener implements View.OnClickListener {

    /**
     * 绑定主類
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingToolbarClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_search_back:
                // The back icon and the overlay both leave search through exitInviteSearch.
                activity.exitInviteSearch();
                break;
            // Clears the search and filtering, then opens a new SettingPageActivity with page 33,
            // receiver editing on and the current tellNewFriends flag.
            case R.id.btn_title_right:
                activity.autoSearchView.clearSearch();
                activity.contactAdapter.setFiltering(false);
                intent = new Intent(activity, SettingPageActivity.class);
                intent.putExtra("SETTING_PAGE", 33);
                intent.putExtra("key_edit_receive", true);
                intent.putExtra("key_tell_newfriends", activity.tellNewFriends);
                // is_temp_msg is copied only when this activity itself was started with it set to
                // true.
                if (activity.getIntent().getBooleanExtra("is_temp_msg", false)) {
                    intent.putExtra("is_temp_msg", true);
                }
                activity.startActivity(intent);
                break;
            case R.id.autoSearchView_search:
                // 进入邀请搜索
                activity.enterInviteSearch();
                break;
            case R.id.btn_invite_friends_sms:
                // 发送短信邀请
                activity.submitInvite(false);
                break;
            // Tapping the translucent overlay leaves search, the same as the back icon. Ids not
            // listed in the switch do nothing.
            case R.id.include_invite_friends_trans:
                // 退出邀请搜索
                activity.exitInviteSearch();
                break;
        }

    }

}
