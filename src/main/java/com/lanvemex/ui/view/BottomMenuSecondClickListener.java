/*
 * Forwards a click to onSecondClick of the bottom menu's listener. The listener is read at click
 * time, and the click does nothing when none is set.
 */
package com.lanvemex.ui.view;

import android.view.View;

class BottomMenuSecondClickListener implements View.OnClickListener
{
	final CustomBottomMenu bottomMenu;
	
	BottomMenuSecondClickListener(CustomBottomMenu bottomMenu)
	{
		this.bottomMenu = bottomMenu;
	}
	
	@Override
	public void onClick(View v)
	{
		if (bottomMenu.onMenuClickListener != null)
		{
			bottomMenu.onMenuClickListener.onSecondClick();
		}
	}
}
