/*
 * Shows each bought package as a two-line row through TextRowAdapter, with the package name above
 * its expiry date; every item is cast to UserWare.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;

import com.lanvemex.http.result.UserWare;

/**
 * 已购套餐：套餐名与到期日
 */
public class UnlimitedPackageAdapter extends TextRowAdapter {

	public UnlimitedPackageAdapter(Context context) {
		super(context);
	}

	@Override
	String title(Object item) {
		return ((UserWare) item).getWareName();
	}

	@Override
	String detail(Object item) {
		return ((UserWare) item).getExpiredDate();
	}
}
