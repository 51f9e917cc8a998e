/*
 * Supplies the title and detail text that TextRowAdapter shows for each UserDurationTrans row.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;

import com.lanvemex.http.result.UserDurationTrans;

/**
 * 时长收支明细：日期、分钟数与说明
 */
public class DurationAdapter extends TextRowAdapter {

	public DurationAdapter(Context context) {
		super(context);
	}

	@Override
	String title(Object item) {
		UserDurationTrans trans = (UserDurationTrans) item;
		// Two spaces separate the day and the minutes, both as the getters return them.
		return trans.getDay() + "  " + trans.getMinutes();
	}

	@Override
	String detail(Object item) {
		return ((UserDurationTrans) item).getNote();
	}
}
