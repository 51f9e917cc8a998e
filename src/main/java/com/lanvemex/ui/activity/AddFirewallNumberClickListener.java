/*
 * Handles the confirm button of the add-number dialog. It reads the trimmed name and number and
 * rejects an empty number or one already listed, showing a toast. Otherwise it stores a
 * NumberMatcher through the activity's firewallManager, reloads the member list into the adapter
 * and closes the dialog. On either rejection the dialog stays open, so the user can correct the
 * input.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.NumberMatcher;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Add firewall number click listener.
 */
class AddFirewallNumberClickListener implements View.OnClickListener {
	
	final FirewallMemberActivity activity;
	final EditText nameInput, numberInput;
	final CustomDialog dialog;
	
	AddFirewallNumberClickListener(FirewallMemberActivity firewallMemberActivity, 
			EditText nameEditText, EditText numberEditText, CustomDialog customDialog) {
		activity = firewallMemberActivity;
		this.nameInput = nameEditText;
		this.numberInput = numberEditText;
		this.dialog = customDialog;
	}
	
	@Override
	public void onClick(View view) {
		String name = nameInput.getText().toString().trim();
		String number = numberInput.getText().toString().trim();
		NumberMatcher matcher = new NumberMatcher();
		// The label is set before validation, but the matcher is only stored once both checks
		// pass.
		matcher.setLabel(name);

		if (TextUtils.isEmpty(number)) {
			CommonUtil.showToast(activity.getString(R.string.telephone_null));
		} else if (activity.firewallManager.containsItem(number)) {
			CommonUtil.showToast(activity
					.getString(R.string.firewall_number_is_exist));
			numberInput.setText("");
			numberInput.requestFocus();
		} else {
			matcher.setPattern(number);
			activity.firewallManager.addItem(matcher);
			// The list is read back from the manager instead of being appended locally, so the
			// adapter shows what was stored; a null result leaves the adapter as it was.
			activity.memberList = activity.firewallManager.getItems();
			if (activity.memberList != null) {
				activity.memberAdapter.setMembers(activity.memberList);
			} 
			dialog.dismiss();
		}

	}

}
