package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.core.UCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picture wall. Chat pictures (full paths): a tap shows that picture in the pager
 * (event 585 with its index). Gallery pictures (names in a folder, selectable): a tap selects or
 * deselects it and the selected full paths go out with event 587.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<String> pictures;
	private String dir;
	private boolean selectable;
	private ArrayList<String> selected = new ArrayList<String>();

	public ImageGridAdapter(Context context, List<String> paths) {
		this(context, paths, null, false);
	}

	public ImageGridAdapter(Context context, List<String> pictures, String dir, boolean selectable) {
		this.context = context;
		this.pictures = pictures;
		this.dir = dir;
		this.selectable = selectable;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	/** The picture's full path. */
	@Override
	public Object getItem(int position) {
		return dir == null ? pictures.get(position) : dir + "/" + pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_picture_wall_item, parent, false);
		}
		final String path = (String) getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_pic_wall_item);
		ImageView mark = (ImageView) convertView.findViewById(R.id.iv_pic_wall_select);
		ImageLoader.getInstance().load(context, path, image, R.drawable.img_chat_picture_def,
				R.drawable.img_chat_picture_fail);
		mark.setVisibility(selectable ? View.VISIBLE : View.GONE);
		mark.setSelected(selected.contains(path));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectable) {
					if (!selected.remove(path)) {
						selected.add(path);
					}
					notifyDataSetChanged();
					UCore.getInstance().post(587, selected);
				} else {
					UCore.getInstance().post(585, position);
				}
			}
		});
		return convertView;
	}
}
