package com.lanvemex.ui.view;

import android.view.View;

/** The cancel button of CustomDialog's list dialog: dismisses it, then passes the click on, as the OK button does. */
final class ListCancelClickListener extends ListOkClickListener
{
	ListCancelClickListener(View.OnClickListener listener, CustomDialog dialog)
	{
		super(listener, dialog);
	}
}
