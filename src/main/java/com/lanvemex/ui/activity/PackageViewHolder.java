/*
 * Per-row cache of a package item's description, image and check views, filled once when
 * PackageAdapter inflates the row.
 */
package com.lanvemex.ui.activity;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class PackageViewHolder {

    TextView descView;
    ImageView imageView;
    CheckedTextView checkedView;
    final PackageAdapter adapter;

    PackageViewHolder(PackageAdapter adapter) {
        this.adapter = adapter;
    }
}
