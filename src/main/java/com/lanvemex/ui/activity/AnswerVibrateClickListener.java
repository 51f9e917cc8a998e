/*
 * Flips the answer-vibrate checkbox on each tap; this listener writes no setting, so the box holds
 * the choice until it is saved.
 */
package com.lanvemex.ui.activity;

import android.view.View;

/**
 * 接通震动：切换勾选，离开页面时由 saveDialSettings 保存
 */
class AnswerVibrateClickListener implements View.OnClickListener {
	final CallOutSettingActivity activity;

	AnswerVibrateClickListener(CallOutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.answerVibrateBox.toggle();
	}
}
