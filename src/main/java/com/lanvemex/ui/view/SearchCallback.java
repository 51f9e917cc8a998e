/*
 * Callback pair: one method receives the search text, the other signals that it was cleared.
 */
package com.lanvemex.ui.view;

public interface SearchCallback
{
	void onSearch(final String searchText);
	void onClear();
}
