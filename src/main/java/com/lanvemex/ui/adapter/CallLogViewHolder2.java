/*
 * Holds one call-log row's views so CallLogAdapter2 can rebind a recycled row without looking them
 * up again.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CallLogViewHolder2 {
	View itemLayout;
	CheckBox checkBox;
	TextView nameText;
	TextView countText;
	TextView phoneText;
	TextView addressText;
	TextView lastTimeText;
	ImageView orientationIcon;
	ImageView callIcon;
	View topLine;
	View bottomLine;
	View contentLayout;
}
