/*
 * Unlike the other TextRowAdapter subclasses here, this one takes its records in the constructor.
 * Each row shows the exchange code and the coins gained.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;

import com.lanvemex.http.result.UserExchangeRecord;

import java.util.List;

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
		return ((UserExchangeRecord) item).code;
	}

	@Override
	String detail(Object item) {
		// For example, 50 coins show "+50".
		return "+" + ((UserExchangeRecord) item).coins;
	}
}
