/*
 * Timer callback that moves to the CallActivity UI thread on each run, posting a
 * DeferredLoadRunnable built from this task.
 */
package com.lanvemex.ui.activity;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {
	final CallActivity activity;
	
	CallTimerTask(CallActivity callActivity) {
		activity = callActivity;
	}
	
	@Override
	public void run() {
		activity.runOnUiThread(new DeferredLoadRunnable(this));
	}

}
