/*
 * Holds a RecordView and hides its roundBg once the animation it listens to ends; the start and
 * repeat callbacks do nothing.
 */
package com.lanvemex.ui.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the ripple once its animation is cleared.
 */
class AnimationEndListener implements Animation.AnimationListener {
	final RecordView view;

	AnimationEndListener(RecordView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.roundBg.setVisibility(View.GONE);
	}
}
