package com.lanvemex.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds ImageCycleView's auto scroll while a finger is on the banner and resumes it on release.
 */
class PagerTouchListener implements View.OnTouchListener {
	private final ImageCycleView view;

	PagerTouchListener(ImageCycleView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			view.startAutoScroll();
		} else {
			view.stopAutoScroll();
		}
		return false;
	}
}
