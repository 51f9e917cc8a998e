/*
 * Two-item bottom bar built from an inflated layout with a left text, a right text and a divider
 * between them. Each item gets its own click listener, and each listener is handed this menu. The
 * one BottomMenuListener stored here is exposed to both through the getter. The setters change
 * each item's text, background and enabled state, and whether the divider shows.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;

/**
 * 二次封装，单独底部菜单项
 */
public class CustomBottomMenu extends RelativeLayout {

    private TextView leftText, rightText;

    private View cutoffRule;

    public CustomBottomMenu(Context context) {
        super(context);
        initView(context);
    }

    public CustomBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_bottom_menu, null);
        leftText = (TextView) view.findViewById(R.id.tv_menu_left);
        rightText = (TextView) view.findViewById(R.id.tv_menu_right);
        cutoffRule = view.findViewById(R.id.view_cutoffrule);
        this.removeAllViews();
        // The layout was inflated without a parent, so its root is given match-parent params here
        // to fill this view.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // Each click listener receives this menu, through which getOnMenuClickListener exposes the
        // callback stored below.
        leftText.setOnClickListener(new BottomMenuFirstClickListener(this));
        rightText.setOnClickListener(new BottomMenuSecondClickListener(this));
    }

    /**
     * This field is package-private and stays null until setOnMenuClickListener is called.
     */
    BottomMenuListener onMenuClickListener;

    public BottomMenuListener getOnMenuClickListener() {
        return onMenuClickListener;
    }

    /**
     * Hiding uses GONE, so the divider then takes no space.
     */
    public void setMenuCutoffrule(boolean isShow) {
        if (isShow) {
            cutoffRule.setVisibility(View.VISIBLE);
        } else {
            cutoffRule.setVisibility(View.GONE);
        }
    }

    public void setMenuLeftBackgroundColor(int color) {
        leftText.setBackgroundColor(color);
    }

    public void setMenuLeftBackgroundDrawable(int drawableId) {
        // The drawable is looked up by id from this view's resources and set as the item
        // background, replacing any color set before.
        leftText.setBackgroundDrawable(getResources().getDrawable(drawableId));
    }

    public void setMenuLeftEnable(boolean enable) {
        leftText.setEnabled(enable);
    }

    /**
     * A resource id of 0 is ignored, and the current text is kept.
     */
    public void setMenuLeftText(int stringId) {
        if (stringId != 0) {
            leftText.setText(stringId);
        }
    }

    public void setMenuRightBackgroundColor(int color) {
        rightText.setBackgroundColor(color);
    }

    public void setMenuRightBackgroundDrawable(int drawableId) {
        rightText.setBackgroundDrawable(getResources().getDrawable(drawableId));
    }

    public void setMenuRightEnable(boolean enable) {
        rightText.setEnabled(enable);
    }

    public void setMenuRightText(int stringId) {
        if (stringId != 0) {
            rightText.setText(stringId);
        }
    }

    public void setOnMenuClickListener(BottomMenuListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }
}
