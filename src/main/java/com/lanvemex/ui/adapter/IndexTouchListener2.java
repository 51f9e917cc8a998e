package com.lanvemex.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.ui.view.RapidViewAddLocal;

/**
 * SideBarTouchListener for the add-local-friends index bar (RapidViewAddLocal, whose first of its
 * 28 sections is the recommended one): a touch shows the section's letter and scrolls the list to
 * the section's first row.
 */
public class IndexTouchListener2 implements View.OnTouchListener {
	private final TextView indicatorView;
	private final SectionLetterIndex sectionIndex;
	private final RapidViewAddLocal sideBar;
	private final ListView listView;

	public IndexTouchListener2(TextView tv, SectionLetterIndex index, RapidViewAddLocal bar, ListView listView) {
		this.indicatorView = tv;
		this.sectionIndex = index;
		this.sideBar = bar;
		this.listView = listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			sideBar.setTouch(true);
			indicatorView.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			sideBar.setTouch(false);
			indicatorView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		int index = Math.max(0, Math.min(27, (int) (event.getY() / (sideBar.getHeight() / 28))));
		int current = sectionIndex.getPositionForSection(index);
		if (current != -1) {
			listView.setSelection(current);
		}
		if (indicatorView.getVisibility() == View.VISIBLE) {
			indicatorView.setText(String.valueOf(sectionIndex.getSectionForPosition(index)));
		}
		return true;
	}
}
