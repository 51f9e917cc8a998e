/*
 * On an item click, closes the popup window if it is showing and clears its reference. It then
 * passes the click to the popup's item listener, putting the adapter's item id narrowed to int in
 * place of the position.
 */
package com.lanvemex.ui.view;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener
{
	final DropdownPopup dropdownPopup;
	
	DropdownItemClickListener(DropdownPopup dropdownPopup)
	{
		this.dropdownPopup = dropdownPopup;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View selectedView, int position, long id)
	{
		// The window is closed before the listener runs, so the listener can open a new popup
		// without meeting the old one.
		if (dropdownPopup.popupWindow != null && dropdownPopup.popupWindow.isShowing())
		{
			dropdownPopup.popupWindow.dismiss();
			dropdownPopup.popupWindow = null;
		}
		
		if (dropdownPopup.itemClickListener != null)
		{
			dropdownPopup.itemClickListener.onItemClick(parent, selectedView, (int) dropdownPopup.adapter.getItemId(position), id);
		}
	}
}
