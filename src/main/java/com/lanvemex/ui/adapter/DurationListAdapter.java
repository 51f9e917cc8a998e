/*
 * Formats each UserWare for TextRowAdapter: its name and remaining duration form the title, and
 * its expiry date forms the detail line.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;

import com.lanvemex.http.result.UserWare;

/**
 * 我的时长：每个套餐的名称与剩余时长、有效期
 */
public class DurationListAdapter extends TextRowAdapter {

	public DurationListAdapter(Context context) {
		super(context);
	}

	@Override
	String title(Object item) {
		UserWare ware = (UserWare) item;
		// Name and duration are joined by two spaces.
		return ware.getWareName() + "  " + ware.getWareDuration();
	}

	@Override
	String detail(Object item) {
		return ((UserWare) item).getExpiredDate();
	}
}
