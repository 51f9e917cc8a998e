/*
 * Shows call records as rows with a phone label, a date, a time and a looked-up location. Records
 * arrive through setRecords and can be removed one at a time or cleared; each change calls
 * notifyDataSetChanged so the list redraws.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.PhoneLocation;
import com.lanvemex.data.call.CallTime;

import java.util.ArrayList;
import java.util.List;

public class FirewallRecordAdapter extends BaseAdapter {

  private List records;
  private Context context;

  public FirewallRecordAdapter(Context context) {
    this.records = new ArrayList();
    this.context = context;
  }

  /**
   * Returns the location for a number from PhoneLocation. It returns an empty string when the
   * number is empty, when it starts with "95013", or when the lookup gives nothing, so the address
   * text is never null.
   */
  private String lookupLocation(String number) {
    String address = "";
    if (!TextUtils.isEmpty(number) && !number.startsWith("95013")) {
      address = PhoneLocation.getInstance().getLocation(number);
      if (TextUtils.isEmpty(address)) address = "";
    }
    return address;
  }

  public CallTime getRecord(int position) {
    return (CallTime) records.get(position);
  }

  public void clear() {
    // Clears the list in place. After setRecords, that is the caller's own list, since it is kept
    // by reference.
    records.clear();
    notifyDataSetChanged();
  }

  public void removeRecord(CallTime record) {
    records.remove(record);
    notifyDataSetChanged();

  }

  /**
   * The list must be non-null, because getCount reads its size. It is kept by reference, not
   * copied.
   */
  public void setRecords(ArrayList records) {
    this.records = records;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return records.size();
  }

  @Override
  public Object getItem(int position) {
    return getRecord(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    FirewallRecordViewHolder viewHolder;
    if (view == null) {
      retView = LayoutInflater.from(context)
          .inflate(R.layout.adapter_firewall_record_item, null);
      viewHolder = new FirewallRecordViewHolder();
      viewHolder.phone = (TextView) retView.findViewById(R.id.tv_firewalllog_phone);
      viewHolder.date = (TextView) retView.findViewById(R.id.tv_firewalllog_date);
      viewHolder.address = (TextView) retView.findViewById(R.id.tv_firewalllog_address);
      viewHolder.time = (TextView) retView.findViewById(R.id.tv_firewalllog_time);
      retView.setTag(viewHolder);
    } else {
      viewHolder = (FirewallRecordViewHolder) retView.getTag();
    }
    CallTime record = (CallTime) records.get(position);
    if (record != null) {
      String subtitle = record.getSubtitle();
      // The phone text prefers the subtitle and falls back to the date label; the location lookup
      // below receives that same date label.
      if (TextUtils.isEmpty(subtitle)) {
        viewHolder.phone.setText(record.getDateLabel());
      } else {
        viewHolder.phone.setText(record.getSubtitle());
      }
      viewHolder.date.setText(record.formatDate());
      viewHolder.address.setText(lookupLocation(record.getDateLabel()));
      viewHolder.time.setText(record.formatTime());
    }
    return retView;
  }


}
