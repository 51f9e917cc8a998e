/*
 * List adapter showing UserLicense entries, one row per item with the token, the expiry date and a
 * minute count. setItems replaces the list, refreshes the view and then notifies the optional
 * bound listener. getView inflates a row only when there is no view to reuse, and keeps the row's
 * holder as the view tag.
 */
package com.lanvemex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.model.UserLicense;

import java.util.ArrayList;
import java.util.List;

public class PhoneFeeAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setItems is called. Items are cast to UserLicense
     * in getView.
     */
    private List items = new ArrayList();

    private Context context;

    private PhoneFeeViewHolder holder;

    private AdapterBoundListener listener;

    public PhoneFeeAdapter(Activity context) {
        super();
        this.context = context;
    }

    public void setItems(ArrayList datas) {
        // The passed list is kept by reference rather than copied, so later changes to it appear
        // after the next refresh.
        this.items = datas;
        notifyDataSetChanged();
        // The listener is told only after notifyDataSetChanged has run.
        if (listener != null) {
            listener.onAdapterBound(this);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so layout params from the row XML's root are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_phone_fee, null);
            holder = new PhoneFeeViewHolder(this);
            holder.freeNameView = (TextView) view.findViewById(R.id.tv_free_name);
            holder.expireTimeView = (TextView) view.findViewById(R.id.tv_expire_time);
            holder.freeMinuteView = (TextView) view.findViewById(R.id.tv_free_minute);
            view.setTag(holder);
        } else {
            holder = (PhoneFeeViewHolder) view.getTag();
        }
        UserLicense info = (UserLicense) items.get(position);
        holder.freeNameView.setText(info.getToken());
        holder.expireTimeView.setText(info.getExpireDate());
        // The max count is shown with a minutes suffix, so 30 displays as 30分钟.
        holder.freeMinuteView.setText(info.getMaxCount() + "分钟");
        return view;
    }
}
