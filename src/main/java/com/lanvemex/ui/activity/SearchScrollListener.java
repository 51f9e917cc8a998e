/*
 * Hides the keyboard from the popup search field when the user starts dragging the popup list.
 * Other scroll states and onScroll do nothing. MessageScrollListener does the same for the main
 * search field.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;

import com.lanvemex.common.CommonUtil;

class SearchScrollListener implements AbsListView.OnScrollListener {
    
    final MessageActivity activity;
 

    SearchScrollListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            CommonUtil.hideKeyboard((Context) activity, activity.popupSearchView.getSearchEditText());
            break;
        }
    }

}
