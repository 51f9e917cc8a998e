package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lanvemex.common.CommonUtil;

/**
 * Scrolling the add-local-friends list by touch hides the keyboard.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final AddLocalFriendsActivity activity;

	ScrollListener(AddLocalFriendsActivity activity) {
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
