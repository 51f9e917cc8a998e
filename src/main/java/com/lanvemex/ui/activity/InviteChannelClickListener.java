/*
 * Opens the outgoing call screen when the view is clicked. It always uses the context, contact and
 * number fixed at construction, so each instance is bound to one contact and number.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;

import com.lanvemex.data.call.Contact;

/**
 * 好友网络通话点击监听
 * 
 */
final class InviteChannelClickListener implements View.OnClickListener {

    /**
     * Context
     */
    final Context context;

    /**
     * 联系人信息
     */
    final Contact contact;

    /**
     * 拨打号码
     */
    final String number;

    /**
     * @param context
     * @param contact
     * @param number
     */
    InviteChannelClickListener(Context context, Contact contact, String number) {
        // The three fields are final and set only here, so every click launches with the same
        // values.
        this.context = context;
        this.contact = contact;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        CallActivity.launchCallActivity(context, CallActivity.TYPE_OUTGOING, contact, number);
    }

}
