/*
 * Adds a list of fixed items that appear ahead of the contacts when not filtering; while
 * filtering, only contacts are listed. getCount, getContact and buildGroupIndex share one mapping:
 * an unfiltered position p below items.size() reads items, and any other position reads contacts
 * at p minus items.size(). setItems rebuilds the letter index before notifying, so the index
 * matches the new item count when rows redraw.
 */
package com.lanvemex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvemex.data.call.Contact;

import java.util.ArrayList;

public class IndexedContactAdapter extends ContactListAdapter
{
	private ArrayList items = new ArrayList(6);

	public IndexedContactAdapter(Activity context)
	{
		super(context);
	}
	
	public int getDataCount()
	{
		// This is the only method here that checks items for null after setItems.
		return items!=null?items.size():0;
	}

	/*
	 * Without a filter the fixed items come first and the contacts follow them.
	 */
	@Override
	public Contact getContact(int position)
	{
		Contact obj = null;
		if (position >= 0)
		{
			if (filtering)
			{
				if (contacts != null)
					obj = (Contact) contacts.get(position);
			}
			else
			{
				if (position < items.size())
					obj = (Contact) items.get(position);
				else
				{
					// With 3 fixed items, position 5 maps to contacts index 2.
					int tempSize = position - items.size();
					if (contacts != null)
						obj = (Contact) contacts.get(tempSize);
				}
			}
		}
		return obj;
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
		buildGroupIndex();
		notifyDataSetChanged();
	}

	@Override
	public void buildGroupIndex()
	{
		this.groupIndex.clear();
		// Fixed items form a single group keyed '*' at position 0.
		if (items.size() > 0)
		{
			if (filtering)
			{
				groupIndex.remove(0);
			}
			else
			{
				groupIndex.put(0, '*');
			}
		}
		// Unfiltered, the contact letters start after the fixed items.
		int startIndex = filtering ? 0 : items.size();
		int c = getCount();
		for (int i = startIndex; i < c; i++)
		{
			Contact info = getContact(i);
			String name = info.getBestName();
			// Names that are empty, only whitespace, or start with a character outside A–Z after
			// upper-casing go under '#'.
			if (TextUtils.isEmpty(name) || name.trim().length() == 0)
			{
				name = "#";
			}
			else
			{
				char ch = name.trim().toUpperCase().charAt(0);
				if (ch < 'A' || ch > 'Z')
				{
					name = "#";
				}
				else
				{
					name = name.trim().toUpperCase().substring(0, 1);
				}
			}
			// Only the first position seen for each letter is stored. For example, names anna, Bob
			// and Al at positions 0, 1 and 2 give A at 0 and B at 1, and Al adds nothing.
			if (!groupIndex.containsValue(name.charAt(0)))
			{
				groupIndex.put(i, name.charAt(0));
			}
		}
	}

	@Override
	public int getCount()
	{
		if (contacts == null)
		{
			return 0;
		}
		else
		{
			return (!filtering) ? contacts.size() + items.size()
					: contacts.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return getContact(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
