/*
 * Toggles the friend-recommend box and saves its new state to Prefs, but only when the network
 * check passes.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

/**
 * @category 推荐好友设置点击事件
 * 
 */
class SettingFriendRecommendClickListener implements View.OnClickListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingFriendRecommendClickListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 推荐好友
        if (Settings2.checkNetwork(activity)) {
            // When the check fails, the click changes nothing.
            activity.cbFriendRecommend.setChecked(!activity.cbFriendRecommend.isChecked());
            // The box is read after setChecked, so Prefs receives the toggled value.
            Prefs.setRecommendContact(activity.cbFriendRecommend.isChecked());
        }
    }

}
