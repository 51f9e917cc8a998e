/*
 * Sends an authorization request through WxAuthClient.sendAuthRequest when clicked; onClick does
 * not read the stored activity reference.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.wxapi.WxAuthClient;

/**
 * Bind wx click listener.
 */
class BindWxClickListener implements View.OnClickListener {

	final GainPhoneFeeActivity activity;

	BindWxClickListener(GainPhoneFeeActivity gainPhoneFeeActivity) {
		activity = gainPhoneFeeActivity;
	}

	@Override
	public void onClick(View v) {
		WxAuthClient.sendAuthRequest();
	}
}
