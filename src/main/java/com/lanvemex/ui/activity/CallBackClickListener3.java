/*
 * Click handler that passes the number, contact and context fixed at construction to
 * CallBackActivity.startCallBack, so every click starts a call-back with the same three values.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;

import com.lanvemex.data.call.Contact;

final class CallBackClickListener3 implements View.OnClickListener
{
    final String number;
    final Contact callInfo;
    final Context context;

    CallBackClickListener3(String number, Contact callInfo, Context context)
    {
        this.number = number;
        this.callInfo = callInfo;
        this.context = context;

    }

    @Override
    public void onClick(View v)
    {
        CallBackActivity.startCallBack(number, callInfo, context);
    }
}
