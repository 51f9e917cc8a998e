/*
 * Shows text entries from MapBaseAdapter as a single-choice list and marks only the row at
 * selectedPosition with its radio view.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvemex.R;

public class SingleChoiceAdapter extends MapBaseAdapter {

  public SingleChoiceAdapter(Context context) {
    super(context);
  }

  public void setItemTextById(int position, int strid) {
    // Resolves the string resource at once and stores the text at that position through addEntry.
    addEntry(position, context.getString(strid));
  }

  public void setItemText(int position, String text) {
    addEntry(position, text);
  }

  /** The row that shows the radio mark. */
  public void setSelectedIndex(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  @Override
  public View getView(final int position, final View view, final ViewGroup parent) {
    View retView = view;
    if (view == null) {
      // No holder is used, so each bind looks up both views again. The row is left unbound when
      // there are no entries.
      retView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_selected_item, null);
    }
    if (entries.size() != 0) {
      TextView textView = (TextView) retView.findViewById(R.id.tv_item_text);
      textView.setText((CharSequence) getItem(position));
      View radioButton = retView.findViewById(R.id.rb_item_selected);
      radioButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }
    return retView;
  }
}
