/*
 * Click listener that keeps a phone number, contact and context captured at construction and, on
 * each tap, passes them unchanged to CallBackActivity.startCallBack.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;

import com.lanvemex.data.call.Contact;

final class CallBackClickListener implements View.OnClickListener {
    final Context context;
    final Contact contact;
    final String phoneNumber;

    CallBackClickListener(String phoneNumber, Contact contact, Context context1) {
        this.phoneNumber = phoneNumber;
        this.contact = contact;
        context = context1;
    }

    @Override
    public void onClick(View v) {
        CallBackActivity.startCallBack(phoneNumber, contact, context);
    }
}
