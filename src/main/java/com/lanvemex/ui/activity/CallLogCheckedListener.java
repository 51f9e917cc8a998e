/*
 * Check-all toggle for the call log screen: it selects or clears every entry in the adapter of the
 * current tab, where tab 0 means all calls and any other value missed calls.
 */
package com.lanvemex.ui.activity;

import android.widget.CompoundButton;

final class CallLogCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CallLogActivity activity;

    CallLogCheckedListener(CallLogActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.currentTab == 0) {
            activity.allCallsAdapter.selectAll(isChecked);
        } else {
            activity.missedCallsAdapter.selectAll(isChecked);
        }
    }
}
