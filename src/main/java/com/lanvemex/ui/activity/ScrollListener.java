/*
 * Hides the keyboard of a search view's edit text when the user starts dragging the list. The
 * two-argument constructor lets InviteScrollListener reuse it with the invite screen's search
 * view.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.ui.view.AutoSearchView;

/**
 * Scrolling a searchable list (here the add-local-friends list) by touch hides the keyboard.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final Context activity;
	final AutoSearchView searchView;

	ScrollListener(AddLocalFriendsActivity activity) {
		this(activity, activity.searchView);
	}

	ScrollListener(Context activity, AutoSearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only touch scrolling reacts; fling and idle states also arrive here and are ignored.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			CommonUtil.hideKeyboard(activity, searchView.getSearchEditText());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
