/*
 * Side-menu container that slides a main view right to reveal a menu behind it. The first child is
 * the menu; the next is a MainMenuView, after a shadow image inserted between them when
 * shadowEnabled. A ViewDragHelper with a DragCallback moves the main view horizontally between 0
 * and maxOffset, and currentOffset is the position that onLayout and getStatus read. dispatchDrag
 * turns an offset into a fraction, scales and fades the views, tints the background and reports
 * drag, open and close to the listener. open and close either animate through smoothSlideViewTo,
 * with computeScroll continuing the settle, or jump at once.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvemex.R;

public class DragLayout extends FrameLayout {
    /**
     * Child 0, always laid out at the origin with the measured size.
     */
    View leftView;
    /**
     * Must be a MainMenuView, or the cast in onFinishInflate throws ClassCastException.
     */
    MainMenuView mainView;
    ImageView shadowView; // 阴影View
    private ViewDragHelper.Callback dragCallback;
    private GestureDetectorCompat gestureDetector;
    private ViewDragHelper dragHelper;
    private DragListener dragListener;
    private Context context;
    /**
     * Read in onFinishInflate to decide whether a shadow is inserted and so whether the main view
     * is child 1 or 2, and read again in applyTransform, so it must not change after inflation.
     */
    boolean shadowEnabled = true;

    /**
     * Offset of the fully open main view; 0 until onSizeChanged, and dispatchDrag divides by it.
     */
    int maxOffset;
    int currentOffset;
    /**
     * Despite the names, both sizes are the menu's measured size and are used for both children.
     */
    int mainWidth;
    int mainHeight;
    private boolean slideEnabled = true;
    private boolean opened = false;


    /**
     * When false, touch handling falls back to FrameLayout and no drag can start.
     */
    public void setSlide(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /**
     * Last value computed by getStatus; dispatchDrag compares it before and after to detect
     * transitions.
     */
    private DragState status = DragState.Close;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public enum DragState {Drag, Open, Close}

    public interface DragListener {
        void onOpen();

        void onDrag(float percent);

        void onClose();
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The context field is set only here, which the one-argument constructor also passes
        // through; onFinishInflate uses it to build the shadow view.
        this.context = context;
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dragCallback = new DragCallback(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // True only when horizontal motion is at least as large as vertical, e.g. dx 10, dy 4
            // gives true and dx 3, dy 8 gives false.
            return Math.abs(dy) <= Math.abs(dx);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (shadowEnabled) {
            this.shadowView = new ImageView(context);
            shadowView.setImageResource(R.drawable.shadow);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Index 1 places the shadow above the menu and below the main view, filling the
            // layout.
            addView(shadowView, 1, params);
        }
        leftView = getChildAt(0);
        mainView = (MainMenuView) getChildAt(shadowEnabled ? 2 : 1);
        mainView.setDragLayout(this);
        leftView.setClickable(true);
        mainView.setClickable(true);
    }

    public ViewGroup getVg_main() {
        return mainView;
    }

    public View getVg_left() {
        return leftView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mainWidth = leftView.getMeasuredWidth();
        mainHeight = leftView.getMeasuredHeight();
        // A 1080px menu gives (int) 831.6 = 831px.
        maxOffset = (int) (mainWidth * 0.77f);  // 打开时偏移量，根据leftView.getMeasuredWidth()来算，可修改，可设定具体值
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The passed bounds are ignored; the main view is placed at currentOffset.
        leftView.layout(0, 0, mainWidth, mainHeight);
        mainView.layout(currentOffset, 0, currentOffset + mainWidth, mainHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) return super.onInterceptTouchEvent(ev);
        // Intercepts only when the drag helper wants the gesture and the gesture detector reports
        // a horizontal-dominant scroll.
        return dragHelper != null && gestureDetector != null
                ? dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev)
                : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception from the drag helper is printed and swallowed; the method returns false in
        // every case.
        try {
            if (slideEnabled) {
                dragHelper.processTouchEvent(event);
            } else {
                super.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void dispatchDrag(int offset) {
        if (this.dragListener != null) {
            // With maxOffset 831 and offset 415 the fraction is about 0.499. The transform is
            // applied only when a listener is set.
            float percent = (float) offset / maxOffset;
            applyTransform(percent);
            this.dragListener.onDrag(percent);
            // memento keeps the state before getStatus recomputes it, so onClose or onOpen fire
            // only on a transition, e.g. Drag to Close when the offset reaches 0.
            DragState memento = this.status;    // 状态 即 当前为打开或关闭还是拖曳中
            if (memento != getStatus() && this.status == DragState.Close) {
                this.dragListener.onClose();
                opened = false;
            } else if (memento != getStatus() && this.status == DragState.Open) {
                this.dragListener.onOpen();
                opened = true;
            }
        }

    }

    private void applyTransform(float percent) {
        // 1.0 when closed and 0.8 when open, so the main view shrinks to 80 percent.
        float s = 1 - percent * 0.20f;
        mainView.setScaleX(s);
        mainView.setScaleY(s);

        // For a 1080px menu the translation runs from about -469.6 to 0, scale from 0.5 to 1 and
        // alpha from 0 to 1.
        leftView.setTranslationX(-leftView.getWidth() / 2.3f + leftView.getWidth() / 2.3f * percent);
        leftView.setScaleX(0.5f + 0.5f * percent);
        leftView.setScaleY(0.5f + 0.5f * percent);
        leftView.setAlpha(percent);
        if (shadowEnabled) {
            // At fraction 0 the shadow scales 1.4 by 1.85; fully open it scales 0.9856 by 1.3024.
            shadowView.setScaleX(1.4f * s * (1 - 0.12f * percent));
            shadowView.setScaleY(1.85f * s * (1 - 0.12f * percent));
        }

        // Tints from opaque black when closed to transparent when open; the layout must have a
        // background or this throws NullPointerException.
        getBackground().setColorFilter(blendColor(percent, Color.BLACK, 0), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * endValue is used as the start colour and startValue as the end colour; each ARGB channel is
     * interpolated linearly and truncated, e.g. black to 0 at 0.5 gives alpha 255 + (int) -127.5 =
     * 128, that is 0x80000000.
     */
    private Integer blendColor(float percent, Object endValue, Integer startValue) {
        int startColor = (Integer) endValue;  //Color.BLACK
        int endColor = startValue; // 0 :Color.Transparent

        final int startA = (startColor >> 24) & 0xff;
        final int startR = (startColor >> 16) & 0xff;
        final int startG = (startColor >> 8) & 0xff;
        final int startB = startColor & 0xff;

        final int endA = (endColor >> 24) & 0xff;
        final int endR = (endColor >> 16) & 0xff;
        final int endG = (endColor >> 8) & 0xff;
        final int endB = endColor & 0xff;

        return ((startA + (int) (percent * (endA - startA))) << 24) |
                ((startR + (int) (percent * (endR - startR))) << 16) |
                ((startG + (int) (percent * (endG - startG))) << 8) |
                ((startB + (int) (percent * (endB - startB))));
    }

    @Override
    public void computeScroll() {
        // Each frame advances the smooth slide, and reposting the invalidation keeps this running
        // until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public DragState getStatus() {
        // Exact equality: only offsets of exactly 0 or maxOffset count as Close or Open; anything
        // between is Drag.
        if (currentOffset == 0) status = DragState.Close;
        else if (currentOffset == maxOffset) status = DragState.Open;
        else status = DragState.Drag;

        return status;
    }

    public void open() {
        open(true);
        // Set as soon as the open starts, not when the animation ends. With a drag listener set,
        // dispatchDrag also sets or clears it whenever the layout reaches Open or Close.
        opened = true;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * The animated path relies on computeScroll to run the slide; the immediate path sets the
     * offset, lays out the main view and calls dispatchDrag itself.
     */
    public void open(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(mainView, maxOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            currentOffset = maxOffset;
            mainView.layout(maxOffset, 0, maxOffset + mainWidth, mainHeight);
            dispatchDrag(maxOffset);
        }
    }

    public void close() {
        close(true);
        opened = false;
    }

    public void close(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            currentOffset = 0;
            mainView.layout(0, 0, mainWidth, mainHeight);
            dispatchDrag(0);
        }
    }

}
