/*
 * Declares a single no-argument callback method with no return value.
 */
package com.lanvemex.ui.view;

public interface ActionCallback
{
	public void onAction();
}
