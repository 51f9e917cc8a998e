/*
 * Handles the confirm tap of an add-contact dialog. It closes the dialog, then trims and checks
 * the typed number. It sends an add request with the trimmed message text only when every check
 * passes and the network is up. Each rejected case shows its own toast and sends nothing.
 */
package com.lanvemex.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.view.CustomDialog;

final class AddFriendClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final EditText numberInput;
    final EditText messageInput;

    AddFriendClickListener(CustomDialog dialog, EditText numberInput, EditText messageInput) {
        this.dialog = dialog;
        this.numberInput = numberInput;
        this.messageInput = messageInput;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        String number = numberInput.getText().toString().trim();
        // This check runs before the prefix rule. An input ending in this exact suffix gets the
        // warning toast even though it also starts with 95013.
        if (number.endsWith("95013790000")) {
            CommonUtil.showToastRes(R.string.alert_valid_lanvemex_number_warning);
        } else if (TextUtils.isEmpty(number) || !number.startsWith("95013")) {
            CommonUtil.showToastRes(R.string.alert_valid_lanvemex_number);
        } else {
            // 是否已经是联系人
            if (ContactManager.getInstance().findRosterContact(number) != null) {
                CommonUtil.showToastRes(R.string.alert_exist_lanvemex_number);
                return;
            }
            // 是否添加自己
            if (number.equals(Prefs.getNumber())) {
                CommonUtil.showToastRes(R.string.alert_cannot_add_myself);
                return;
            }

            // The roster and self checks run before the network check, so an existing contact or
            // the user's own number is reported even while offline.
            if (Settings2.isNetworkAvailable()) {
                ContactHelper.sendAddRequest(number, messageInput.getText().toString().trim());
                CommonUtil.showToastRes(R.string.alert_add_request_had_send);
            } else {
                CommonUtil.showToastRes(R.string.network_error);
            }
        }
    }
}
