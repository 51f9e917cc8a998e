/*
 * Maps each AdsContentItem to TextRowAdapter's two lines: its title above its ad description.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;

import com.lanvemex.http.result.AdsContentItem;

/**
 * 优惠活动：标题与说明
 */
public class FavorableAdapter extends TextRowAdapter {

	public FavorableAdapter(Context context) {
		super(context);
	}

	@Override
	String title(Object item) {
		return ((AdsContentItem) item).getTitle();
	}

	@Override
	String detail(Object item) {
		return ((AdsContentItem) item).getAdsDesc();
	}
}
