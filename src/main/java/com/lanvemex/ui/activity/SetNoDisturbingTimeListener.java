/*
 * One instance serves each end of the do-not-disturb window. The isBegin flag picks which label
 * and which Prefs setter receive the picked hour and minute, so a single class handles both
 * pickers.
 */
package com.lanvemex.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

/** The begin or end time of do-not-disturb picked on SetNoDisturbingActivity: shown as HH:mm and stored. */
class SetNoDisturbingTimeListener implements TimePickerDialog.OnTimeSetListener {

	final SetNoDisturbingActivity activity;
	final boolean isBegin;

	SetNoDisturbingTimeListener(SetNoDisturbingActivity activity, boolean isBegin) {
		this.activity = activity;
		this.isBegin = isBegin;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Hours and minutes below 10 get R.string.zero put in front of them; values of 10 and
		// above are used as they are.
		String hourTime = (hourOfDay < 10 ? activity.getString(R.string.zero) : "") + hourOfDay;
		String minuteTime = (minute < 10 ? activity.getString(R.string.zero) : "") + minute;
		String time = hourTime + ":" + minuteTime;
		if (isBegin) {
			activity.beginTimeText.setText(time);
			// Prefs receives the raw hour and minute numbers, not the formatted text.
			Prefs.setMuteBeginTime(hourOfDay, minute);
		} else {
			activity.endTimeText.setText(time);
			Prefs.setMuteEndTime(hourOfDay, minute);
		}
	}
}
