/*
 * Deletes the selected entries of the current call log tab when tapped. It copies the adapter's
 * selection into a new list and sends event 402 with that list under del_logs and the tab (0 all
 * calls, 1 missed) under del_logs_type. It then removes the same items from the adapter and the
 * activity's backing list, leaves edit mode for that tab, and refreshes the empty-data tip.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

final class CallLogBatchDeleteListener implements View.OnClickListener {
    final CallLogActivity activity;

    CallLogBatchDeleteListener(CallLogActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        HashMap data = new HashMap();
        ArrayList records = new ArrayList();

        if (activity.currentTab == 0) {
            records.addAll(activity.allCallsAdapter.getSelectedItems());
            data.put("del_logs", records);
            data.put("del_logs_type", 0);
            activity.manager.sendEvent(402, data);
            activity.allCallsAdapter.removeItems(records);
            activity.allCallRecords.removeAll(records);
            activity.setAllCallsEditMode(false);
        } else {
            records.addAll(activity.missedCallsAdapter.getSelectedItems());
            activity.missedCallsAdapter.removeItems(records);
            activity.missedCallRecords.removeAll(records);
            data.put("del_logs", records);
            data.put("del_logs_type", 1);
            activity.manager.sendEvent(402, data);
            activity.setMissedCallsEditMode(false);
        }
        activity.updateNoDataTips();
    }
}
