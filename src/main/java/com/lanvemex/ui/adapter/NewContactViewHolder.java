package com.lanvemex.ui.adapter;

import android.widget.TextView;

/**
 * Views of one new-friend row, kept in the row's tag by NewContactAdapter.
 */
class NewContactViewHolder {
    TextView dateView;
    TextView nameView;
    TextView numberView;
    TextView infoView;
    TextView photoView;
    TextView addView;
    TextView ignoredView;
    TextView ignoreView;
    TextView freeCallView;
    TextView agreeView;
}
