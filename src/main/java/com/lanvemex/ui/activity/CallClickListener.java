/*
 * Click handler that launches CallActivity as an outgoing call (CallActivity.TYPE_OUTGOING) for
 * the contact and number captured at construction; every click reuses the same context, contact
 * and number.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;

import com.lanvemex.data.call.Contact;

final class CallClickListener implements View.OnClickListener
{
    private final Context context;
    private final Contact callInfo;
    private final String number;

    CallClickListener(Context context, Contact callInfo, String number)
    {
        this.context = context;
        this.callInfo = callInfo;
        this.number = number;
    }

    @Override
    public void onClick(View v)
    {
        CallActivity.launchCallActivity(context, CallActivity.TYPE_OUTGOING, callInfo, number);
    }
}
