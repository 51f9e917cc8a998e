/*
 * Hides the soft keyboard of the search field as soon as the user starts dragging the invite list.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;

import com.lanvemex.common.CommonUtil;

/**
 * @category 邀请好友页面滚屏事件
 * 
 */
class SettingListScrollListener implements AbsListView.OnScrollListener {

    /**
     * 绑定主类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingListScrollListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    /**
     * onScroll is required by the interface but does nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only a touch-driven scroll hides the keyboard. The search field is fetched from
            // autoSearchView at that moment.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 隐藏键盘
                CommonUtil.hideKeyboard((Context) activity,
                        activity.autoSearchView.getSearchEditText());
                break;
            // Fling has its own case but takes no action, and the idle state has no case, so both
            // leave the keyboard as it is.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

}
