package com.lanvemex.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.core.UCore;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.ui.activity.AddXmppFriendActivity;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Friend requests: the add-friend dialog, the add-friend screen for a known number, and the
 * request itself (event 210, which XmppCore turns into a roster entry).
 */
public class ContactHelper {

    public static void sendAddRequest(String number, String note) {
        CallStatus request = new CallStatus();
        request.setPhoneNumber(number);
        request.setNote(note);
        UCore.getInstance().dispatchEvent(210, request);
    }

    /**
     * Dialog with the number (prefilled from the argument) and a request message; OK goes
     * through AddFriendClickListener's checks before sending.
     */
    public static void showAddContactDialog(Context context, String number) {
        CustomDialog dialog = new CustomDialog(context, R.layout.layout_dialog_add_friend);
        View view = dialog.getContentView();
        EditText numberInput = (EditText) view.findViewById(R.id.et_add_friend_number);
        EditText messageInput = (EditText) view.findViewById(R.id.et_add_friend_message);
        numberInput.setText(number);
        view.findViewById(R.id.btn_add_friend_ok).setOnClickListener(
                new AddFriendClickListener(dialog, numberInput, messageInput));
        view.findViewById(R.id.btn_add_friend_cancel).setOnClickListener(new DismissClickListener(dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void addContact(Activity activity, String number) {
        AddXmppFriendActivity.start(activity, number);
    }
}
