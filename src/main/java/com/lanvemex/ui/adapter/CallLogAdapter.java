/*
 * Backs a list of call-log rows built from CallLog2 records. setRecords replaces the whole list
 * and addRecord pushes one record to the top, and both call notifyDataSetChanged so the list
 * redraws. getView inflates a row only when no recycled view is given and caches its child views
 * in a CallLogViewHolder stored as the view's tag. It then fills the number, duration, time, area
 * and divider, plus an icon, label and colours chosen by the record's type. The row position also
 * serves as the item id.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.CallLog2;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends BaseAdapter
{
	/**
	 * Raw list of CallLog2 objects, where index 0 is the top row. getRecord and getView cast each
	 * element, so any other element type throws ClassCastException.
	 */
	private List records=new ArrayList();
	private Context context;

	public CallLogAdapter(Context context)
	{
		this.context = context;
	}

	public CallLog2 getRecord(int position)
	{
		return (CallLog2) records.get(position);
	}

	public void addRecord(CallLog2 log)
	{
		// Inserting at index 0 puts the newest record on top and shifts every existing position up
		// by one.
		records.add(0, log);
		notifyDataSetChanged();
	}

	public void setRecords(List records)
	{
		// A null argument becomes an empty list, so getCount and getView never dereference null.
		this.records = records == null ? new ArrayList() : records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return records.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getRecord(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so an id changes whenever addRecord inserts at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CallLogViewHolder holder;
		// A recycled view already carries its holder in its tag from its first inflation, so
		// findViewById runs only once per row view.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_calllog_info_item, null);
			holder = new CallLogViewHolder();
			holder.orientationView = (ImageView) convertView
					.findViewById(R.id.iv_calllogs_orientation);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_calllogs_phone);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.tv_calllog_duration);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_calllog_address);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_calllogs_date);
			holder.signView = (TextView) convertView
					.findViewById(R.id.tv_call_sign);
			holder.divider = convertView
					.findViewById(R.id.view_calllog_info_line);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CallLogViewHolder) convertView.getTag();
		}
		CallLog2 record = (CallLog2) records.get(position);
		// A null element skips all binding, and the recycled row keeps showing the previous
		// record's contents.
		if (record != null)
		{
			String number = record.getNumber();
			holder.phoneView.setText(number);
			
			// Called with the same number before getArea is read in the else branch below.
			record.setNumberAndArea(number,true);
			
			holder.durationView.setText(record.getDurationText());
			holder.dateView.setText(record.getTimeText());
			
			// Numbers starting with 95013 hide the area line. Other numbers set VISIBLE explicitly
			// because a recycled row may still be hidden from an earlier bind.
			if (number != null && number.startsWith("95013"))
			{
				holder.addressView.setVisibility(View.GONE);
			}
			else
			{
				String location = record.getArea();
				holder.addressView.setVisibility(View.VISIBLE);
				holder.addressView.setText(location);
			}
			// Only the last row hides its divider; with 5 records, only position 4 has none.
			if (position == records.size() - 1)
				holder.divider.setVisibility(View.GONE);
			else
				holder.divider.setVisibility(View.VISIBLE);

			// Types 1 and 2 use a grey label and a black number, type 3 makes both red, and type 4
			// uses the call-out icon with a callback label. Any other type value leaves the icon,
			// label and colours from the recycled view's last bind.
			switch (record.getType())
			{
			case 1:
				holder.orientationView
						.setImageResource(R.drawable.icon_calllog_callout);
				if(record.isAnswered())
				{
					holder.signView.setText(R.string.callrecord_phone_callout);
				}
				else
				{
					// Unanswered calls get a label chosen by isFirstSlot: the wifi string when
					// true, the 3G string otherwise.
					holder.signView.setText(context.getString(
									record.isFirstSlot()? R.string.callrecord_wifi_call
											: R.string.callrecord_3G_call));
				}				
				holder.signView.setTextColor(context.getResources().getColor(
						R.color.lanvemex_text_grey));
				holder.phoneView.setTextColor(context.getResources().getColor(
						R.color.black));
				break;
			case 2:
				holder.orientationView
						.setImageResource(R.drawable.icon_calllog_callin);
				if(record.isAnswered())
				{
					holder.signView.setText(R.string.callrecord_phone_callin);
				}
				else
				{
					holder.signView.setText(context.getString(
									record.isFirstSlot()? R.string.callrecord_wifi_call
											: R.string.callrecord_3G_call));
				}				
				holder.signView.setTextColor(context.getResources().getColor(
						R.color.lanvemex_text_grey));
				holder.phoneView.setTextColor(context.getResources().getColor(
						R.color.black));
				break;
			case 3:
				holder.orientationView
						.setImageResource(R.drawable.icon_calllog_no_receive);
				holder.signView.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.phoneView.setTextColor(context.getResources().getColor(
						R.color.red));
				// Missed rows use one of two labels depending on isAnswered.
				holder.signView
						.setText(record.isAnswered()?R.string.callrecord_phone_missed:R.string.callrecord_call_missed);
				break;
			
			case 4:
				holder.orientationView.setImageResource(R.drawable.icon_calllog_callout);
				holder.signView.setText(context.getString(
						record.isFirstSlot()? R.string.callrecord_wifi_callback
								: R.string.callrecord_3G_callback));
				holder.signView.setTextColor(context.getResources().getColor(
						R.color.lanvemex_text_grey));
				holder.phoneView.setTextColor(context.getResources().getColor(
						R.color.black));
				break;
			}
		}
		return convertView;
	}
}
