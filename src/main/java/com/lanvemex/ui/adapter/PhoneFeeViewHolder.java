/*
 * Caches the three text views of a phone-fee row for PhoneFeeAdapter's view reuse.
 */
package com.lanvemex.ui.adapter;

import android.widget.TextView;

/**
 * 通话费数据显示
 *
 */
final class PhoneFeeViewHolder {

    final PhoneFeeAdapter adapter;

    PhoneFeeViewHolder(PhoneFeeAdapter adapter) {
        this.adapter = adapter;
    }

    TextView freeNameView;

    TextView expireTimeView;

    TextView freeMinuteView;
}
