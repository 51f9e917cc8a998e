/*
 * Makes arrowImage visible both when the animation starts and when it ends, so the arrow shows
 * during and after the run whatever its earlier state; repeats change nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the arrow image visible while the animation runs.
 */
class InviteCodeAnimationListener implements Animation.AnimationListener {
	
	final InputInviteCodeActivity activity;
	
	InviteCodeAnimationListener(InputInviteCodeActivity inviteCodeActivity) {
		activity = inviteCodeActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.arrowImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.arrowImage.setVisibility(View.VISIBLE);
	}

}
