/*
 * Dials the number of the tapped row on the call log detail screen and passes the screen's contact
 * along; a row whose item is null is ignored.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.CallLog2;

final class CallLogInfoItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogInfoActivity activity;

    CallLogInfoItemClickListener(CallLogInfoActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CallLog2 callLog = (CallLog2) activity.callLogListView.getItemAtPosition(position);
        if (callLog != null) {
            CommonUtil.dialNumber(activity, callLog.getNumber(), activity.contact);
        }
    }
}
