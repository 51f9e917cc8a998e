/*
 * Long-press handler for call log rows. After the login check it reads the row index tagged under
 * ll_calllog_item_index and takes the entry at that index from the adapter of the current tab (0
 * all calls, otherwise missed). It stores that entry in the activity's selectedRecord and opens a
 * list dialog answered by the activity's itemClickListener. It returns false, leaving the press
 * unconsumed, when not logged in, when the index is negative or when no record is selected.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.view.CustomDialog;

final class CallLogLongClickListener implements View.OnLongClickListener {
    final CallLogActivity activity;

    CallLogLongClickListener(CallLogActivity activity1) {
        activity = activity1;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = true;
        if (!CommonUtil.checkLogin(activity)) {
            result = false;
        } else {

            int index = ((Integer) v.getTag(R.id.ll_calllog_item_index)).intValue();
            if (index < 0) {
                result = false;
            } else {
                if (activity.currentTab == 0) {
                    if (index <= activity.allCallsAdapter.getCount()) {
                        activity.selectedRecord = activity.allCallsAdapter.getItemAt(index);
                    }
                } else {
                    if (index <= activity.missedCallsAdapter.getCount()) {
                        activity.selectedRecord = activity.missedCallsAdapter.getItemAt(index);
                    }
                }

                if (activity.selectedRecord == null) {
                    result = false;
                } else {
                    SingleChoiceAdapter menuAdapter = new SingleChoiceAdapter(activity);
                    Contact contact = activity.selectedRecord.getContact();
                    // The menu always has details (8) and delete (10); chat (14) is added only for
                    // a callee contact and view contact (9) for any contact.
                    menuAdapter.setItemTextById(8, R.string.lately_call_logs);
                    if (contact != null && contact.isCallee()) {
                        menuAdapter.setItemTextById(14, R.string.btn_call_send_message);
                    }
                    if (contact != null) {
                        menuAdapter.setItemTextById(9, R.string.look_contact);
                    }
                    menuAdapter.setItemTextById(10, R.string.delete);
                    CustomDialog.showListDialog(activity, null, menuAdapter, activity.itemClickListener, null, null, null, null, true);
                }
            }
        }
        return result;
    }
}
