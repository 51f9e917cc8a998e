/*
 * Blocks touches to its children while the linked DragLayout is not closed, and closes it when the
 * finger lifts. In that state onInterceptTouchEvent takes every event, and onTouchEvent consumes
 * them and calls close on ACTION_UP. setDragLayout must run before any touch arrives, since both
 * methods read it.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainMenuView extends RelativeLayout {	
	
	private DragLayout dragLayout;

	public MainMenuView(Context context) {
		super(context);
	}
	
	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(dragLayout.getStatus() != DragLayout.DragState.Close){ //页面出于打开状态，就拦截EvNet往下传递
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(dragLayout.getStatus() != DragLayout.DragState.Close){ //页面出于打开状态，就拦截EvNet往下传递
			if(event.getAction() == MotionEvent.ACTION_UP){
				dragLayout.close(); //关闭页面
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
