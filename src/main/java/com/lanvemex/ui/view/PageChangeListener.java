/*
 * Callback receiving the zero-based index of the screen just scrolled to.
 */
package com.lanvemex.ui.view;

public interface PageChangeListener 
{
	public void onPageChanged(int page);
}
