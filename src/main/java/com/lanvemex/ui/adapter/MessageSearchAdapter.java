package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversations (the last message of each number) for the messages tab and the message search.
 * A row's delete button (uncovered by DragDelListView) and call button carry the row's position
 * under the key rl_msglog_item, its photo the contact; all three go to the item-view listener.
 */
public class MessageSearchAdapter extends BaseAdapter implements SearchResultAdapter {
	private final Context context;
	private List<SmsLog> messages = new ArrayList<SmsLog>();
	private View.OnClickListener itemViewClickListener;
	private AdapterBoundListener changeListener;

	public MessageSearchAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemViewClickListener(View.OnClickListener listener) {
		this.itemViewClickListener = listener;
	}

	@Override
	public void setChangeListener(AdapterBoundListener changeListener) {
		this.changeListener = changeListener;
	}

	@Override
	public void setData(List data) {
		messages = data == null ? new ArrayList<SmsLog>() : data;
		notifyDataSetChanged();
		if (changeListener != null) {
			changeListener.onAdapterBound(this);
		}
	}

	/** The conversation at position, or null outside the list. */
	public SmsLog getMessage(int position) {
		return position >= 0 && position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_msglog_item, null);
		}
		SmsLog message = messages.get(position);
		Contact contact = message.getContact();
		// A recycled row may still be slid open.
		convertView.findViewById(R.id.rl_msglog_item).setTranslationX(0);
		((TextView) convertView.findViewById(R.id.tv_msglog_name))
				.setText(contact != null ? contact.getDisplayText() : message.getNumber());
		((TextView) convertView.findViewById(R.id.tv_msglog_content)).setText(message.getContent());
		((TextView) convertView.findViewById(R.id.tv_msglog_time)).setText(message.getDateText());
		TextView count = (TextView) convertView.findViewById(R.id.dtv_msglog_count);
		count.setVisibility(message.getCount() > 0 ? View.VISIBLE : View.GONE);
		count.setText(String.valueOf(message.getCount()));
		View delete = convertView.findViewById(R.id.rl_delet);
		delete.setTag(R.id.rl_msglog_item, position);
		delete.setOnClickListener(itemViewClickListener);
		View phone = convertView.findViewById(R.id.rl_phone);
		phone.setTag(R.id.rl_msglog_item, position);
		phone.setOnClickListener(itemViewClickListener);
		View photo = convertView.findViewById(R.id.left_holder);
		photo.setTag(contact);
		photo.setOnClickListener(itemViewClickListener);
		return convertView;
	}
}
