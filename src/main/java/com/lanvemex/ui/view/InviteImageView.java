/*
 * ImageView that records a selected flag and a set of bounds, and lays itself out at those bounds
 * immediately.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义图片view，设置选中标记并按给定位置重新布局
 */
public class InviteImageView extends ImageView {

    /**
     * 选中标记
     */
    private boolean selected = false;

    private int left, top, right, bottom;

    public void setBoundsWithFlag(boolean selected, int left, int top,
                                  int right, int bottom) {
        this.selected = selected;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The view is positioned right away. The parent's next layout pass may move it again, and
        // nothing in this class reapplies the stored bounds.
        super.layout(left, top, right, bottom);
    }

    public InviteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InviteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteImageView(Context context) {
        super(context);
    }

}
