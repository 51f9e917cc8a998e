/*
 * After the contact adapter is bound, enables the SMS invite button only when the filtered contact
 * list is non-null and has at least one entry; otherwise it disables the button.
 */
package com.lanvemex.ui.activity;

import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

/**
 * @category 处理通讯录显示适配器监听事件
 * 
 */
class SettingContactsAdapterListener implements AdapterBoundListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingContactsAdapterListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdapterBound(BaseAdapter adapter) {
        // The adapter argument is ignored; the activity's own contactAdapter is read, so a null
        // list and an empty list both disable the button.
        if (activity.contactAdapter.getFilteredContacts() != null &&
                activity.contactAdapter.getFilteredContacts().size() > 0) {
            activity.inviteSmsButton.setEnabled(true);
        } else {
            activity.inviteSmsButton.setEnabled(false);
        }
    }

}
