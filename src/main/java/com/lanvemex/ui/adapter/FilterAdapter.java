/*
 * Renders MapBaseAdapter entries as rows with an icon and a title, casting each value to
 * ExitDialogItem. A row view is reused when convertView is given, but its children are looked up
 * again on every bind. The icon is hidden when getIcon returns -1, and the separator is hidden on
 * the last row. The row's tag is set to the entry's integer key via getItemId, so a click handler
 * can tell which entry was picked.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.ui.view.ExitDialogItem;

public class FilterAdapter extends MapBaseAdapter
{
	public FilterAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = View.inflate(context,
					R.layout.adapter_filter_item, null);
		// A value added through addEntry that is not an ExitDialogItem throws ClassCastException
		// here.
		ExitDialogItem item = (ExitDialogItem) getItem(position);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.iv_filter_icon);
		if (item.getIcon() != -1)
		{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(item.getIcon());
		}
		else
			icon.setVisibility(View.GONE);
		TextView title = (TextView) convertView
				.findViewById(R.id.tv_filter_type);
		title.setText(item.getTitle());
		View line = convertView
				.findViewById(R.id.view_filter_line);
		// With 3 entries, only position 2 hides the line.
		if(position==entries.size()-1)
			line.setVisibility(View.GONE);
		else
			line.setVisibility(View.VISIBLE);
		convertView.setTag(getItemId(position));
		return convertView;
	}
}
