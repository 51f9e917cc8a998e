/*
 * Shows emoji keys as rows. Each row inflates layout_emoji_item, caches its views in an
 * EmojiViewHolder kept as the row's tag, and draws the DeleteKey at its position. One click
 * listener is shared by all rows, which tell keys apart by the tag set on each row.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.ui.emoji.DeleteKey;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

  private Context context;
  private List items;
  private View.OnClickListener itemClickListener;

  public EmojiAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
    // A null list becomes an empty one, so getCount returns 0 instead of failing.
    if (this.items == null) {
      this.items = new ArrayList();
    }
  }

  public void setItemClickListener(View.OnClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(final int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    EmojiViewHolder viewHolder;
    if (view == null) {
      retView = View.inflate(context, R.layout.layout_emoji_item, null);
      viewHolder = new EmojiViewHolder();
      viewHolder.icon = (ImageView) retView.findViewById(R.id.iv_emoji);
      viewHolder.itemView = retView.findViewById(R.id.rl_emoji_item);
      retView.setTag(viewHolder);
    } else {
      viewHolder = (EmojiViewHolder) retView.getTag();
    }
    Object object = items.get(position);
    if (object != null) {
      // Every non-null item must be a DeleteKey, or this cast throws.
      DeleteKey key = (DeleteKey) object;
      if (key.iconRes != 0) {
        viewHolder.icon.setImageResource(key.iconRes);
      }
      if (itemClickListener != null) {
        viewHolder.itemView.setOnClickListener(itemClickListener);
      }
      // Stores the key on the row under the iv_emoji id, so the shared listener can read which key
      // was tapped.
      viewHolder.itemView.setTag(R.id.iv_emoji, key);
    }
    return retView;
  }
}
