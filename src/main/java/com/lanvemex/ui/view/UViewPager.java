/*
 * View pager whose swipe paging is off until setPagingEnabled(true) is called.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UViewPager extends ViewPager {

	/**
	 * Starts false, so swipes neither page nor get intercepted from children by default.
	 */
	private boolean pagingEnabled = false;

	public UViewPager(Context context) {
		super(context);
	}

	public UViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled the short circuit skips the superclass, so the pager ignores the touch
		// entirely.
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled ){
		this.pagingEnabled = enabled;
	}
}
