/*
 * Runnable that forwards each run to its outer task's activity, calling onTimerTick.
 */
package com.lanvemex.ui.activity;

class DeferredLoadRunnable implements Runnable {

	final CallTimerTask	outer;

	DeferredLoadRunnable(CallTimerTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.activity.onTimerTick();
	}
}
