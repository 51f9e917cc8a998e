/*
 * Caches one exit-dialog row's icon, title and description views.
 */
package com.lanvemex.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ExitDialogViewHolder {
  ImageView icon;
  TextView title;
  TextView desc;
}
