/*
 * Requests the user's duration through ApiClient with opcode 19, the code GainFeeResponseListener
 * handles as a UsageInfo result, and passes activity.apiCallback as the callback.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.net.ApiClient;

/**
 * Refresh duration runnable, to call ApiClient.
 */
class RefreshGainFeeRunnable implements Runnable {

	final GainPhoneFeeActivity activity;

	RefreshGainFeeRunnable(GainPhoneFeeActivity gainPhoneFeeActivity) {
		activity = gainPhoneFeeActivity;
	}

	@Override
	public void run() {
		ApiClient.getInstance().getUserDuration(activity.apiCallback,
				19);
	}

}
