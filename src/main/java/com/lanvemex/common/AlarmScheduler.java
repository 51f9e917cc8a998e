/*
 * Schedules a one-shot broadcast to a receiver class after a delay in seconds, and first removes
 * any earlier alarm for that receiver.
 */
package com.lanvemex.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lanvemex.UApplication;

public class AlarmScheduler {
	/**
	 * 统一管理闹钟设置
	 * @param context Context
	 * @param timeoutSeconds  延迟时间
	 * @param receiverClass Alarm BroadCastReceiver
	 */
	public static void schedule(Context context, int timeoutSeconds, Class receiverClass) {
		if (context == null) {
			context = UApplication.getInstance().getApplicationContext();
		}
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent is built from the same request code and receiver Intent every time, so
		// it matches the earlier one and cancel removes it. A timeout of zero or less therefore
		// only cancels.
		am.cancel(pending); // 每次在alarm前，先将之前设置过的alarm取消
		// 如果需要延迟时间
		if (timeoutSeconds > 0) {
			// On MIUI or special devices the elapsed-time alarm does not wake the device and fires
			// at its next wake-up; elsewhere it wakes the device.
			if (CommonUtil.isMiui() || CommonUtil.isSpecialDevice()) {
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timeoutSeconds * 1000, pending);
			} else {
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeoutSeconds * 1000, pending);
			}
		}
	}
}
