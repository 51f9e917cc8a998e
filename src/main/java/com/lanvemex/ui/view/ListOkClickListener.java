package com.lanvemex.ui.view;

import android.view.View;

/** A button of CustomDialog's list dialog: dismisses it, then passes the click on. */
class ListOkClickListener implements View.OnClickListener
{
	final View.OnClickListener listener;
	final CustomDialog dialog;
	
	ListOkClickListener(View.OnClickListener listener, CustomDialog dialog)
	{
		this.listener = listener;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		if (listener != null) listener.onClick(v);
	}
}
