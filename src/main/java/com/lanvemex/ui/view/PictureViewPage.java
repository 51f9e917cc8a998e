/*
 * A ViewPager whose touch interception swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class. In those cases it reports no interception,
 * so the gesture falls through to the children.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PictureViewPage extends ViewPager {

	public PictureViewPage(Context context) {
		super(context);
	}

	public PictureViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean falg = false;
		try {
			falg = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return falg;
	}


}
