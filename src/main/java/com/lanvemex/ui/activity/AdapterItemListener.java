package com.lanvemex.ui.activity;

import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

/**
 * While searching, a result list uncovers the contacts and an empty one shows the result mask.
 */
class AdapterItemListener implements AdapterBoundListener {
	final AddLocalFriendsActivity activity;

	AdapterItemListener(AddLocalFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		if (activity.searchMode) {
			if (adapter.getCount() > 0) {
				activity.hideMask();
			} else {
				activity.showResultMask();
			}
		}
	}
}
