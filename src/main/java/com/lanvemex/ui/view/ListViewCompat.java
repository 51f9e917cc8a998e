/*
 * Forwards touch events to the list row under the initial finger-down point, on top of normal
 * ListView handling. On ACTION_DOWN the row at that point is remembered. Each following event of
 * the gesture goes to that row until the next down, even if the finger leaves it.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListViewCompat extends ListView {
	
	private ListItemTouchHandler mTouchedItem;
	private int mPosition;

	public ListViewCompat(Context context) {
		super(context);
	}
	
	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Updated on every event, so getPosition reports the row under the latest touch point, or
		// INVALID_POSITION when the point is off any row.
		mPosition = pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchedItem = null;
			if (mPosition != AdapterView.INVALID_POSITION) {
				// Children hold only the visible rows, so the adapter position is offset by the
				// first visible one: position 12 with first visible 10 gives child 2. Every row
				// view must implement ListItemTouchHandler for the cast to succeed.
				mTouchedItem = (ListItemTouchHandler) getChildAt(mPosition - getFirstVisiblePosition());
			}
			break; 
		}
		
		if(mTouchedItem != null){
			mTouchedItem.onTouch(event);
		}
		return super.onTouchEvent(event);
	}
	
	public int getPosition() {
		return mPosition;
	}


}
