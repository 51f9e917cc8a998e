package com.lanvemex.ui.activity;

import android.view.View;

/** The back icon of SecondLevelRegionActivity: leaves without a pick. */
class SecondLevelRegionClickListener implements View.OnClickListener {

	final SecondLevelRegionActivity activity;

	SecondLevelRegionClickListener(SecondLevelRegionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
