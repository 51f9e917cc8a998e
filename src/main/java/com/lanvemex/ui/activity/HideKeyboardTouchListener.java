/*
 * Hides the soft keyboard for the activity's focused view on any touch, and returns false so the
 * touch still reaches the view's normal handling.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

class HideKeyboardTouchListener implements View.OnTouchListener {

	final LoginActivity	activity;

	HideKeyboardTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		CommonUtil.hideKeyboard(activity, activity.getCurrentFocus());
		return false;
	}

}
