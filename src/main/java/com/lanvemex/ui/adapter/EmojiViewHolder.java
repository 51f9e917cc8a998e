/*
 * Caches an emoji row's icon and clickable root view for reuse.
 */
package com.lanvemex.ui.adapter;

import android.view.View;
import android.widget.ImageView;

class EmojiViewHolder {
  ImageView icon;
  View itemView;
}
