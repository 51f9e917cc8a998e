/*
 * Keeps only the latest stroke on the add-gesture screen; each new gesture overwrites the one
 * before.
 */
package com.lanvemex.ui.activity;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

/**
 * 手势画完：记下这次的手势，确定时保存的就是它
 */
class GesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {
	final AddGestureActivity activity;

	GesturePerformedListener(AddGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		activity.gesture = gesture;
	}
}
