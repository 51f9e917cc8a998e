/*
 * Switches NewFriendsActivity's ViewPager to the page index fixed when this listener was built;
 * index 1, for example, opens the second page.
 */
package com.lanvemex.ui.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	final NewFriendsActivity activity;
	private int tabIndex = 0;
	

	public TabClickListener(NewFriendsActivity activity, int index) {
		this.activity = activity;
		this.tabIndex = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(tabIndex);
	}

}
