/*
 * Handles the birthday picker's result. It formats the picked date, shows it on the settings page
 * and stores it, then refreshes the profile-completion percent and the progress bar.
 */
package com.lanvemex.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;

import java.text.DateFormat;
import java.util.Date;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFormat dateFormat;
    final SettingPageActivity activity;
    BirthdayDateSetListener(SettingPageActivity settingpageactivity, DateFormat dateformat) {
        super();
        activity = settingpageactivity;
        dateFormat = dateformat;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Date's old constructor takes years since 1900 and a zero-based month, and DatePicker
        // already supplies the month that way. So 1990, 0, 15 becomes 15 January 1990.
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        String birthday = dateFormat.format(date);
        activity.tvBirthday.setText(birthday);
        Prefs.setBirthday(birthday, true);
        // 33 is passed to getCompletionPercent with the page's callback; the nickname listener
        // passes 32 for its own field.
        Prefs.updateInfoPercentWithProgress(activity, CommonUtil.getCompletionPercent(activity, activity.resultCallback, 33), activity.tvInfoProgress, activity.progressBar, true);
    }
}
