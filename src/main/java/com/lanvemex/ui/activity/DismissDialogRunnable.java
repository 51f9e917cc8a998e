/*
 * Dismisses the dialog owned by a ProgressTask, skipping the call when the dialog no longer has a
 * window.
 */
package com.lanvemex.ui.activity;

class DismissDialogRunnable implements Runnable {
	final ProgressTask owner;

	DismissDialogRunnable(ProgressTask task) {
		owner = task;
	}

	@Override
	public void run() {
		// 对话框仍有Window时才关闭
		if (owner.dialog.getWindow() != null) {
			owner.dialog.dismiss();
		}
	}
}
