/*
 * Pops up the keyboard on the company field when its Timer fires, first looking up the input
 * method service and keeping it in the activity's shared field.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 延时弹出输入法，并记下 inputMethodManager 供隐藏键盘时使用
 */
class SetCompanyFocusTask extends TimerTask {
	final SetCompanyActivity activity;

	SetCompanyFocusTask(SetCompanyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.inputMethodManager.showSoftInput(activity.companyEdit, 0);
	}
}
