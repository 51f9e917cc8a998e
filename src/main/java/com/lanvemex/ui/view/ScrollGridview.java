/*
 * Measures the grid at the full height of all its rows instead of a height bounded by its parent.
 * Widths are measured as usual.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollGridview extends GridView {

	public ScrollGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollGridview(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // Shifting by two keeps the size within the 30 bits a measure spec can carry, because the
		 // top two bits hold the mode.
		 int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
        
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
