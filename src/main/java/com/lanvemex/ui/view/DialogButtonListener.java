package com.lanvemex.ui.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * A CustomDialog button that hands its dialog and button to a DialogInterface listener.
 */
final class DialogButtonListener implements View.OnClickListener
{
	final DialogInterface.OnClickListener listener;
	final int which;
	CustomDialog dialog;

	DialogButtonListener(DialogInterface.OnClickListener listener, int which)
	{
		this.listener = listener;
		this.which = which;
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null) listener.onClick(dialog, which);
	}
}
