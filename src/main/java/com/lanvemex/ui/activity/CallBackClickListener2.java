/*
 * Click listener that captures a text, a contact and a context when it is built. On click it hands
 * all three to CallBackActivity.startCallBack.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;

import com.lanvemex.data.call.Contact;

final class CallBackClickListener2 implements View.OnClickListener{

    final String text;
    final Contact callInfo;
    final Context context;

    CallBackClickListener2(String text, Contact callInfo, Context context) {
        this.text = text;
        this.callInfo = callInfo;
        this.context = context;
    }

    @Override
    public void onClick(View arg0) {
        CallBackActivity.startCallBack(text, callInfo, context);
    }

}
