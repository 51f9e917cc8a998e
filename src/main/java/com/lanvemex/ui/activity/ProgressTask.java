package com.lanvemex.ui.activity;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs a task off the UI thread, then dismisses its progress dialog through the handler.
 */
class ProgressTask implements Runnable {
	final Runnable task;
	final ProgressDialog dialog;
	final Handler handler;

	ProgressTask(Runnable task, ProgressDialog dialog, Handler handler) {
		this.task = task;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			handler.post(new DismissDialogRunnable(this));
		}
	}
}
