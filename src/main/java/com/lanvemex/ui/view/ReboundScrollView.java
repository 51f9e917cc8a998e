/*
 * Lets the scrolled content be pulled past the top or bottom edge by half the finger distance, and
 * springs it back on release. onLayout stores the content's normal bounds. onTouchEvent shifts the
 * content relative to those bounds during a pull and restores them on ACTION_UP. Every event is
 * still passed to the base ScrollView.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

	// 内容控件
    private View contentView;
    
    private float downY;
    /**
     * Content bounds after the latest layout; they are the reference position both for pulling and
     * for the rebound.
     */
    private Rect originalRect = new Rect();
    private boolean moved;
    private boolean atTop = false;
    private boolean atBottom = false;
    /**
     * Set once the content has actually been moved, so ACTION_UP animates only after a real pull.
     */
    private boolean needsRebound = false;

	
	public ReboundScrollView(Context context) {
		super(context);
	}
	
	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		if(getChildCount() > 0){
			// A ScrollView holds a single child, and that child is the content that gets pulled.
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(contentView != null){
			originalRect.set(contentView.getLeft(), contentView.getTop(), 
					contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(contentView == null){
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				atTop = isAtTop();
				atBottom = isAtBottom();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(atTop || atBottom){ // 当滚动到容器顶部或底部
					int dy = (int) (ev.getY() - downY);
					
					moved = false;
					if(atTop && dy > 0){ // 处于滚动到容器顶部，而且手指向下拉
						moved = true;
					}else if(atBottom && dy < 0){ // 处于滚动到容器底部，而且手指向上拉
						moved = true;
					}else if(atTop && atBottom){
						moved = true;
					}
					
					if(moved){
						// Damping: a 100 px drag moves the content 50 px.
						int deltaY = (int) (dy*0.5f);
						contentView.layout(originalRect.left, originalRect.top + deltaY, 
								originalRect.right, originalRect.bottom + deltaY);
						needsRebound = true;
					}
				}else{
					// While not at an edge, the start point follows the finger, so once an edge is
					// reached the pull is measured from there, not from the first touch.
					downY = ev.getY();
					atTop = isAtTop();
					atBottom = isAtBottom();
				}
				break;
			case MotionEvent.ACTION_UP:
				if(needsRebound){
					// Animates from the pulled top back to the stored top over 300 ms, while the
					// real layout is put back at once.
					TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
					ta.setDuration(300);
					contentView.startAnimation(ta);
					contentView.layout(originalRect.left, originalRect.top, 
							originalRect.right, originalRect.bottom);
					atTop = false;
					atBottom = false;
					needsRebound = false;
				}
				break;
				
			}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean isAtTop(){
		boolean top = false;
		// Counts as top when unscrolled, or when content height is below viewport plus scroll; the
		// latter always holds when the content is shorter than the view.
		top = getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
		return top;
	}
	
	private boolean isAtBottom(){
		boolean bottom = false;
		// Example: viewport 800, content 1200, scrollY 400 gives 1200 <= 1200, so the view is at
		// the bottom.
		bottom = contentView.getHeight() <= getHeight() + getScrollY();
		return bottom;
	}
}
