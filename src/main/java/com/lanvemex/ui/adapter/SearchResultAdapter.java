package com.lanvemex.ui.adapter;

import android.widget.ListAdapter;

import java.util.List;

/**
 * An adapter of the search overlay: it shows the results handed to setData (null for none) and
 * tells its change listener.
 */
public interface SearchResultAdapter extends ListAdapter {
	void setData(List data);

	void setChangeListener(AdapterBoundListener changeListener);
}
