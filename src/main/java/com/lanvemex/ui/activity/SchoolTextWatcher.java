package com.lanvemex.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanvemex.ui.adapter.SchoolAdapter;

/** Lists the schools whose names contain what is typed, and shows the clear icon while there is text. */
class SchoolTextWatcher implements TextWatcher {

	final SchoolActivity activity;

	SchoolTextWatcher(SchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearIcon.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.filterSchools(s);
		activity.adapter = new SchoolAdapter(activity, activity.filteredNames);
		activity.listView.setAdapter(activity.adapter);
		activity.setItemClickListener();
	}
}
