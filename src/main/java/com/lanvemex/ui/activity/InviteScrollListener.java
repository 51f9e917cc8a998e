package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lanvemex.common.CommonUtil;

/**
 * Scrolling the invite list by touch hides the keyboard.
 */
class InviteScrollListener implements AbsListView.OnScrollListener {
	final InviteOrTellFriendsActvity activity;

	InviteScrollListener(InviteOrTellFriendsActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			CommonUtil.hideKeyboard((Context) activity, (EditText) activity.searchView.getSearchEditText());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
