/*
 * A horizontal pager. Each child is measured to the layout's exact size and placed side by side,
 * and scrollX decides which one shows. Interception starts once a horizontal move passes the touch
 * slop; onTouchEvent then drags with scrollBy and, on release, chooses the next or previous screen
 * by fling speed or else snaps to the nearest one. scrollToScreen animates a Scroller that
 * computeScroll advances frame by frame, and it reports the new index to the PageChangeListener.
 * With loopEnabled, dispatchDraw paints the opposite end beyond each edge so scrolling can wrap
 * around.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup
{
	private VelocityTracker mVelocityTracker; // 用于判断甩动手势
	
	private Scroller mScroller; // 用于完成滚动
	
	/**
	 * Changed only by setPage and setToScreen; scrollToScreen does not update it.
	 */
	private int page = 0;
	
	private int initialScreen = 0;
	
	/**
	 * Index of the screen last scrolled to; onMeasure moves scrollX back to this screen.
	 */
	private int mCurScreen = initialScreen;
	
	/*
	 * mTouchState的值表示当前的触摸状态
	 */
	private final static int TOUCH_STATE_STILL = 0;// 未移动
	private final static int TOUCH_STATE_SCROLLING = 1;// 正在滑动
	
	private int mTouchState = TOUCH_STATE_STILL;
	
	private int mTouchSlop;
	
	private float mLastX;
	
	/**
	 * Recomputed in every onLayout from the child count.
	 */
	private boolean mIsScrollable = true; // 标志是否允许滑动

	private PageChangeListener pageListener;
	
	/**
	 * Set just before a wrap scroll and cleared by the wrap branches of scrollToScreen.
	 */
	private boolean wrapAround = false;
	
	private Context context;
	
	/**
	 * When true, an end wraps to the other end: drags past an edge and edge flings go around.
	 */
	private boolean loopEnabled;
	
	public ScrollLayout(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mCurScreen = initialScreen;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.context = context;
		loopEnabled = false;
		
	}
	
	public void snapToDestination() 
	{
		final int screenWidth = getWidth();
		// Rounds to the nearest screen. With a width of 1080, scrollX 1700 gives (1700 + 540) /
		// 1080 = 2, and scrollX 1500 gives 1.
		int whichScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		if(this.loopEnabled )
		{
			// With looping on, a drag more than half a screen past either end targets the other
			// end: with a width of 1080, scrollX -600 selects the last child.
			if(getScrollX() < 0 && Math.abs(getScrollX()) > screenWidth / 2)
			{
				this.wrapAround = true;
				whichScreen = getChildCount() - 1;
				
			}else if(getScrollX() > screenWidth * (getChildCount() - 1) && getScrollX() - screenWidth * (getChildCount() - 1) > screenWidth / 2)
			{
				this.wrapAround = true;
				whichScreen = 0;
				
			}else
			{
				whichScreen = (getScrollX() + screenWidth / 2) / screenWidth;
			}
		}else
		{
			whichScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		}
		scrollToScreen(whichScreen);
	}
	
	/**
	 * The index is clamped into 0..childCount-1, so an empty layout targets 0.
	 */
	public void scrollToScreen(int whichScreen) 
	{
		// 修正传入的参数，使其始终不越界
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

		// When scrollX already matches the target, nothing happens, not even the page callback.
		if (getScrollX() != (whichScreen * getWidth())) 
		{
			// Wrapping from screen 0 to the last, with a width of 1080, three children and scrollX
			// -600: dx is -480. The animation restarts at 2640, which draws the same as -600 under
			// the wrap drawing, and slides to 2160.
			if(this.wrapAround && getScrollX() < 0 && mCurScreen == 0 && getScrollX() != whichScreen * getWidth())
			{
				int dx = - getWidth() - getScrollX();
				mScroller.startScroll(whichScreen * getWidth() - dx, 0, dx, 0, Math.abs(dx) * 2);
				wrapAround = false;
				
			}else if(this.wrapAround && getScrollX() > 0 && mCurScreen == getChildCount() - 1 && getScrollX() != whichScreen * getWidth())
			{
				// Wrapping from the last screen to 0: with scrollX 2800, dx = 1080 - (2800 - 2160)
				// = 440, so the animation starts at -440 and ends at 0.
				int dx = getWidth() - (getScrollX() - (getChildCount() - 1) * getWidth());
				mScroller.startScroll(-dx, 0, dx, 0, Math.abs(dx) * 2);
				wrapAround = false;
				
			}else
			{
				int dx = whichScreen * getWidth() - getScrollX();
				// The duration is 2 ms per pixel, so a 540 px move lasts 1080 ms.
				mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
			}
			
			mCurScreen = whichScreen;
			// Called without a null check, so setPageListener must be called before any scroll
			// that changes the screen.
			pageListener.onPageChanged(whichScreen);
			invalidate(); // 重画界面
		}
	}

	@Override
	public void computeScroll() 
	{
		// Runs on each draw while the Scroller is active; postInvalidate asks for the next frame
		// until the animation finishes.
		if (mScroller.computeScrollOffset()) 
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// 下面的加和减控制着其他屏里能被看到的部分，可以根据需要自己修改
		if(this.loopEnabled )
		{
			final int scrollX = getScrollX();
			final int count = getChildCount();
			final int width = getWidth();
			// Past the left edge, the last child is drawn one width left of 0; past the right
			// edge, the first child is drawn just after the last. The clip keeps each of these
			// copies to one screen.
			if(scrollX < 0)
			{
				View cl = getChildAt(count - 1);
				if(cl != null)
				{
					canvas.save();
					canvas.translate(-width, 0f);
					canvas.clipRect(0, 0, width , getBottom());
					cl.draw(canvas);
					canvas.restore();
				}
			}else if(scrollX > (count - 1) * width)
			{
				View cl = getChildAt(0);
				if(cl != null)
				{
					canvas.save();
					canvas.translate(count*width, 0f);
					canvas.clipRect(0, 0, width , getBottom());
					cl.draw(canvas);
					canvas.restore();
				}
			}
		}
	}
	
	public int getCurScreen() 
	{
		return mCurScreen;
	}

	public int getPage() 
	{
		return page;
	}

	public int getPageNum()
	{
		return getChildCount();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_STILL)) 
		{
			return true;
		}
		final float x = ev.getX();
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = x;
				// A touch that lands during an animation is intercepted at once, so onTouchEvent
				// gets the DOWN and stops the scroll.
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_STILL : TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(mLastX - x);// 系统对滑动最小距离有限制，小于这个距离时，系统不响应滑动
				// Only a move wider than the slop takes the gesture away from the children.
				if (xDiff > mTouchSlop) 
				{
					mTouchState = TOUCH_STATE_SCROLLING;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_STILL;
				break;
		}
		return mTouchState != TOUCH_STATE_STILL;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE)
			{
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Exactly one child disables dragging; zero or several children leave it enabled.
		if(childCount == 1)
		{
			mIsScrollable = false;
		}else
		{
			mIsScrollable = true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 为ScrollLayout中的每一个子控件测量大小
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must be EXACTLY, because every child gets the same spec and is one
		// screen wide; any other mode throws.
		if(widthMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) 
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Re-pins scrollX to the current screen on every measure, so a size change keeps the same
		// screen in view.
		scrollTo(mCurScreen * width, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (mVelocityTracker == null) 
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		final int action = event.getAction();
		final float x = event.getX(); 
		switch (action) 
		{
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) 
				{
					mScroller.abortAnimation();
				}
				mLastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left gives a positive delta, which scrolls toward higher
				// screens.
				int deltaX = (int) (mLastX - x);
				mLastX = x;
				if (mIsScrollable) { scrollBy(deltaX, 0); }
				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity is in pixels per second. A speed beyond ±600 counts as a fling, and a
				// positive value, a rightward swipe, goes to the previous screen.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > 600 && mCurScreen > 0) 
				{
					scrollToScreen(mCurScreen - 1);
				} else if (velocityX < -600 && mCurScreen < getChildCount() - 1) 
				{
					scrollToScreen(mCurScreen + 1);
				} else if (velocityX < -600 && mCurScreen == getChildCount() - 1)
				{
					if(this.loopEnabled )
					{
						this.wrapAround = true;
						scrollToScreen(0);
					}else
					{
						snapToDestination();
					}
				} else if(velocityX > 600 && mCurScreen == 0)
				{
					if(this.loopEnabled )
					{
						this.wrapAround = true;
						scrollToScreen(getChildCount() - 1);
					}else
					{
						snapToDestination();
					}
				} else 
				{
					snapToDestination();
				}
				Log.i("ScrollLayout", "velocityX = " + velocityX + " mCurScreen = " + mCurScreen);
				// The tracker is released after each gesture and obtained again on the next event.
				if (mVelocityTracker != null) 
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mTouchState = TOUCH_STATE_STILL;
				break;
			case MotionEvent.ACTION_CANCEL:
				snapToDestination();
				mTouchState = TOUCH_STATE_STILL;
				break;
		}
		// Always true, so this view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Any visibility change turns wrapping off.
		this.loopEnabled = false;
	}

	/**
	 * Changes the index without scrolling; the next onMeasure moves scrollX to it.
	 */
	public void setCurScreen(int mCurScreen) 
	{
		this.mCurScreen = mCurScreen;
	}

	public void setPage(int page) 
	{
		if (page != this.page) 
		{
			this.page = page;
		}
	}

	public void setPageListener(PageChangeListener pageListener) 
	{
		this.pageListener = pageListener;
	}

	/**
	 * Clamps the index, jumps there without animation and without calling the page listener, and
	 * records the index as the page.
	 */
	public void setToScreen(int whichScreen) 
	{
		// 修正传入的参数，使其始终不越界
		final int screen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		System.out.println("wichScreen=" + screen + "*******************");
		mCurScreen = screen;
		scrollTo(screen * getWidth(), 0);
		setPage(screen);
	}
}
