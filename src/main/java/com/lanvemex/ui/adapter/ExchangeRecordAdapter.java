package com.lanvemex.ui.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 兑换记录：兑换码与所得盈币
 */
public class ExchangeRecordAdapter extends TextRowAdapter {

	public ExchangeRecordAdapter(List<?> records, Context context) {
		super(context);
		setData(records);
	}

	@Override
	String title(Object item) {
		return String.valueOf(((Map<?, ?>) item).get("code"));
	}

	@Override
	String detail(Object item) {
		return "+" + ((Map<?, ?>) item).get("coins");
	}
}
