package com.lanvemex.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Follows a swipe of the phone fee pager with the free/paid tabs.
 */
class PhoneFeePageListener extends ViewPager.SimpleOnPageChangeListener {
	final SettingPageActivity activity;

	PhoneFeePageListener(SettingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.switchFreeAndPay(position);
	}
}
