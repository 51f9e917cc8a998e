/*
 * Runs after the message adapter is rebound and keeps the screen in step with the new data: the
 * edit link in the title, the empty view, the search overlays and the parent tab's bottom menu.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class MessageDataObserver implements AdapterBoundListener {

	final MessageActivity	activity;

	MessageDataObserver(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		// In edit mode during search with all checked, the new results are selected before the
		// views are updated; otherwise the user's picks stay.
		if (activity.editMode && activity.searchMode && activity.checkAllBox.isChecked()) {
			activity.messageAdapter.selectAll();
		}
		// When there are rows, the edit link shows unless the list is already multi-selecting, and
		// the empty view hides.
		if (activity.messageAdapter.getCount() > 0) {
			if (!activity.messageAdapter.isMultiSelect()) {
				activity.titleLeftText.setVisibility(View.VISIBLE);
			}
			if (activity.emptyView != null && activity.emptyView.getVisibility() == View.VISIBLE) {
				activity.emptyView.setVisibility(View.GONE);
			}

			// During search, an empty key shows the search overlay and, in edit mode, hides the
			// bottom menu. A typed key hides the overlay and shows the menu.
			if (activity.searchMode) {
				// The parent is cast to TabActivity, so this activity must be hosted in one.
				TabActivity parent = (TabActivity) activity.getParent();
				if (TextUtils.isEmpty(activity.searchView.getSearchKey())) {
					activity.showSearchTrans();
					if (activity.editMode) {
						parent.setBottomMenuVisible(false);
					}
				} else {
					activity.hideSearchTrans();
					if (activity.editMode) {
						parent.setBottomMenuVisible(true);
					}
				}
			}
		} else {
			// With no rows there is nothing to edit, so the link hides.
			activity.titleLeftText.setVisibility(View.GONE);
			if (activity.searchMode) {
				if (TextUtils.isEmpty(activity.searchView.getSearchKey())) {
					activity.showSearchTrans();
				} else {
					// A key with no matches shows the main overlay instead of the search one.
					activity.showMainTrans();
				}
				if (activity.editMode) {
					((TabActivity) activity.getParent()).setBottomMenuVisible(false);
				}
			}
		}
	}

}
