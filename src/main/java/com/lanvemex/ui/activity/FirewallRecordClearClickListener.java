/*
 * Empties the firewall manager's record store, then the record adapter, so the store and the shown
 * list are cleared together on click.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * Clear all firewall records click listener.
 */
class FirewallRecordClearClickListener implements View.OnClickListener {

	final FirewallRecordActivity activity;
	
	FirewallRecordClearClickListener(FirewallRecordActivity firewallRecordActivity) {
		activity = firewallRecordActivity;
	}
	
	@Override
	public void onClick(View v) {

		activity.firewallManager.clearAll();
		activity.recordAdapter.clear();
	}

}
