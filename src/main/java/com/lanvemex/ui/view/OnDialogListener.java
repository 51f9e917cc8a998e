/*
 * The default onClick calls onSubmit, so implementers write only onSubmit and onCancel.
 */
package com.lanvemex.ui.view;

import android.view.View;

/**
 * 对话框确认 / 取消回调；作为确认按钮的 OnClickListener 时点击即确认
 */
public interface OnDialogListener extends View.OnClickListener {
	void onSubmit();

	void onCancel();

	@Override
	default void onClick(View v) {
		onSubmit();
	}
}
