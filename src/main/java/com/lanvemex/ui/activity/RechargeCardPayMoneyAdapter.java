/*
 * List adapter for the recharge-card amounts. It draws each amount with a check mark on the
 * selected row and reports that amount back. setItems replaces the list and the selection
 * together, setSelectedIndex moves only the selection, and both redraw the list.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lanvemex.R;

import java.util.List;

class RechargeCardPayMoneyAdapter extends BaseAdapter {
    final RechargeCardPayActivity activity;
    private Context context;
    private List items;
    /**
     * -1 means no selection, and it is the only value getSelectedMoney treats as empty.
     */
    private int selectedIndex = -1;

    public RechargeCardPayMoneyAdapter(RechargeCardPayActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Items are cast to Integer. For example, items [10, 30] with index 1 give 30. With no
     * selection or no list, the result is 0.
     */
    public int getSelectedMoney() {
        if (selectedIndex != - 1 && items != null) {
            return ((Integer) items.get(selectedIndex)).intValue();
        }
        return 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setItems(List items, int defaultSelectedIndex) {
        this.items = items;
        this.selectedIndex = defaultSelectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setItems must be called before the list asks for a count.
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
        // Positions out of range skip binding and return convertView unchanged.
        if (position >= 0 && position < getCount()) {
            MoneyItemHolder holder;
            // Recycled rows reuse the holder kept in their tag, which avoids inflating and looking
            // up views again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_cardpay_money_item, null);
                holder = new MoneyItemHolder();
                holder.moneyText = (TextView) convertView.findViewById(R.id.tv_cardpay_money);
                holder.choiceBox = (CheckedTextView) convertView.findViewById(R.id.ctv_cardpay_choice);
                convertView.setTag(holder);
            } else {
                holder = (MoneyItemHolder) convertView.getTag();
            }
            // Appends a currency suffix to the amount. Only the row whose position equals
            // selectedIndex is checked.
            holder.moneyText.setText(items.get(position) + "元");
            holder.choiceBox.setChecked(selectedIndex == position);
        }
        return convertView;
    }

}
