/*
 * Base for two-line text lists. Subclasses supply title and may override detail, which defaults to
 * an empty string. getView puts both into the platform's simple_list_item_2 row. setData and
 * setItems both store a fresh copy, and a null collection becomes an empty list.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 两行文字的列表行（标题、说明），供商品、时长、兑换记录等列表使用
 */
abstract class TextRowAdapter extends ListBaseAdapter {

	TextRowAdapter(Context context) {
		super(context);
	}

	public void setData(Collection list) {
		super.setData(list == null ? new ArrayList() : new ArrayList(list));
	}

	public void setItems(Collection list) {
		setData(list);
	}

	abstract String title(Object item);

	String detail(Object item) {
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// In this platform layout, the text1 and text2 ids hold the title and the detail.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Object item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(title(item));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(detail(item));
		return convertView;
	}
}
