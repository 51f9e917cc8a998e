/*
 * Reacts to the contact search box. It filters the adapter by the key, then shows the translucent
 * overlay, hides it, or shows the invite content, depending on searchMode and the number of
 * matches.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;

import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.view.SearchCallback;

/**
 * @category 搜索输入事件
 * 
 */
class SettingSearchListener implements SearchCallback {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingSearchListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClear() {
        // Clearing the search refreshes the invite hint and shows the overlay again.
        activity.updateInviteHint();
        activity.showInviteTranslucence();
    }

    @Override
    public void onSearch(String searchKey) {
        // The filter runs over all contacts and contactMap, and the adapter is then marked as not
        // filtering.
        String keyword = searchKey.toString();
        activity.contactAdapter.filter(ContactManager.getInstance()
                .filterBySearchKey(activity.contactAdapter.getAllContacts(),
                        activity.contactMap, keyword), keyword);
        activity.contactAdapter.setFiltering(false);
        // An empty key in search mode shows the overlay. Otherwise any match hides the overlay,
        // and zero matches in search mode show the invite content. Zero matches outside search
        // mode change nothing.
        if (TextUtils.isEmpty(searchKey) && activity.searchMode) {
            activity.showInviteTranslucence();
        } else {
            // 根据搜索结果判断
            if (activity.contactAdapter.getCount() > 0) {
                activity.hideInviteTranslucence();
            } else if (activity.contactAdapter.getCount() == 0 && activity.searchMode) {
                activity.showInviteContent();
            }
        }

    }

}
