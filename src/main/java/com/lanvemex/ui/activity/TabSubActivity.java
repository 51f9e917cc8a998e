package com.lanvemex.ui.activity;

import com.lanvemex.common.Analytics;

public abstract class TabSubActivity extends BaseActivity{
	
	public void registerStats() {
		Analytics.register(this);
	}

	public void unregisterStats() {
		Analytics.unregister(this);
	}

}
