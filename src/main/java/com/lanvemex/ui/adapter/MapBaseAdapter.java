/*
 * Base for small menu-style adapters whose entries are keyed by an integer title. LinkedHashMap
 * keeps insertion order, so position n is the nth key added, and getItem and getItemId walk the
 * entries to reach it in linear time. Adding an existing key replaces its value but keeps its
 * original position, and addEntry does not notify the list.
 */
package com.lanvemex.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapBaseAdapter extends BaseAdapter
{
	protected LinkedHashMap entries =new LinkedHashMap(4);
	protected int selectedPosition = -1;
	protected Context context;

	public MapBaseAdapter(Context context)
	{
		this.context=context;
	}
	
	public void addEntry(int title,Object obj)
	{
		entries.put(title, obj);
	}
	
	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		int index=0;
		for(Object obj:entries.entrySet())
		{
			if(index==position)
				return ((Map.Entry)obj).getValue();
			index++;
		}
		// Out-of-range positions give null here and -1 from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		int index=0;
		for(Object obj:entries.entrySet())
		{
			if(index==position)
				return ((Integer)((Map.Entry)obj).getKey()).intValue();
			index++;
		}
		return -1;
	}

}
