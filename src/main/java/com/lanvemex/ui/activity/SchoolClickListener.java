package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

/** SchoolActivity's back icon (leave), clear icon (empty the box) and Done (return the typed name). */
class SchoolClickListener implements View.OnClickListener {

	final SchoolActivity activity;

	SchoolClickListener(SchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_school_btn_title_left:
			hideKeyboard();
			activity.finish();
			break;
		case R.id.activity_school_icon_clear:
			activity.searchEdit.setText("");
			break;
		case R.id.activity_school_tv_done:
			hideKeyboard();
			activity.schoolName = activity.searchEdit.getText().toString().trim();
			activity.returnResult();
			break;
		default:
			break;
		}
	}

	/** The manager is there once SchoolFocusTask has run. */
	private void hideKeyboard() {
		if (activity.inputMethodManager != null) {
			activity.hideKeyboard();
		}
	}
}
