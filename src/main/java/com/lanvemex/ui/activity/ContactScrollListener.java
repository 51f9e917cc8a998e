/*
 * Attached to the contact lists. Its only effect is in onScrollStateChanged, where the
 * touch-scroll state hides the keyboard opened for the search field's edit text.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;

import com.lanvemex.common.CommonUtil;

class ContactScrollListener implements AbsListView.OnScrollListener {
    final ContactActivity activity;

    ContactScrollListener(ContactActivity contactActivity) {
        super();
        this.activity = contactActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The keyboard hides as soon as the user starts dragging a list.
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                CommonUtil.hideKeyboard((Context) this.activity, this.activity.searchView.getSearchEditText());
                break;
            default:
        }
    }

    /**
     * Scroll position updates need no action.
     */
    @Override
    public void onScroll(AbsListView absListView, int offset, int total, int rmd) {
    }
}
