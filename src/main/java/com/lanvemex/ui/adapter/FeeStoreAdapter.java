/*
 * Adds single-selection highlighting on top of TextRowAdapter rows: callers set a position, and
 * getView marks only that row.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvemex.data.entity.BaseWare;

/**
 * 话费 / 盈币商品格子：选中的一项高亮
 */
public class FeeStoreAdapter extends TextRowAdapter {

	/**
	 * A value of -1 means no row is highlighted.
	 */
	private int selectedPosition = -1;

	public FeeStoreAdapter(Context context) {
		super(context);
	}

	/**
	 * Does not notify the list, so the highlight changes only on the next getView.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	String title(Object item) {
		return ((BaseWare) item).getWareName();
	}

	@Override
	String detail(Object item) {
		BaseWare ware = (BaseWare) item;
		// Falls back to the currency price when no fee is set.
		return ware.getFee() != null ? ware.getFee() : ware.getCurrencyPrice();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setActivated(position == selectedPosition);
		view.setBackgroundColor(position == selectedPosition ? 0xFFBBDEFB : 0x00000000);
		return view;
	}
}
