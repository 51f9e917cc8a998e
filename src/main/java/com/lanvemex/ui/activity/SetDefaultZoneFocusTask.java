/*
 * When its Timer fires, looks up the input method service, stores it in the zone activity's shared
 * field and shows the keyboard on zoneEdit.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 延时弹出输入法，并记下 inputMethodManager 供隐藏键盘时使用
 */
class SetDefaultZoneFocusTask extends TimerTask {
	final SetDefaultZoneActivity activity;

	SetDefaultZoneFocusTask(SetDefaultZoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.inputMethodManager.showSoftInput(activity.zoneEdit, 0);
	}
}
