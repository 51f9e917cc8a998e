package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right with 2 px gaps and starts a new row when the next one would pass
 * the layout's width.
 */
public class FlowLayout extends ViewGroup {
	private int maxItemWidth = 0;
	private int defaultHeight = 80;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int parentLeft = 0;
		final int parentTop = 0;
		final int childCount = getChildCount();

		int width = parentLeft;
		int height = parentTop;
		int row = 0;
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);

			final int childWidth = childView.getMeasuredWidth();
			final int childHeight = childView.getMeasuredHeight();

			width += childWidth + 2;
			// Row height comes from the current child. Height 40 in row 1 gives a bottom of 42
			// + 42 = 84.
			height = parentTop + (row * (childHeight + 2) + childHeight + 2);

			if ((childWidth + 2) > maxItemWidth) 
			{
				maxItemWidth = childWidth + 2;
			}
			// 超出右边界时换行
			if ((width) > r - l) 
			{
				width = parentLeft + (childWidth + 2);
				row ++;
				height = parentTop + (row * (childHeight + 2)+childHeight + 2);
			}
			
			int l1 = width - childWidth;
			int t1 = height - childHeight;
			if (width > getWidth())
			{
				width = getWidth() - 2;
			}
			int r1 = width;
			int b1 = height;
			
			childView.layout(l1, t1, r1, b1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			final View childView = getChildAt(i);
			// UNSPECIFIED lets each child report its natural size.
			childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
