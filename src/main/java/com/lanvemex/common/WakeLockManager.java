/*
 * Holds two independent wake locks obtained from the system PowerManager and switches each one on
 * or off under synchronization. Enabling creates and acquires a lock only when none is held in the
 * field. Disabling releases the lock if it is held and clears the field, so the next enable
 * creates a fresh lock.
 */
package com.lanvemex.common;

import android.content.Context;
import android.os.PowerManager;

import com.lanvemex.UApplication;

public class WakeLockManager {

	private android.os.PowerManager.WakeLock callWakeLock;

	private android.os.PowerManager.WakeLock keepAliveWakeLock;

	private PowerManager powerManager;

	public WakeLockManager() {
		powerManager = (PowerManager) UApplication.getInstance().getSystemService(
				Context.POWER_SERVICE);
	}

	/**
	 * 通话时点亮并保持屏幕常亮
	 * 
	 * @param enable
	 */
	public synchronized void setCallWakeEnabled(boolean enable) {
		if (enable) {
			if (callWakeLock == null) {
				callWakeLock = powerManager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "lanveMex.callwake");
				// Not reference-counted, so a single release frees the lock no matter how many
				// acquire calls were made.
				callWakeLock.setReferenceCounted(false);
				callWakeLock.acquire();
			}
		} else {
			if (callWakeLock != null) {
				if (callWakeLock.isHeld()) {
					callWakeLock.release();
				}
				callWakeLock = null;
			}
		}

	}

	/**
	 * 深度睡眠时设置后台服务保持有效
	 * 
	 * @param enable
	 */
	public synchronized void setKeepAliveEnabled(boolean enable) {
		if (enable) {
			if (keepAliveWakeLock == null) {
				keepAliveWakeLock = powerManager.newWakeLock(
				        PowerManager.PARTIAL_WAKE_LOCK, "lanveMex.keepAlive");
				// This partial lock keeps the CPU running with the screen off, and it is acquired
				// once for each lock created.
				keepAliveWakeLock.acquire();
			}
		} else {
			if (keepAliveWakeLock != null) {
				if (keepAliveWakeLock.isHeld()) {
					keepAliveWakeLock.release();
				}
				keepAliveWakeLock = null;
			}
		}

	}

}
