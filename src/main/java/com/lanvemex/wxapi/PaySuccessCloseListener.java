/*
 * Click listener for the payment-success dialog's button; a click finishes the owning
 * WXPayEntryActivity.
 */
package com.lanvemex.wxapi;

import android.view.View;

class PaySuccessCloseListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	PaySuccessCloseListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
