/*
 * Saves a toggle's state as the offline-call-alert preference, stored inverted, so a checked
 * button turns the alert off.
 */
package com.lanvemex.ui.activity;

import android.widget.CompoundButton;

import com.lanvemex.common.Prefs;

final class CheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {
	CheckedChangeListener() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Prefs.setOfflineCallAlert(!isChecked);
	}
}
