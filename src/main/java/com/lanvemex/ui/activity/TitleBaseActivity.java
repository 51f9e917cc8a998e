/*
 * Builds a shared screen frame for its subclasses. onCreate sets activity_base, looks up the title
 * bar widgets and the body container, and inflates the subclass layout into the container. It then
 * binds ButterKnife and finally calls initData(). The title widgets are protected so subclasses
 * can relabel, show or hide them in initData(). Both image buttons start invisible, and the left
 * one is given a BaseActivityCloseListener.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvemex.R;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Base screen for activities that share the activity_base title bar. Subclasses supply the body
 * layout through getLayoutId() and fill it in initData(). onCreate lays the screen out itself, so
 * BaseActivity's template is skipped (getContentLayoutId() is -1).
 */
public abstract class TitleBaseActivity extends BaseActivity {

    protected TextView titleText, leftText, rightText;
    protected RelativeLayout titleBar, titleRoot;
    protected ImageView leftButton, rightButton;
    private FrameLayout baseLayout;
    protected LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initViews();
        // Binding runs after initViews so the inflated body is already in the view hierarchy;
        // binding earlier would miss views that belong to the body layout.
        ButterKnife.bind(this);
        // initData() runs last, so subclasses can rely on every field and binding being set.
        initData();
    }

    private void initViews() {
        baseLayout = (FrameLayout) findViewById(R.id.layout_base);
        titleBar = (RelativeLayout) findViewById(R.id.activity_base_title);
        // These four lookups search only inside titleBar, while the two text labels below are
        // searched in the whole activity.
        titleRoot = (RelativeLayout) titleBar.findViewById(R.id.rl_title);
        titleText = (TextView) titleBar.findViewById(R.id.tv_title_name);
        leftButton = (ImageView) titleBar.findViewById(R.id.btn_title_left);
        rightButton = (ImageView) titleBar.findViewById(R.id.btn_title_right);
        leftText = (TextView) findViewById(R.id.tv_title_left);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        titleBar.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(new BaseActivityCloseListener(this));
        rightButton.setVisibility(View.INVISIBLE);
        container = (LinearLayout) findViewById(R.id.activity_container);
        // A getLayoutId() of 0 means no body layout, and the container stays empty.
        if (getLayoutId() != 0) {
            // The body is inflated with no parent, so its root layout params are dropped; addView
            // then gives it MATCH_PARENT in both directions instead.
            View view = LayoutInflater.from(getBaseContext()).inflate(getLayoutId(), null);
            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    protected void setTitleVisible(boolean visible) {
        // GONE removes the bar from layout so the body takes its space; INVISIBLE would keep the
        // gap.
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A message without title and one button. */
    protected void showAlertDialog(String message, String okText, View.OnClickListener okListener) {
        CustomDialog.showAlertDialog(this, null, message, okText, okListener, null, null);
    }

    @Override
    protected int getContentLayoutId() {
        return -1;
    }

    protected abstract void initData();
}
