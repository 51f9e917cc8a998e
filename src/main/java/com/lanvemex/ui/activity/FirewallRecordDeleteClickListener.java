/*
 * Deletes one record on click, removing the same CallTime from the firewall manager's store and
 * from the record adapter.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.data.call.CallTime;

/**
 * Delete firewall record item click listener.
 */
class FirewallRecordDeleteClickListener implements View.OnClickListener {
	
	final FirewallRecordActivity activity;
	/**
	 * The record this listener removes, fixed when the listener is constructed.
	 */
	final CallTime callTime;
	
	FirewallRecordDeleteClickListener(FirewallRecordActivity firewallRecordActivity, CallTime ct) {
		activity = firewallRecordActivity;
		callTime = ct;
	}
	
	@Override
	public void onClick(View v) {
		activity.firewallManager.removeShareRecord(callTime);
		activity.recordAdapter.removeRecord(callTime);
	}

}
