/*
 * Text view that registers a DotTextWatcher built around itself from every constructor, so each
 * instance carries that watcher however it is inflated or created.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TabbarDotTextView extends TextView {

	Context context;

	public TabbarDotTextView(Context context) {
		super(context);
		this.context = context;
		setupTextWatcher();
	}

	public TabbarDotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupTextWatcher();
	}

	public TabbarDotTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupTextWatcher();
	}

	/**
	 * Each call adds another watcher, so calling it again after construction would attach a second
	 * one.
	 */
	public void setupTextWatcher() {
		this.addTextChangedListener(new DotTextWatcher(this));
	}
}
