package com.lanvemex.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lanvemex.R;

import java.util.List;

/** The region names of one level, one row each. */
public class RegionAdapter extends ArrayAdapter<String> {

	public RegionAdapter(Context context, List<String> names) {
		super(context, R.layout.adapter_region_item, R.id.tv_region_name, names);
	}
}
