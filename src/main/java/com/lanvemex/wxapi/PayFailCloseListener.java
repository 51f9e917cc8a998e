/*
 * Click listener for the payment-failure dialog's button; a click finishes the owning
 * WXPayEntryActivity.
 */
package com.lanvemex.wxapi;

import android.view.View;

class PayFailCloseListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	PayFailCloseListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
