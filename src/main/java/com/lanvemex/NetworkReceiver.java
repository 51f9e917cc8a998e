/*
 * Routes the three broadcasts UApplication registers it for, and ignores all of them while the
 * user is logged out. Connectivity changes go to checkNetworkChange and shutdown exits the app. An
 * incoming-call broadcast raises event 142 when a call is already running and starts a call
 * otherwise.
 */
package com.lanvemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.activity.CallActivity;

class NetworkReceiver extends BroadcastReceiver {

    final UApplication application;

    NetworkReceiver(UApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!application.isLoggedIn())
            return;
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            application.checkNetworkChange();
        } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            application.exitApp(true);
        } else if (action.equals("com.lanvemex.CALL_IN")) {
            if (application.callState != CallActivity.STATE_DESTROYED) {
                application.dispatcher.dispatchEvent(
                        142, null);
            } else {
                // Without a number extra the broadcast is dropped. Otherwise the number is looked
                // up among contacts and passed, with the raw number, to CallActivity.startCall.
                final String callNumber = intent.getStringExtra("number");
                if (callNumber != null)
                    CallActivity
                            .startCall(ContactManager.getInstance()
                                    .findAnyContact(
                                            callNumber), callNumber);
            }
        }
    }
}
