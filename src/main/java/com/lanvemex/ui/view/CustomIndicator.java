/*
 * Row of dot images acting as a position indicator. setRoundCount rebuilds one ImageView per dot
 * and then selects the first. setCurrentPosition clamps the position into range, paints every dot
 * as unselected and then marks the one at that position.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvemex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 索引提示（小圆点）---UI组件,没有listener
 */
public class CustomIndicator extends LinearLayout {
    private Context context;
    private int currentPosition = 0;
    private int roundCount;
    /**
     * The dots are held in the same order as the child views, so index i is the i-th dot.
     */
    private List indicatorViews = new ArrayList();

    public CustomIndicator(Context context) {
        super(context);
        this.context = context;
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Out-of-range positions are clamped: with 5 dots, 7 selects the last dot (4) and -2 selects
     * the first.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        if (this.currentPosition < 0) {
            this.currentPosition = 0;
        }
        if (this.currentPosition > roundCount - 1) {
            this.currentPosition = roundCount - 1;
        }
        // 遍历所有的点，都是未选中的样式
        for (int i = 0; i < roundCount; i++) {
            ImageView imageView = (ImageView) indicatorViews.get(i);
            imageView.setImageResource(R.drawable.img_unselected_point);
        }
        // 没有点时无可选中
        if (currentPosition < 0) {
            return;
        }
        // 选中
        ImageView imageView = (ImageView) indicatorViews.get(currentPosition);
        imageView.setImageResource(R.drawable.img_seleceted_point);
    }

    /**
     * This must run before setCurrentPosition, because the dots only exist afterwards. Calling it
     * again drops the old dots and builds new ones.
     */
    public void setRoundCount(int count) {
        this.roundCount = count;
        indicatorViews.clear();
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView v = new ImageView(context);
            v.setAdjustViewBounds(true);
            // Each dot is at most 28 px, keeps its proportions and has 5 px of padding on each
            // side.
            v.setMaxHeight(28);
            v.setMaxWidth(28);
            v.setScaleType(ImageView.ScaleType.FIT_CENTER);
            v.setAdjustViewBounds(true);
            v.setPadding(5, 0, 5, 0);
            this.addView(v);
            indicatorViews.add(v);
        }
        // 选中第一个
        setCurrentPosition(0);
    }
}
