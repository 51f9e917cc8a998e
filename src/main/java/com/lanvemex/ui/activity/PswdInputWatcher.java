package com.lanvemex.ui.activity;

/** The card password field: the same updates as the card number's. */
class PswdInputWatcher extends NumberInputWatcher {

	PswdInputWatcher(RechargeCardPayActivity activity) {
		super(activity);
	}
}
