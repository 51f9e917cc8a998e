package com.lanvemex.ui.activity;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.EditText;

import com.lanvemex.common.CommonUtil;

/**
 * Scrolling the contact picker by touch hides the keyboard.
 */
class ChooseContactScrollListener implements AbsListView.OnScrollListener {
	final ChooseContactActivity activity;

	ChooseContactScrollListener(ChooseContactActivity activity) {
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
