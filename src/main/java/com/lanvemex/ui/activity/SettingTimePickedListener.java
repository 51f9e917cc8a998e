/*
 * Formats the time picked for the mute window, shows it in the begin or end label chosen by
 * isStart, and stores the hour and minute in Prefs.
 */
package com.lanvemex.ui.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;

/**
 * @category 勿扰选择监听
 * 
 */
class SettingTimePickedListener implements TimePickerDialog.OnTimeSetListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 是否是开始时间设置
     */
    final boolean isStart;

    /**
     * 初始化
     * 
     * @param activity
     * @param isStart
     */
    SettingTimePickedListener(SettingPageActivity activity, boolean isStart) {
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String hourTime = "" + hourOfDay;
        String minuteTime = "" + minute;

        // Values below 10 get the zero string resource prefixed: hour 7 and minute 5 are both
        // prefixed, while 12:30 is used as it is.
        if (hourOfDay < 10) {
            hourTime = activity.getString(R.string.zero) + String.valueOf(hourOfDay);
        }

        if (minute < 10) {
            minuteTime = activity.getString(R.string.zero) + String.valueOf(minute);
        }

        // The two parts are joined with a colon for display only.
        String time = hourTime + ":" + minuteTime;
        // Prefs receives the raw integers, not the formatted text.
        if (isStart) {
            activity.tvMuteBegin.setText(time);
            Prefs.setMuteBeginTime(hourOfDay, minute);
        } else {
            Prefs.setMuteEndTime(hourOfDay, minute);
            activity.tvMuteEnd.setText(time);
        }
    }
}
