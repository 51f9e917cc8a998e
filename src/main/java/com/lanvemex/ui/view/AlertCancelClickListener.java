/*
 * Handles a click on an alert's cancel button. It dismisses the dialog first and then, if a
 * listener was given, calls it with the dialog's EditText instead of the clicked button, so the
 * caller can read the typed text.
 */
package com.lanvemex.ui.view;

import android.view.View;
import android.widget.EditText;

final class AlertCancelClickListener implements View.OnClickListener
{
	final CustomDialog dialog;
	final View.OnClickListener listener;
	final EditText input;
	
	AlertCancelClickListener(CustomDialog dialog, View.OnClickListener listener, EditText input)
	{
		this.dialog = dialog;
		this.listener = listener;
		this.input = input;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		if (listener != null) listener.onClick(input);
	}
}
