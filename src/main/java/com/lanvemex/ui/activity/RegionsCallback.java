/*
 * Fills RegionActivity's first-level list from the regions response. The whole list is stored on
 * the activity and parsed there. The names are then shown through a new RegionAdapter, and item
 * clicks are wired last.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.AllRegionsResult;
import com.lanvemex.ui.adapter.RegionAdapter;

/** RegionActivity's region request: lists the provinces (level 1) once they arrive. */
class RegionsCallback extends HttpCallback<AllRegionsResult> {

	final RegionActivity activity;

	RegionsCallback(RegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(AllRegionsResult result) {
		// A null result or null data leaves the screen as it was, with no adapter or click
		// listener set.
		if (result == null || result.getData() == null) {
			return;
		}
		activity.allRegions = result.getData();
		activity.parseRegions();
		activity.regionAdapter = new RegionAdapter(activity, activity.firstLevelNames);
		activity.regionListView.setAdapter(activity.regionAdapter);
		activity.setItemClickListener();
	}
}
