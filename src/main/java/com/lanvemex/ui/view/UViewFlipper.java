package com.lanvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The login screens' flipper between the code page and the password page.
 */
public class UViewFlipper extends ViewFlipper {

	public UViewFlipper(Context context) {
		super(context);
	}

	public UViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
