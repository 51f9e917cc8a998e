/*
 * Binds ExitDialogItem entries from the MapBaseAdapter parent to rows with an icon, a title and a
 * description. A new row is inflated once and its views are cached in an ExitDialogViewHolder kept
 * as the row's tag; recycled rows reuse that holder.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.ui.view.ExitDialogItem;

public class ExitDialogAdapter extends MapBaseAdapter {

  public ExitDialogAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    ExitDialogViewHolder viewHolder = null;
    if (view == null) {
      viewHolder = new ExitDialogViewHolder();
      retView = LayoutInflater.from(context).inflate(R.layout.layout_exit_dialog_selected_item,
          null);
      // Setting the tag before filling the holder is harmless, since the tag refers to the same
      // holder object that is filled next.
      retView.setTag(viewHolder);
      viewHolder.icon = (ImageView) retView.findViewById(R.id.iv_dialog_icon);
      viewHolder.desc = (TextView) retView.findViewById(R.id.tv_dialog_item_desc);
      viewHolder.title = (TextView) retView.findViewById(R.id.tv_dialog_item_title);
    } else {
      viewHolder = (ExitDialogViewHolder) retView.getTag();
    }
    // With no entries, the row is returned without being bound.
    if (entries.size() != 0) {
      ExitDialogItem item = (ExitDialogItem) getItem(position);
      if (item != null) {
        // An icon of -1 means no icon, and the image view is cleared.
        if (item.getIcon() != -1) {
          viewHolder.icon.setImageResource(item.getIcon());
        } else {
          viewHolder.icon.setImageDrawable(null);
        }
        viewHolder.desc.setText(item.getDesc());
        viewHolder.title.setText(item.getTitle());
      }
    }
    return retView;
  }

}
