/*
 * Reacts to taps in the contact detail list. Only position 13 does anything: once
 * Settings2.checkNetwork passes, it asks for confirmation to delete the friend. Other positions
 * are ignored.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.Settings2;

class ContactInfoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
     final ContactInfoActivity activity;

    ContactInfoItemClickListener(ContactInfoActivity contactInfoActivity) {
        super();
        this.activity = contactInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        switch (position) {
            case 13:
                if (Settings2.checkNetwork(activity)) {
                    activity.confirmDeleteFriend();
                }
                break;
        }
    }
}
