/*
 * Callback with one method for each of the bottom menu's two buttons.
 */
package com.lanvemex.ui.view;

public interface BottomMenuListener
{
	void onFirstClick();
	void onSecondClick();
}
