/*
 * Click handler that only dismisses the given CustomDialog; onClick never reads the
 * FirewallMemberActivity reference it keeps.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.ui.view.CustomDialog;

class DismissDialogClickListener implements View.OnClickListener {

	final FirewallMemberActivity activity;
	final CustomDialog dialog;
	
	DismissDialogClickListener(FirewallMemberActivity firewallMemberActivity, CustomDialog customDialog) {
		activity = firewallMemberActivity;
		this.dialog = customDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
