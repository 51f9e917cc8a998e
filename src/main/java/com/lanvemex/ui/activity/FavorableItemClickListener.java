/*
 * Sends a tapped offer row to the same ad-click handler that the banners use.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.http.result.AdsContentItem;

/**
 * 优惠活动列表：点击按广告的动作处理
 */
class FavorableItemClickListener implements AdapterView.OnItemClickListener {
    final AccountDurationActivity activity;

    FavorableItemClickListener(AccountDurationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is fetched by position and cast, so the list's adapter must hold ad
        // items.
        AdsActionHandler.handleAdClick(activity, (AdsContentItem) parent.getItemAtPosition(position));
    }
}
