/*
 * On each broadcast it sends UCore event 112. If the noon tip is due and the local hour is 12 or
 * later, it also stores the current time as the last tip time and sends event 530.
 */
package com.lanvemex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvemex.common.Prefs;

import java.util.Calendar;

public class VoIPTimerReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		UCore.getInstance().sendEvent(112, null);
		// HOUR_OF_DAY runs from 0 to 23, so at 11:59 the hour is 11 and no tip is sent, while
		// anywhere from 12:00 to 23:59 the check passes.
		if(Prefs.shouldShowNoonTip() && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
			Prefs.setLastTipTime(System.currentTimeMillis());
			UCore.getInstance().sendEvent(530, null);
		}
    }
}
