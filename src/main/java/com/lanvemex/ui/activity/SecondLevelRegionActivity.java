/*
 * Shows a list of region names supplied by the caller and returns the one chosen. The names arrive
 * as the "second_level" string-list extra, and an adapter is set only when that list is non-empty.
 * Taps go to an item-click helper built with this activity. returnResult sends selectedRegion back
 * under "second_level_return" with result code 1.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.ui.adapter.RegionAdapter;

import java.util.ArrayList;

public class SecondLevelRegionActivity extends TitleBaseActivity {
	private ImageView backIcon;
	private ListView regionList;
	ArrayList<String> regions;
	String selectedRegion;
	RegionAdapter regionAdapter;

	View.OnClickListener clickListener = new SecondLevelRegionClickListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_region;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		regionList = (ListView) findViewById(R.id.activity_region_lv);
		// getExtras() must be non-null, so the launching intent has to carry extras; a missing key
		// only yields null regions.
		regions = getIntent().getExtras().getStringArrayList("second_level");
		if (regions != null && regions.size() != 0) {
			regionAdapter = new RegionAdapter(this, regions);
			regionList.setAdapter(regionAdapter);
		}
		backIcon = (ImageView) findViewById(R.id.activity_region_btn_title_left);
		backIcon.setOnClickListener(clickListener);
		initViews();
	}

	private void initViews() {
		// Attached even when no adapter was set, in which case the list has no rows to tap.
		regionList.setOnItemClickListener(new SecondLevelRegionItemClickListener(this));
	}
	
	final void returnResult(){
		Intent intent = new Intent();
		// A region that was never chosen is returned as an empty string rather than null.
		if(selectedRegion == null){
			selectedRegion = "";
		}
		intent.putExtra("second_level_return",selectedRegion);
		setResult(1,intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still hands the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleUIEvent(Object sender, int actionId, Object param) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

}
