/*
 * Shows Contact rows grouped under letter headings and maps the letters of an index bar to list
 * positions. setContacts and setData replace the list and call buildGroupIndex, which records the
 * first position for each heading letter. bindView shows headings at the recorded positions.
 * getSectionForPosition turns an index-bar number into a letter, and getPositionForSection looks
 * that letter up in the same map.
 */
package com.lanvemex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactListAdapter extends BaseAdapter implements
		SectionLetterIndex, SearchResultAdapter {
	public boolean filtering;
	public ArrayList contacts = new ArrayList(128);
	private Activity activity;
	private View.OnClickListener itemClickListener;
	private int selectedPosition = -1;
	private boolean showGroupTitles = true;
	/**
	 * Maps a position to its heading letter. Entries run in ascending position because
	 * buildGroupIndex walks the list in order.
	 */
	protected LinkedHashMap groupIndex = new LinkedHashMap(28);
	/**
	 * Left padding of headings: 7 dp converted to pixels, or 0 without an activity.
	 */
	private int titleOffset;
	private AdapterBoundListener changeListener;

	public ContactListAdapter(Activity activity) {
		this.filtering = false;
		this.activity = activity;
		if (this.activity != null)
			titleOffset = CommonUtil.dpToPx(this.activity, 7);
	}

	/**
	 * Headings and dividers are reset first, so a recycled row does not keep them.
	 */
	private void bindView(ContactViewHolder holder, int position) {
		Contact contact = getContact(position);
		String name = contact.getDisplayText();
		String number = contact.getCallNumber();

		// Rows take clicks only when an item listener is set, with the contact as tag.
		if ((itemClickListener != null) && (contact != null)) {
			holder.contactItem.setTag(contact);
			holder.contactItem.setOnClickListener(itemClickListener);
		}

		holder.groupTitle.setVisibility(View.GONE);
		holder.topLine.setVisibility(View.VISIBLE);
		if (showGroupTitles) {
			if (groupIndex.containsKey(position)) {
				holder.groupTitle.setVisibility(View.VISIBLE);
				String title = getGroupTitle(position);
				// At position 0, the contact with number 95013790000 hides its heading unless that
				// heading is '*'.
				if ((position == 0) && ("95013790000".equals(number))
						&& (!"*".equals(title))) {
					holder.groupTitle.setVisibility(View.GONE);
				}
				holder.groupTitle.setText(title);
				// A '*' heading gets the star label, colour and icon at 16 sp; letter headings get
				// the grey style at 21 sp.
				if ("*".equals(title)) {
					holder.groupTitle
							.setBackgroundResource(R.drawable.bg_yellow_divide_line);
					holder.groupTitle
							.setText(activity
									.getString(R.string.adapter_item_star));
					holder.groupTitle.setTextColor(activity.getResources()
							.getColor(R.color.color_start_fri_textcolor));
					holder.groupTitle
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_contact_group_star, 0, 0, 0);
					holder.groupTitle.setTextSize(16.0F);
				} else {
					holder.groupTitle
							.setBackgroundResource(R.drawable.bg_gray_divide_line);
					holder.groupTitle.setTextColor(activity.getResources()
							.getColor(R.color.black));
					holder.groupTitle
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.groupTitle.setTextSize(21.0F);
					holder.groupTitle.setGravity(Gravity.CENTER_VERTICAL);
				}
				holder.groupTitle.setPadding(titleOffset, 0, 0, 0);
				holder.topLine.setVisibility(View.GONE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
				holder.groupTitle.setVisibility(View.GONE);
			}
		}

		// The first row never draws a top divider, and only the last row draws the bottom one.
		if (position == 0) {
			holder.topLine.setVisibility(View.GONE);
		}
		if (position == contacts.size() - 1) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(contact.getAlias())) {
			holder.moodText.setVisibility(View.GONE);
			holder.moodText.setText("");
		} else {
			holder.moodText.setVisibility(View.VISIBLE);
			holder.moodText.setText(contact.getAlias());
		}
		holder.nameText.setText(name);
		holder.numberText.setText(number);
		CommonUtil.setAvatar(contact, holder.photoText);
		if (contact.hasNumber()) {
			holder.genderIcon.setVisibility(View.VISIBLE);
			holder.genderIcon
					.setImageResource(contact.isMale() ? R.drawable.icon_gender_male
							: R.drawable.icon_gender_female);
		} else {
			holder.genderIcon.setVisibility(View.GONE);
		}
	}

	public Contact getContact(int position) {
		return contacts == null ? null : (Contact) contacts.get(position);
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setChangeListener(AdapterBoundListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Only sets the filtering flag from whether the term is non-empty; the list is left unchanged.
	 */
	public void updateFilter(ArrayList paramArrayList, String paramString) {
		filtering = (!TextUtils.isEmpty(paramString));
	}

	public void setShowGroupTitles(boolean showGroupTitles) {
		this.showGroupTitles = showGroupTitles;
	}

	/**
	 * Returns an empty string when no group starts at the position.
	 */
	public String getGroupTitle(int position) {
		Character c = (Character) groupIndex.get(position);
		return c != null ? String.valueOf(c) : "";
	}

	/**
	 * Blank display names, and names whose pinyin does not start with A–Z, go under '#'. Only the
	 * first position per letter is kept: Anna, Alex, Bob at positions 0–2 give {0:'A', 2:'B'}. The
	 * contact with number 95013790000 never starts a group.
	 */
	public void buildGroupIndex() {
		groupIndex.clear();
		int count = getCount();

		for (int i = 0; i < count; ++i) {
			char first;
			Contact contact = getContact(i);
			if (TextUtils.isEmpty(contact.getDisplayText().trim())) {
				first = '#';
			} else {
				String t = contact.getBestName();
				if (!TextUtils.isEmpty(t))
					t = CommonUtil.toPinyin(t);
				if (TextUtils.isEmpty(t) || TextUtils.isEmpty(t.trim()))
					first = '#';
				else {
					first = t.trim().toUpperCase().charAt(0);
					if ((first < 'A') || (first > 'Z'))
						first = '#';
				}
			}

			if ((!"95013790000".equals(contact.getCallNumber()))
					&& (!groupIndex.containsValue(first))) {
				groupIndex.put(i, first);
			}
		}
	}

	/**
	 * Uses the given list itself, then rebuilds the headings, redraws and tells the bound
	 * listener.
	 */
	public void setContacts(ArrayList paramArrayList) {
		contacts = paramArrayList;
		buildGroupIndex();
		notifyDataSetChanged();
		if (changeListener != null)
			changeListener.onAdapterBound(this);
	}

	/**
	 * Search results; null shows none.
	 */
	public void setData(java.util.List data) {
		// Takes a copy, so later changes to the caller's list don't reach the rows.
		setContacts(data == null ? new ArrayList() : new ArrayList(data));
	}

	/**
	 * Turns an index-bar number into a letter, then into the first position of that letter: e.g. 2
	 * gives 'B', which gives the position stored for 'B'. Returns -1 when the map is empty or
	 * holds no such letter.
	 */
	public int getPositionForSection(int paramInt) {
		char sectionChar = getSectionForPosition(paramInt);
		if ((groupIndex == null) || (groupIndex.size() == 0)) {
			return -1;
		}
		for (Iterator indexIter = groupIndex.entrySet().iterator(); indexIter
				.hasNext();) {
			Map.Entry entry = (Map.Entry) indexIter.next();
			if (((Character) entry.getValue()).charValue() == sectionChar) {
				return (Integer) entry.getKey();
			}
		}
		return -1;
	}

	/**
	 * 0 or below gives '*', 1–26 give 'A'–'Z' (3 + 64 = 67, 'C'), and above 26 gives '#'.
	 */
	public char getSectionForPosition(int paramInt) {
		if (paramInt <= 0) {
			return '*';
		} else if (paramInt > 26) {
			return '#';
		} else {
			return (char) (paramInt + 64);
		}
	}

	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	public Object getItem(int position) {
		return getContact(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		ContactViewHolder holder;

		// An out-of-range position returns the given view unbound, which may be null.
		if ((position >= 0) && (position < getCount())) {
			if (localView == null) {
				localView = LayoutInflater.from(activity).inflate(
						R.layout.adapter_contact_list, null);
				holder = new ContactViewHolder();
				holder.contactItem = localView
						.findViewById(R.id.rl_contact_item);
				holder.groupTitle = (TextView) localView
						.findViewById(R.id.tv_group_title);
				holder.nameText = (TextView) localView
						.findViewById(R.id.tv_contact_name);
				holder.numberText = (TextView) localView
						.findViewById(R.id.tv_contact_number);
				holder.moodText = (TextView) localView
						.findViewById(R.id.tv_contact_mood);
				holder.photoText = (TextView) localView
						.findViewById(R.id.tv_contact_photo);
				holder.genderIcon = (ImageView) localView
						.findViewById(R.id.img_contact_gender);
				holder.topLine = localView.findViewById(R.id.view_contact_line);
				holder.bottomLine = localView
						.findViewById(R.id.view_contact_bottom_line);
				localView.setTag(holder);
			} else {
				holder = (ContactViewHolder) localView.getTag();
			}
			bindView(holder, position);
		}
		return localView;
	}
}
