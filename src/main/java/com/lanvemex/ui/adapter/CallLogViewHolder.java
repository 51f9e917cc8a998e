/*
 * Caches the child views of one call-log row, so CallLogAdapter.getView looks them up once per
 * inflated view and then reads them back from the view tag.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CallLogViewHolder
{
	ImageView orientationView;
	TextView dateView;
	TextView phoneView;
	TextView durationView;
	TextView addressView;
	TextView signView;
	View divider;
}
