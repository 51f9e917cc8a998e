package com.lanvemex.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.emoji.ExpressionUtil;
import com.lanvemex.ui.view.DotTextView;

import java.util.List;

/**
 * Adapter for message log rows; selection is kept by number, so entries sharing a number are
 * selected together.
 */
public class MsgLogAdapter extends ListBaseAdapter {

    private int avatarSize;

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    public MsgLogAdapter(Context context) {
        super(context);
        clickListener = new MsgLogClickListener(this);
        // Emoji size in pixels for 20dp, e.g. 40px at density 2.0.
        avatarSize = com.lanvemex.common.CommonUtil.dpToPx(context, 20);
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Replaces the selection with the numbers of all loaded entries and redraws.
     */
    public void selectAll() {
        selected.clear();
        for (SmsLog sms : (List<SmsLog>) data) {
            selected.add(sms.getNumber());
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgLogViewHolder holder = null;
        View view = convertView;
        // A holder is created once per inflated row and kept as its tag; recycled rows reuse it.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_msglog_index_item, null);
            holder = new MsgLogViewHolder(this);
            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_msglog_item);
            holder.photoView = (TextView) view.findViewById(R.id.tv_msglog_contact_photo);
            holder.addButton = (ImageView) view.findViewById(R.id.iv_msglog_add);
            holder.newCountView = (DotTextView) view.findViewById(R.id.dtv_msglog_new_count);
            holder.nameView = (TextView) view.findViewById(R.id.tv_msglog_contact_name);
            holder.contentView = (TextView) view.findViewById(R.id.tv_msglog_content);
            holder.timeView = (TextView) view.findViewById(R.id.tv_msglog_time);
            holder.countView = (TextView) view.findViewById(R.id.tv_msglog_count);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_msglog);
            holder.voiceView = (TextView) view.findViewById(R.id.tv_msglog_voice);
            holder.divider = view.findViewById(R.id.view_msglog_line);
            holder.lastDivider = view.findViewById(R.id.view_msglog_all_line);
            // One listener serves all clickable parts and tells them apart by view id.
            holder.photoView.setOnClickListener(clickListener);
            holder.addButton.setOnClickListener(clickListener);
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (MsgLogViewHolder) view.getTag();
        }
        // An out-of-range position returns the row unbound instead of throwing.
        if (position < 0 || position > data.size() - 1) {
            return view;
        }
        SmsLog sms = (SmsLog) data.get(position);
        // The click listener reads this position back to find the entry.
        holder.itemLayout.setTag(R.id.rl_msglog_item, position);
        // Long press works only outside multi-select; it is cleared explicitly because rows are
        // recycled.
        if (!multiSelect) {
            holder.itemLayout.setOnLongClickListener(longClickListener);
        } else {
            holder.itemLayout.setOnLongClickListener(null);
        }

        // The last row shows the other line instead of the normal divider.
        if(position == data.size()-1) {
            holder.lastDivider.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.lastDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        String name;
        Contact c = sms.getContact();
        // Entries without a contact show the raw number as the name.
        if (c == null) {
            name = sms.getNumber();
        } else {
            name = c.getDisplayText();
        }
        holder.nameView.setText(name);
        // Types 3 and 4 show the voice label instead of the text.
        if (com.lanvemex.common.CommonUtil.containsInt(sms.getType(), new int[] { 3, 4 })) {
            holder.voiceView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(sms.getContent())) {
            holder.voiceView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            SpannableString span = ExpressionUtil.toSpannable(sms.getContent(), avatarSize);
            holder.contentView.setText(span);
        } else {
            holder.contentView.setText("");
        }
        holder.checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // The checkbox gets the same position tag so clicks on it resolve to the same entry.
        if (multiSelect) {
            holder.checkBox.setTag(R.id.rl_msglog_item, position);
            holder.checkBox.setChecked(selected.contains(sms.getNumber()));
            holder.checkBox.setOnClickListener(clickListener);
        }
        holder.timeView.setText(sms.getDateText());
        com.lanvemex.common.CommonUtil.setAvatar(c, holder.photoView);
        // The add button shows only for entries without a contact and carries the entry as its
        // tag.
        if (c == null) {
            holder.addButton.setTag(sms);
            holder.addButton.setVisibility(View.VISIBLE);
        } else {
            holder.addButton.setVisibility(View.GONE);
        }
        // Clickability is set in both branches because recycled rows keep the previous state.
        if (multiSelect) {
            holder.photoView.setClickable(false);
            holder.addButton.setClickable(false);
        } else {
            holder.photoView.setClickable(true);
            holder.addButton.setClickable(true);
        }
        holder.photoView.setTag(sms);
        // The unread badge shows only for a positive count.
        if (sms.getCount() > 0) {
            holder.newCountView.setVisibility(View.VISIBLE);
            holder.newCountView.setText("" + sms.getCount());
        } else {
            holder.newCountView.setVisibility(View.GONE);
        }
        // Shown in brackets only when above 1, e.g. 3 becomes "(3)".
        int count = sms.getDisplayType();
        if (count > 1) {
            holder.countView.setText("(" + count + ")");
        } else {
            holder.countView.setText("");
        }
        return view;
    }
}
