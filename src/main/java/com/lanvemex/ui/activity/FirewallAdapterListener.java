/*
 * Forwards each adapter-bound notification to FirewallMemberActivity.updateInterceptRow, without
 * looking at which adapter was bound.
 */
package com.lanvemex.ui.activity;

import android.widget.BaseAdapter;

import com.lanvemex.ui.adapter.AdapterBoundListener;

class FirewallAdapterListener implements AdapterBoundListener {
	final FirewallMemberActivity activity;

	FirewallAdapterListener(FirewallMemberActivity firewallMemberActivity) {
		activity = firewallMemberActivity;
	}

	@Override
	public void onAdapterBound(BaseAdapter adapter) {
		activity.updateInterceptRow();
	}
}
