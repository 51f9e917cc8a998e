package com.lanvemex.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanvemex.core.UCore;
import com.lanvemex.data.call.CallLog2;

/**
 * Watches the phone's call state for a requested call-back (CallBackActivity, CallBackResultCallback set
 * the fields). When the back-end's call rings in, the call-back screen closes (810) and the call goes to
 * the call log under the number that was called back, with the network it was asked on as slot.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public static boolean enabled;

    /** True while the user places a phone call of his own: that one is no call-back. */
    public static boolean outgoing;

    public static String lastNumber;

    public static int callType;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            outgoing = true;
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            outgoing = false;
        } else if (enabled && !outgoing && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            enabled = false;
            CallLog2 record = new CallLog2();
            long timestamp = System.currentTimeMillis();
            record.setContactName(String.valueOf(timestamp));
            record.setTimestamp(timestamp);
            record.setNumber(lastNumber);
            record.setSlot(callType);
            record.setType(1);
            UCore.getInstance().dispatchEvent(233, record);
            UCore.getInstance().notifyListeners(810, null);
        }
    }
}
