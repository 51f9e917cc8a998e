package com.lanvemex.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanvemex.R;

import java.util.List;

/** The school names matching what was typed, one row each. */
public class SchoolAdapter extends ArrayAdapter<String> {

	public SchoolAdapter(Context context, List<String> names) {
		super(context, R.layout.adapter_school_item, R.id.tv_school_name, names);
	}
}
