/*
 * Lists store packages as two-line rows through TextRowAdapter. The title joins each item's name
 * and fee with two spaces. The detail shows a UserWare's expire days and otherwise the BaseWare
 * description. After start, a main-looper Handler rebinds every row every 60 seconds until stop
 * removes the pending run.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.result.UserWare;

/**
 * 套餐商店列表：套餐名与价格，限时套餐显示剩余天数；start 后每分钟刷新一次，点击行时 tag 为位置
 */
public class PackageStoreAdapter extends TextRowAdapter {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private View.OnClickListener itemClickListener;
	/**
	 * Rebinds all rows, then reposts itself a minute later, so the loop keeps going until stop
	 * removes it.
	 */
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
			handler.postDelayed(this, 60 * 1000L);
		}
	};

	public PackageStoreAdapter(Context context) {
		super(context);
	}

	public void start() {
		// Removing first keeps repeated start calls from running two refresh loops at once.
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, 60 * 1000L);
	}

	public void stop() {
		handler.removeCallbacks(refresh);
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	String title(Object item) {
		BaseWare ware = (BaseWare) item;
		return ware.getWareName() + "  " + ware.getFee();
	}

	@Override
	String detail(Object item) {
		return item instanceof UserWare ? ((UserWare) item).getExpiredays() : ((BaseWare) item).getDesc();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Tag and listener are set on every bind, because a recycled row may still carry another
		// row's position.
		view.setTag(position);
		view.setOnClickListener(itemClickListener);
		return view;
	}
}
