/*
 * Forwards a click to onFirstClick of the bottom menu's listener. The listener is read at click
 * time, and the click does nothing when none is set.
 */
package com.lanvemex.ui.view;

import android.view.View;

class BottomMenuFirstClickListener implements View.OnClickListener
{
	final CustomBottomMenu bottomMenu;
	
	BottomMenuFirstClickListener(CustomBottomMenu bottomMenu)
	{
		this.bottomMenu = bottomMenu;
	}
	
	@Override
	public void onClick(View v)
	{
		if (bottomMenu.onMenuClickListener != null)
		{
			bottomMenu.onMenuClickListener.onFirstClick();
		}
	}
}
