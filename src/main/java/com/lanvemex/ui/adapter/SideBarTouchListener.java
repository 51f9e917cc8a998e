/*
 * Touch handler for a letter side bar. It maps the finger's y position to one of 28 sections,
 * scrolls the list to that section's position from SectionLetterIndex, and shows the section
 * letter in an indicator TextView during the touch. Down and move show the indicator, while up and
 * cancel hide it and clear the bar's touch state. If any collaborator is null, it returns false
 * and leaves the event unconsumed.
 */
package com.lanvemex.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.ui.view.RapidView;

public class SideBarTouchListener implements View.OnTouchListener
{
	private SectionLetterIndex sectionIndex;
	private TextView indicatorView;
	private RapidView sideBar;
	private ListView listView;
	
	public SideBarTouchListener(TextView tv,SectionLetterIndex index,RapidView bar,ListView listView)
	{
		this.indicatorView=tv;
		this.sectionIndex=index;
		this.sideBar=bar;
		this.listView=listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean consumed = false;
		if (sectionIndex == null || indicatorView == null || sideBar == null
				|| listView == null)
		{
			return consumed;
		}
		float y = event.getY();
		consumed = true;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			sideBar.setTouch(true);
			indicatorView.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sideBar.setTouch(false);
			indicatorView.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_MOVE:
			indicatorView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// the side bar is split into 28 equal sections
		int index = (int) (y / (sideBar.getHeight() / 28));
		// A touch above the top gives a negative index, clamped to 0, and one below the bottom is
		// clamped to 27.
		if (index < 0)
			index = 0;
		if (index >= 27)
			index = 27;
		int current = sectionIndex.getPositionForSection(index);
		// -1 means the section has no position, so the list stays where it is.
		if (current != -1)
			listView.setSelection(current);
		// The text is updated only while the indicator is visible, so on ACTION_UP the list still
		// scrolls but the text is not changed.
		if (indicatorView.getVisibility() == View.VISIBLE)
		{
			String s = String.valueOf(sectionIndex.getSectionForPosition(index));
			indicatorView.setText(s);
		}
		return consumed;
	}

}
