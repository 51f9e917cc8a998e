/*
 * Fills the call log detail screen with one party's history. The source is picked in order:
 * searched records for the contact with irregularNumber, else merged records for irregularNumber,
 * else merged records for callNumber; when none applies, allCallLogs keeps its previous value. An
 * empty or null list finishes the screen. More than five records shows the more row and line and
 * gives the adapter only the first five, so 8 records show indexes 0 to 4.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.lanvemex.data.CallLogManager;

class CallLogInfoLoader implements Runnable {
    final CallLogInfoActivity activity;

    CallLogInfoLoader(CallLogInfoActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        if (activity.contact != null) {
            activity.allCallLogs = CallLogManager.getInstance().getSearchedRecords(activity.contact, activity.irregularNumber);
        } else if (!TextUtils.isEmpty(activity.irregularNumber)) {
            activity.allCallLogs = CallLogManager.getInstance().getMergedRecords(activity.irregularNumber);
        } else if (!TextUtils.isEmpty(activity.callNumber)) {
            activity.allCallLogs = CallLogManager.getInstance().getMergedRecords(activity.callNumber);
        }

        if ((activity.allCallLogs == null) || (activity.allCallLogs.size() <= 0)) {
            activity.finish();
        } else {
            if (activity.allCallLogs.size() > 5) {
                activity.moreTextView.setVisibility(View.VISIBLE);
                activity.moreLine.setVisibility(View.VISIBLE);
                activity.callLogAdapter.setRecords(activity.allCallLogs.subList(0, 5));
            } else {
                activity.callLogAdapter.setRecords(activity.allCallLogs);
            }
        }
    }
}
