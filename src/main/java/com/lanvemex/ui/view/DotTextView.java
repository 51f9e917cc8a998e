/*
 * TextView whose every constructor attaches a DotTextWatcher that is handed this view.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义 TextView，添加文本变化监听
 */
public class DotTextView extends TextView {
    Context context;

    public DotTextView(Context context) {
        super(context);
        this.context = context;
        addTextWatcher();
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addTextWatcher();
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }

    /**
     * 添加TextWatcher监听
     */
    public void addTextWatcher() {
        // Each call registers another watcher, so calling this again makes more than one watcher
        // run for each change.
        this.addTextChangedListener(new DotTextWatcher(this));
    }
}
