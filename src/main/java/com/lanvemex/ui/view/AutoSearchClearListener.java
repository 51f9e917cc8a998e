/*
 * On click, empties the search field of the given AutoSearchView and then calls onClear on its
 * search listener when one is set.
 */
package com.lanvemex.ui.view;

import android.view.View;

class AutoSearchClearListener implements View.OnClickListener
{
	final AutoSearchView autoSearchView;
	
	AutoSearchClearListener(AutoSearchView autoSearchView)
	{
		this.autoSearchView = autoSearchView;
	}
	
	@Override
	public void onClick(View v)
	{
		autoSearchView.searchEditText.setText("");
		
		if (autoSearchView.onSearchListener != null)
		{
			autoSearchView.onSearchListener.onClear();
		}
	}
}
