/*
 * Stores the tapped city and lets the activity return it. Because position indexes regions
 * directly, regions must hold the same order the list displays.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/** A city picked on SecondLevelRegionActivity: returned to RegionActivity. */
class SecondLevelRegionItemClickListener implements AdapterView.OnItemClickListener {

	final SecondLevelRegionActivity activity;

	SecondLevelRegionItemClickListener(SecondLevelRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedRegion = activity.regions.get(position);
		activity.returnResult();
	}
}
