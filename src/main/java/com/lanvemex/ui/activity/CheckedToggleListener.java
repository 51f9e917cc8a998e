/*
 * Flips a CheckedTextView on each click and saves its new state as the background-mode preference.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.CheckedTextView;

import com.lanvemex.common.Prefs;

class CheckedToggleListener implements android.view.View.OnClickListener {
    final SettingPageActivity activity;
    final CheckedTextView checkedView;

    CheckedToggleListener(SettingPageActivity settingpageactivity, CheckedTextView checkedtextview) {
        super();
        activity = settingpageactivity;
        checkedView = checkedtextview;
    }

    @Override
    public void onClick(View v) {
        checkedView.setChecked(!checkedView.isChecked());
        // The state is read after the flip, so the stored value always matches what the view now
        // shows.
        Prefs.setBackgroundMode(checkedView.isChecked());
    }

}
