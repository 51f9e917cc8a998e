package com.lanvemex.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Input watcher of AutoSearchView: shows the clear button while there is text and hands every
 * change, untrimmed, to the view's search listener.
 */
class SearchTextWatcher implements TextWatcher
{
	final AutoSearchView autoSearchView;

	SearchTextWatcher(AutoSearchView autoSearchView)
	{
		this.autoSearchView = autoSearchView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		autoSearchView.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		if (autoSearchView.onSearchListener != null)
		{
			autoSearchView.onSearchListener.onSearch(s.toString());
		}
	}
}
