package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/** A school picked from the matches: returned to the profile. */
class SchoolItemClickListener implements AdapterView.OnItemClickListener {

	final SchoolActivity activity;

	SchoolItemClickListener(SchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.schoolName = activity.filteredNames.get(position);
		activity.returnResult();
	}
}
