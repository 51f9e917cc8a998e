/*
 * Hides the soft keyboard for the currently focused view on every touch event. It returns false so
 * the touched view still receives the event.
 */
package com.lanvemex.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lanvemex.common.CommonUtil;

/**
 * Click any area to hide the soft-input keyboard.
 */
class InviteCodeTouchListener implements View.OnTouchListener {
	
	final InputInviteCodeActivity activity;
	
	InviteCodeTouchListener(InputInviteCodeActivity inviteCodeActivity) {
		activity = inviteCodeActivity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CommonUtil.hideKeyboard(activity, activity.getCurrentFocus());
		return false;
	}

}
