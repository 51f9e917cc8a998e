/*
 * Lets the user pick a home region. It requests the full region list tagged "req_tag_all_region",
 * and parseRegions splits it into level-1 and level-2 lists. A pick coming back with result code 1
 * sets the second-level name. returnResult then sends back "first|second" with result code 3,
 * reports the matched region id as event 501 and finishes.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.bean.AllRegions;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.adapter.RegionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionActivity extends TitleBaseActivity {
	ListView regionListView;
	private ImageView backButton;
	String firstLevelName;
	private String secondLevelName;
	RegionAdapter regionAdapter;
	List<AllRegions> allRegions;
	List<AllRegions> firstLevelRegions = new ArrayList<AllRegions>();
	List<AllRegions> secondLevelRegions = new ArrayList<AllRegions>();
	List<String> firstLevelNames = new ArrayList<String>();
	private ArrayList<String> secondLevelNames = new ArrayList<String>();
	ArrayList<String> regionNameList = new ArrayList<String>();

	@Override
	protected void onDestroy() {
		// Cancels both tagged requests so no region reply is handled after the screen is gone.
		ApiClient.cancelRequest("req_tag_all_region");
		ApiClient.cancelRequest("req_tag_update_region");
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_region;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		regionListView = (ListView) findViewById(R.id.activity_region_lv);
		backButton = (ImageView) findViewById(R.id.activity_region_btn_title_left);
		backButton.setOnClickListener(backClickListener);

		requestRegions();
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RegionActivity.this.finish();
		}
	};

	final void returnResult() {
		Intent intent = new Intent();
		// For first "A" and second "B" the result is "A|B"; with only "A" it is "A"; with neither
		// it is the empty string.
		if (!TextUtils.isEmpty(secondLevelName)) {
			intent.putExtra("first_level_return", firstLevelName + "|" + secondLevelName);
		} else {
			if (!TextUtils.isEmpty(firstLevelName)) {
				intent.putExtra("first_level_return", firstLevelName);
			} else
				intent.putExtra("first_level_return", "");
		}
		setResult(3, intent);
		reportSelectedRegion();
		finish();
	}

	/**
	 * 设置所选区域的ID
	 */
	private void reportSelectedRegion() {
		long regionId = getRegionId();
		// 0 means no name matched, and in that case no event is sent.
		if (regionId != 0L) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("native_region", regionId + "");
			UCore.getInstance().sendEvent(501, map);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回区域id值
	 * 
	 * @return id值
	 */
	public long getRegionId() {
		long regionId = 0L;
		// 匹配id
		if (!TextUtils.isEmpty(secondLevelName)) {
			// A linear scan; when names repeat, the last match wins.
			for (int i = 0; i < secondLevelRegions.size(); i++) {
				if (secondLevelName.equals(secondLevelRegions.get(i).getName())) {
					regionId = secondLevelRegions.get(i).getId();
				}
			}
		} else {
			if (!TextUtils.isEmpty(firstLevelName)) {
				for (int i = 0; i < firstLevelRegions.size(); i++) {
					if (firstLevelName.equals(firstLevelRegions.get(i).getName())) {
						regionId = firstLevelRegions.get(i).getId();
					}
				}
			}
		}
		return regionId;
	}

	private void requestRegions() {
		ApiClient.getAllRegions(new RegionsCallback(this), "req_tag_all_region");
	}

	final void parseRegions() {
		// Null entries and levels other than 1 or 2 are skipped. The lists are appended to, so a
		// second call would duplicate them.
		if (allRegions != null && allRegions.size() > 0) {
			for (AllRegions allRegion : allRegions) {

				if (allRegion != null) {
					if (allRegion.getLevel() == 1) {
						firstLevelNames.add(allRegion.getName());
						firstLevelRegions.add(allRegion);
					} else if (allRegion.getLevel() == 2) {
						secondLevelNames.add(allRegion.getName());
						secondLevelRegions.add(allRegion);
					}
				}
			}
		}
	}

	final void setItemClickListener() {
		regionListView.setOnItemClickListener(new RegionItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the second-level pick; an empty name leaves this screen open.
		if (resultCode == 1 && data != null) {
			secondLevelName = data.getExtras().getString("second_level_return");
			if (!TextUtils.isEmpty(secondLevelName)) {
				returnResult();
			}
		}
	}

	@Override
	public void handleUIEvent(Object sender, int eventId, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}
}
