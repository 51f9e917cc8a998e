package com.lanvemex.ui.activity;

import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

import java.util.ArrayList;

/**
 * The picker returns one contact: a new tick replaces the earlier one. While searching, a result
 * list uncovers the contacts and an empty one shows the result mask.
 */
class ChooseContactItemListener implements AdapterBoundListener {
	final ChooseContactActivity activity;

	ChooseContactItemListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		ArrayList selected = activity.contactAdapter.getSelectedContacts();
		if (selected.size() > 1) {
			selected.subList(0, selected.size() - 1).clear();
			adapter.notifyDataSetChanged();
		}
		if (activity.isSearching) {
			if (adapter.getCount() > 0) {
				activity.hideMask();
			} else {
				activity.showResultMask();
			}
		}
	}
}
