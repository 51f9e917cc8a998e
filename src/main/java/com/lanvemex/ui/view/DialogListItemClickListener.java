/*
 * Wraps a list dialog's item clicks. It calls the caller's listener, if any, and then dismisses
 * the dialog on every tap. The listener's position argument is replaced with the adapter's item id
 * narrowed to int; for an ArrayAdapter that id equals the position.
 */
package com.lanvemex.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

final class DialogListItemClickListener implements AdapterView.OnItemClickListener
{
	final AdapterView.OnItemClickListener listener;
	final BaseAdapter adapter;
	final CustomDialog dialog;
	
	DialogListItemClickListener(AdapterView.OnItemClickListener listener, BaseAdapter adapter, CustomDialog dialog)
	{
		this.listener = listener;
		this.adapter = adapter;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(listener != null)
		{
			int itemId = (int) adapter.getItemId(position);
			listener.onItemClick(parent, view, itemId, id);
		}
		dialog.dismiss();
	}
}
