/*
 * Caches one chat row's views for ChatAdapter, along with the message type last bound and the play
 * icon's animation, so a recycled row can be rebound directly.
 */
package com.lanvemex.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatViewHolder {
	LinearLayout rootLayout;
	LinearLayout chatLayout;
	TextView contentText;
	TextView dateText;
	ImageView sendFailIcon;
	CheckBox selectBox;
	TextView contactPhoto;
	ImageView myPhoto;
	ImageView markReadIcon;
	ImageView audioPlayIcon;
	ImageView audioMarkIcon;
	RelativeLayout audioMarkLayout;
	RelativeLayout bodyLayout;
	AnimationDrawable playingAnimation;
	int msgType;
}
