/*
 * Nine fixed cells map to keys 1–9 through position + 1, and each is looked up in the quick-dial
 * map. A click takes the first matching path of four: clear the key in edit mode, call the stored
 * entry, assign the carried contact's number, or open ChooseContactActivity. setEditMode does not
 * refresh the grid.
 */
package com.lanvemex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvemex.core.UCore;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.model.QuickDialEntry;
import com.lanvemex.ui.activity.CallActivity;
import com.lanvemex.ui.activity.ChooseContactActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 单键拨号九宫格（1–9）：已设置的键显示号码，点击拨打；编辑模式下点击清除；
 * 带着联系人进入（设置页）时点击空键把联系人的号码设到该键（事件 411），否则点击空键去选联系人
 */
public class OneKeyDialAdapter extends BaseAdapter {

	private final Context context;
	private final int mode;
	private Map<Integer, QuickDialEntry> quickDials = new HashMap<Integer, QuickDialEntry>();
	private Contact contact;
	/**
	 * When a contact is assigned, this chooses contact.getNumber() over getRawNumber().
	 */
	private boolean unumber;
	private boolean editMode;

	public OneKeyDialAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public void setQuickDialMap(Map<Integer, QuickDialEntry> map) {
		this.quickDials = map;
		notifyDataSetChanged();
	}

	public void setSpeedDials(Map<Integer, QuickDialEntry> map) {
		setQuickDialMap(map);
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public void setUnumber(boolean unumber) {
		this.unumber = unumber;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public Object getItem(int position) {
		// Keys are 1-based, so position 0 reads key 1; an empty key gives null.
		return quickDials.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setMinHeight(120);
		final int num = position + 1;
		final QuickDialEntry entry = quickDials.get(num);
		// For example, key 3 holding a phone shows "3", the phone and, in edit mode, "×" on three
		// lines; an empty key shows its digit and a blank line.
		cell.setText(num + "\n" + (entry == null ? "" : entry.getPhone()) + (editMode && entry != null ? "\n×" : ""));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entry != null && editMode) {
					// The event is sent with a null phone, unlike the assign case below, which
					// carries the contact's number.
					UCore.getInstance().sendEvent(411, new QuickDialEntry(num, null));
				} else if (entry != null) {
					CallActivity.tryStartCall(context, entry.getContact(), entry.getPhone());
				} else if (contact != null) {
					String phone = unumber ? contact.getNumber() : contact.getRawNumber();
					UCore.getInstance().sendEvent(411, new QuickDialEntry(num, phone));
				} else {
					// the contact picked for this key comes back with result code 10
					Intent pick = new Intent(context, ChooseContactActivity.class);
					// The context must be an Activity for the cast below to work.
					pick.putExtra("num", num);
					((Activity) context).startActivityForResult(pick, 10);
				}
			}
		});
		return cell;
	}
}
