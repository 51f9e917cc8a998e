package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvemex.common.CommonUtil;

/**
 * A menu list shown in a PopupWindow under an anchor view. A picked row closes the popup and is
 * handed to the caller's listener with the adapter's item id as its position.
 */
public class DropdownPopup {
	Context context;
	BaseAdapter adapter;
	AdapterView.OnItemClickListener itemClickListener;
	PopupWindow.OnDismissListener dismissListener;
	PopupWindow popupWindow;

	public DropdownPopup(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.adapter = adapter;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Shows the list below the anchor, against its right edge when alignRight is true and its
	 * left edge otherwise.
	 */
	public void show(View anchor, boolean alignRight) {
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DropdownItemClickListener(this));
		int width = CommonUtil.dpToPx(context, 160);
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new DropdownDismissListener(this));
		popupWindow.showAsDropDown(anchor, alignRight ? anchor.getWidth() - width : 0, 0);
	}
}
