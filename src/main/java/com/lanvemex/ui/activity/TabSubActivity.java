package com.lanvemex.ui.activity;

import com.lanvemex.common.TabTrackUtil;

public abstract class TabSubActivity extends BaseActivity{
	
	public void registerStats() {
		TabTrackUtil.register(this);
	}

	public void unregisterStats() {
		TabTrackUtil.unregister(this);
	}

}
