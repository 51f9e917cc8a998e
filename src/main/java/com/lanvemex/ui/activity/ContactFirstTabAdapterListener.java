package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class ContactFirstTabAdapterListener implements AdapterBoundListener {
     final ContactActivity activity;

    ContactFirstTabAdapterListener(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public void onAdapterBound(BaseAdapter baseAdapter) {
        // Reacts only in search mode while tab 0 is current.
        if (!this.activity.searchMode || this.activity.currentTab != 0) {
            return;
        }
        // Results with an empty key show the search overlay, results with a key call
        // hideTransparentOverlay, and no results show the main overlay.
        if (baseAdapter.getCount() > 0) {
            if (TextUtils.isEmpty(this.activity.searchView.getSearchKey())) {
                this.activity.showSearchOverlay();
            } else {
                this.activity.hideTransparentOverlay();
            }
        } else {
            this.activity.showMainOverlay();
        }
    }
}
