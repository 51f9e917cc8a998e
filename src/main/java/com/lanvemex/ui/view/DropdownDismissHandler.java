/*
 * When the popup is dismissed, calls the DropdownPopup's dismiss listener if one is set. It then
 * dismisses the popup window if it is still showing and sets the reference to null, so later
 * handlers find null and skip it.
 */
package com.lanvemex.ui.view;

import android.widget.PopupWindow;

class DropdownDismissHandler implements PopupWindow.OnDismissListener
{
	final DropdownPopup dropdownPopup;
	
	DropdownDismissHandler(DropdownPopup dropdownPopup)
	{
		this.dropdownPopup = dropdownPopup;
	}
	
	@Override
	public void onDismiss()
	{
		if (dropdownPopup.dismissListener != null)
		{
			dropdownPopup.dismissListener.onDismiss();
		}
		
		if (dropdownPopup.popupWindow != null)
		{
			if(dropdownPopup.popupWindow.isShowing())
			{
				dropdownPopup.popupWindow.dismiss();
			}
			dropdownPopup.popupWindow = null;
		}
	}
}
