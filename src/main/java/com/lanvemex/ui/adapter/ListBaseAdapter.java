/*
 * Base for adapters backed by a List, with a separate selection list and a multi-select flag that
 * subclasses can read while drawing. setData swaps in the list, notifies, and then informs
 * changeListener. The selection methods notify only when asked, so a caller can make several
 * changes and redraw once.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter
{
	protected Context context;
	protected List data = new ArrayList(256);
	protected List selected = new ArrayList(2);
	protected boolean multiSelect;
	
	protected AdapterBoundListener changeListener;
	
	public ListBaseAdapter(Context context)
	{
		this.context = context;
	}
	
	public void setChangeListener(AdapterBoundListener lis)
	{
		this.changeListener=lis;
	}

	/**
	 * Null is ignored, and an object already selected is not added twice.
	 */
	public void addSelected(Object obj, boolean notify)
	{
		if (obj != null)
		{
			if (!selected.contains(obj))
				selected.add(obj);
			if (notify)
				notifyDataSetChanged();
		}
	}
	
	public void setData(ArrayList data)
	{
		this.data=data;
		// The listener runs after the notify, so it sees the new count.
		notifyDataSetChanged();
		if(this.changeListener!=null)
			this.changeListener.onAdapterBound(this);
	}

	public void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
		notifyDataSetChanged();
	}

	public boolean isMultiSelect()
	{
		return multiSelect;
	}

	public List getSelected()
	{
		// Returns the live list itself, so the caller's changes alter the adapter's selection.
		return selected;
	}

	public void removeSelected(Object selected, boolean notify)
	{
		if (selected != null)
		{
			this.selected.remove(selected);
			if (notify)
				notifyDataSetChanged();
		}
	}
	
	public void clearSelected(boolean notify)
	{
		this.selected.clear();
		if(notify)
			notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With null data the count is 0 and getItem returns null.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
