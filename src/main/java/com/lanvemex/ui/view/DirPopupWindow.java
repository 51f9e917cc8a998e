/*
 * Builds a focusable popup over the caller's content view, with a transparent background and
 * outside touches enabled so a tap outside closes it. An inline BaseAdapter reads the caller's
 * folder list live, showing each folder's name, two spaces, its count and a fixed suffix. A tapped
 * row's folder is handed to the OnDirSelectListener only if one is set.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.bean.ImageFloder;

import java.util.List;

/**
 * Drop-down list of the gallery's picture folders (name and picture count); a tap hands the
 * folder to the OnDirSelectListener. The list is read when the popup shows, so folders found
 * after construction are listed.
 */
public class DirPopupWindow extends PopupWindow {

	public interface OnDirSelectListener {
		void onDirSelected(ImageFloder floder);
	}

	private OnDirSelectListener dirSelectListener;
	private final BaseAdapter adapter;

	public DirPopupWindow(final Context context, int width, int height, final List<ImageFloder> floders,
			View contentView) {
		// true makes the popup focusable, so it receives touch and key input, and back closes it.
		super(contentView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Reads the shared list on each call, so a change to its size needs
				// notifyDataSetChanged while the list is shown.
				return floders.size();
			}

			@Override
			public Object getItem(int position) {
				return floders.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The platform single-text row is itself a TextView, which the cast below
					// relies on.
					convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
				}
				ImageFloder floder = floders.get(position);
				((TextView) convertView).setText(floder.getName() + "  " + floder.getCount() + "张");
				return convertView;
			}
		};
		// contentView must contain lv_list_dir; the adapter and click handler are attached to it
		// once, here.
		ListView listView = (ListView) contentView.findViewById(R.id.lv_list_dir);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dirSelectListener != null) {
					// The position indexes the same live list the rows are drawn from.
					dirSelectListener.onDirSelected(floders.get(position));
				}
			}
		});
	}

	public void setOnDirSelectListener(OnDirSelectListener listener) {
		this.dirSelectListener = listener;
	}

	/** Tells the shown list that folders were added to the list given at construction. */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// Refreshing before showing picks up folders added while the popup was hidden.
		adapter.notifyDataSetChanged();
		super.showAsDropDown(anchor, xoff, yoff);
	}
}
