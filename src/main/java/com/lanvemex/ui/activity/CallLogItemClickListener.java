/*
 * Runs the action picked in the menu that CallLogLongClickListener opens for a call log entry,
 * always acting on the activity's selectedRecord. The position is matched against menu item ids,
 * of which 8, 9, 10 and 14 are the ones that listener adds. An entry with neither a number nor a
 * contact ignores every choice.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.Settings2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;

final class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogActivity activity;

    CallLogItemClickListener(CallLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String number = activity.selectedRecord.getNumber();
        Contact contact = activity.selectedRecord.getContact();

        if (TextUtils.isEmpty(number) && (contact == null)) {
            return;
        }

        String str;
        switch (position) {
            case 8:
                // The detail screen also gets the current tab, for example 1 when opened from the
                // missed calls tab.
                CallLogInfoActivity.launch(activity, activity.selectedRecord, activity.currentTab);
                break;
            case 10:
                // The confirm text names the contact when there is one, otherwise the record's
                // number; only the sure button has a listener, and that listener does the actual
                // delete.
                if (contact != null) {
                    str = MessageFormat.format(activity.getString(R.string.dialog_calllogs_delete), contact.getDisplayName());
                } else {
                    str = MessageFormat.format(activity.getString(R.string.dialog_calllogs_delete), activity.selectedRecord.getNumber());
                }
                CustomDialog.showAlertDialog(activity, activity.getString(R.string.dialog_btn_alert), str, activity.getString(R.string.dialog_btn_sure), new CallLogDeleteConfirmListener(this), activity.getString(R.string.dialog_btn_cancel), null);
                break;
            case 14:
                // The contact is used without a null check here; the menu offers item 14 only for
                // a contact whose isCallee() is true.
                if (Settings2.checkNetwork(activity)) {
                    ChatActivity.startIfLoggedIn(activity, contact, contact.getAppNumber());
                }
                break;
            case 11:
                // Items 11 and 12 also expect a contact, and call its app number or its raw
                // number.
                activity.callNumber(contact.getAppNumber(), contact);
                break;
            case 12:
                activity.callNumber(contact.getRawNumber(), contact);
                break;
            case 15:
                // Copies the record's number to the clipboard.
                CommonUtil.copyToClipboard(activity, number, "");
                break;
            case 13:
                // Prefers the record's own number and falls back to the contact's call number.
                if (TextUtils.isEmpty(number)) {
                    if (contact != null) {
                        activity.callNumber(contact.getCallNumber(), contact);
                    }
                } else {
                    activity.callNumber(number, contact);
                }
                break;
            case 9:
                ContactInfoActivity.open(activity, contact);
                break;
            case 16:
                // Offers to save the record's number as a new contact.
                if (activity.selectedRecord != null) {
                    String num = activity.selectedRecord.getNumber();
                    ContactHelper.showAddContactDialog(activity, num);
                }
                break;
        }
    }
}
