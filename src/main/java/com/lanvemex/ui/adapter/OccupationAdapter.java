/*
 * Lists occupations with a check mark on the row whose position equals index. setData finds the
 * row whose name matches the occupation text, which starts out as the value from Prefs, and sets
 * both index and the selected id. setIndex and setSelectedOccupation change these separately, so
 * callers must keep the two in step.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.bean.Occupation;
import com.lanvemex.common.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The occupations from the back-end; the row of the chosen one (at first the one stored in Prefs)
 * carries a check mark.
 */
public class OccupationAdapter extends BaseAdapter {

	private final Context context;
	private List<Occupation> data = new ArrayList<Occupation>();
	/**
	 * A value of -1 means no row is checked.
	 */
	private int index = -1;
	/**
	 * setData does not reset this when nothing matches, so an earlier id survives.
	 */
	private int selectedOccupation;
	private String occupationContent;

	public OccupationAdapter(Context context) {
		this.context = context;
		occupationContent = Prefs.getOccupation();
	}

	public void setData(List<Occupation> list) {
		data = list;
		// When several names match, the last one wins; the list must not be null.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName() != null && list.get(i).getName().equals(occupationContent)) {
				index = i;
				selectedOccupation = list.get(i).getId();
			}
		}
		notifyDataSetChanged();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	/** The id of the chosen occupation, 0 for none. */
	public int getSelectedOccupation() {
		return selectedOccupation;
	}

	public void setSelectedOccupation(int id) {
		selectedOccupation = id;
	}

	/**
	 * Affects only later setData calls; it does not move the check mark.
	 */
	public void setOccupationContent(String content) {
		occupationContent = content;
	}

	public List<Integer> getOccupationIdList() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Occupation occupation : data) {
			ids.add(occupation.getId());
		}
		return ids;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the occupation id, not the position, as the row id.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_occupation_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_occupation_name)).setText(data.get(position).getName());
		((ImageView) convertView.findViewById(R.id.iv_occupation_selected))
				.setVisibility(position == index ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
