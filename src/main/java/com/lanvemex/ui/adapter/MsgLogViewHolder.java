/*
 * Caches the views of one message-log row so they can be reused without looking them up again. The
 * fields are package-private, set from within the adapter package.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.ui.view.DotTextView;

/**
 * 消息日志listview Holder
 *
 */
public class MsgLogViewHolder {

    final MsgLogAdapter adapter;

    public MsgLogViewHolder(MsgLogAdapter adapter) {
        this.adapter = adapter;
    }

    RelativeLayout itemLayout;

    TextView photoView;

    ImageView addButton;

    DotTextView newCountView;

    TextView nameView;

    TextView contentView;

    TextView countView;

    TextView timeView;

    TextView voiceView;

    View divider;

    View lastDivider;

    CheckBox checkBox;
}
