/*
 * Alarm receiver that, while the user is logged in, has the XMPP core log in again; it relies on
 * XmppCore already existing.
 */
package com.lanvemex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvemex.UApplication;

public class XMPPTimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (UApplication.getInstance().isLoggedIn()) {
            XmppCore core = XmppCore.getInstance();
            core.relogin();
        }
    }
}
