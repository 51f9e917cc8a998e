/*
 * Receives lifecycle callbacks from the Smack connection held by an XMPPConnectionAdapter, which
 * attaches one instance after each successful login. Most callbacks only write a debug log when
 * XmppConfig.debugEnabled is set. The only callback that acts is a close on error whose message
 * contains "Replaced by new connection", which calls setInvisible on the adapter's handler.
 */
package com.garlero.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;

class ConnectionEventListener implements ConnectionListener {
    final XMPPConnectionAdapter adapter;

    public ConnectionEventListener(XMPPConnectionAdapter adapter) {
        this.adapter = adapter;
    }

    public void connectionClosed() {
        if (XmppConfig.debugEnabled) {
            Log.d("XMPPConnectionAdapter", "closing connection");
        }
    }

    public void connectionClosedOnError(Exception e) {
        if (XmppConfig.debugEnabled) {
            Log.d("XMPPConnectionAdapter", "connectionClosedOnError" + e.getLocalizedMessage());
        }
        // The message is null-checked first because an exception may carry none. This second log
        // line is written even when debugging is off.
        if (e.getMessage() != null && e.getMessage().contains("Replaced by new connection")) {
            adapter.handler.setInvisible();
            Log.d("XMPPConnectionAdapter", "connectionClosedOnError" + e.getLocalizedMessage());
        }
    }

    public void reconnectingIn(int seconds) {
        if (XmppConfig.debugEnabled) {
            Log.d("XMPPConnectionAdapter", "reconnectingIn");
        }
    }

    public void reconnectionFailed(Exception e) {
        if (XmppConfig.debugEnabled) {
            Log.d("XMPPConnectionAdapter", "reconnectionFailed");
        }
    }

    public void reconnectionSuccessful() {
        if (XmppConfig.debugEnabled) {
            Log.d("XMPPConnectionAdapter", "reconnectionSuccessful");
        }
    }
}
