package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

/**
 * Add-local-friends search: the search box enters search, the back arrow and the mask leave it.
 */
class SearchClickListener implements View.OnClickListener {
	final AddLocalFriendsActivity activity;

	SearchClickListener(AddLocalFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.autoSearchView_search) {
			activity.enterSearchMode();
		} else {
			activity.exitSearchMode();
		}
	}
}
