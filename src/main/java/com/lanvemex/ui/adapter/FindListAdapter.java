/*
 * Shows each AdsContentItem in a recycled row. The title and description are set directly, and the
 * icon is loaded through ImageLoader with the same default banner drawable passed for every
 * placeholder slot.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.http.result.AdsContentItem;

import java.util.List;

/**
 * The find tab's list of recommended games: icon, title and description of each ad.
 */
public class FindListAdapter extends ListBaseAdapter {

	public FindListAdapter(Context context, List<AdsContentItem> items) {
		super(context);
		// Keeps the caller's list reference, so later changes to that list show up after a
		// refresh.
		this.data = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; every field is reset below, so reused
		// rows show no stale data.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_find_list_item, null);
		}
		AdsContentItem item = (AdsContentItem) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_find_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_find_item_desc)).setText(item.getAdsDesc());
		ImageLoader.getInstance().displayImage(context, item.getImgUrl(),
				(ImageView) convertView.findViewById(R.id.iv_find_item_icon), R.drawable.img_message_banner_def, 0,
				R.drawable.img_message_banner_def, R.drawable.img_message_banner_def);
		return convertView;
	}
}
