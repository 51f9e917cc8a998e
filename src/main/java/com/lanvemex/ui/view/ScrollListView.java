/*
 * Measures the list at the full height of all its items rather than a height capped by its parent.
 * Widths are measured normally.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}
	
	public ScrollListView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public ScrollListView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside the 30 bits a measure spec allows; AT_MOST lets the list
		// take only the height its items need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
	
}
