/*
 * Caches one contact row's views so ContactListAdapter.bindView can fill a recycled row directly.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	public TextView groupTitle;
	public TextView nameText;
	public TextView numberText;
	public TextView photoText;
	public TextView moodText;
	public ImageView genderIcon;
	View contactItem;
	View topLine;
	View bottomLine;
}
