/*
 * Shows activity.unumberAlertView when the observed animation starts. When it ends, it stores
 * false through Prefs.setUnumberAlert; repeats do nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.view.animation.Animation;

import com.lanvemex.common.Prefs;

class GainFeeAnimationListener implements Animation.AnimationListener {

	final GainPhoneFeeActivity activity;
	
	GainFeeAnimationListener(GainPhoneFeeActivity gainPhoneFeeActivity) {
		activity = gainPhoneFeeActivity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {

		Prefs.setUnumberAlert(false);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	
	@Override
	public void onAnimationStart(Animation animation) {

		activity.unumberAlertView.setVisibility(View.VISIBLE);
	}

}
