package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.bean.AllRegions;

/**
 * A province picked on RegionActivity. The back-end lists each province followed by its cities
 * (level 2); with cities the second level opens for a pick, without them the province is returned.
 */
class RegionItemClickListener implements AdapterView.OnItemClickListener {

	final RegionActivity activity;

	RegionItemClickListener(RegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AllRegions province = activity.firstLevelRegions.get(position);
		activity.firstLevelName = province.getName();
		activity.regionNameList.clear();
		for (int i = activity.allRegions.indexOf(province) + 1; i < activity.allRegions.size()
				&& activity.allRegions.get(i).getLevel() == 2; i++) {
			activity.regionNameList.add(activity.allRegions.get(i).getName());
		}
		if (activity.regionNameList.isEmpty()) {
			activity.returnResult();
			return;
		}
		Intent intent = new Intent(activity, SecondLevelRegionActivity.class);
		intent.putStringArrayListExtra("second_level", activity.regionNameList);
		activity.startActivityForResult(intent, 1);
	}
}
