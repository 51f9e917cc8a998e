package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right with 2 px gaps and starts a new row when the next one would pass
 * r.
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
		final int parentLeft = l;
		final int parentTop = t;
		final int childCount = getChildCount();

		int width = parentLeft;
		int height = parentTop;
		int row = 0;
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);

			final int childWidth = childView.getMeasuredWidth();
			final int childHeight = childView.getMeasuredHeight();

			width += childWidth + 2;
			// Row height comes from the current child. Height 40 in row 1 gives a bottom of t + 42
			// + 42 = t + 84.
			height = parentTop + (row * (childHeight + 2) + childHeight + 2);

			if ((childWidth + 2) > maxItemWidth) 
			{
				maxItemWidth = childWidth + 2;
			}
			// 超出右边界时换行
			if ((width) > r) 
			{
				width = parentLeft + (childWidth + 2);
				row ++;
				height = parentTop + (row * (childHeight + 2)+childHeight + 2);
			}
			
			int l1 = width - childWidth;
			int t1 = height - childHeight;
			if (width > getRight())
			{
				width = getRight() - 2;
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
