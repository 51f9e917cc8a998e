/*
 * Watches incoming SMS broadcasts for a verification message and takes the first run of digits
 * from it. When the code panel is showing, it fills the code field and sends a click through the
 * get-code-again button's path. The pdus extra is parsed into SmsMessage objects, and the scan
 * keeps only the first message that has a sender, a body and a fixed marker phrase.
 */
package com.lanvemex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;

import com.lanvemex.common.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmsCodeReceiver extends BroadcastReceiver {

	final LoginActivity	activity;

	SmsCodeReceiver(LoginActivity activity) {
		this.activity = activity;
	}

	private String extractVerificationCode(String line) {

		String number = "";

		// The first run of digits wins: for example, "Code 4821 valid 5 min" gives "4821". A body
		// with no digits gives an empty string, which onReceive ignores.
		Pattern p = Pattern.compile("\\d+");

		Matcher m = p.matcher(line);

		if (m.find()) {
			number = m.group(0);
		}

		return number;
	}

	private SmsMessage[] parseSmsMessages(Intent intent) {
		SmsMessage[] result = null;
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		// Missing or empty pdus return null, which onReceive treats as nothing to do.
		if (pdus != null && pdus.length > 0) {
			byte[][] pduObjs = new byte[pdus.length][];

			for (int i = 0; i < pdus.length; i++) {
				pduObjs[i] = (byte[]) pdus[i];
			}
			byte[][] pdus0 = new byte[pduObjs.length][];

			for (int i = 0; i < pdus0.length; i++) {
				pdus0[i] = pduObjs[i];
			}

			result = new SmsMessage[pdus0.length];

			for (int i = 0; i < pdus0.length; i++) {
				result[i] = SmsMessage.createFromPdu(pdus0[i]);
			}
		}

		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logInfo(LoginActivity.TAG, " ON RECEIVE MSG");
		// Broadcasts with any other action are ignored.
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			SmsMessage[] messages = parseSmsMessages(intent);
			if (messages == null || messages.length < 1) {
				return;
			}

			ArrayList<SmsMessage> smsList = new ArrayList<SmsMessage>();
			for (SmsMessage msg : messages) {

				if (TextUtils.isEmpty(msg.getOriginatingAddress())) {
					continue;
				}

				String msgString = msg.getDisplayMessageBody();

				if (TextUtils.isEmpty(msgString)) {
					continue;
				}

				// The loop stops at the first match, so at most one message is used even when a
				// broadcast carries several.
				if (msgString.contains("呼应验证码")) {
					smsList.add(msg);
					break;
				}
			}

			if (smsList.size() > 0) {
				SmsMessage msg = smsList.get(0);
				String messageBody = msg.getDisplayMessageBody();
				if (!TextUtils.isEmpty(messageBody)) {

					String verificationCode = extractVerificationCode(messageBody);

					if (!TextUtils.isEmpty(verificationCode)) {
						// If the code panel is not visible, the code is dropped.
						if (activity.codeInputLayout.getVisibility() == View.VISIBLE) {
							activity.codeInput.setText(verificationCode);
							// setText runs first, so any text watcher on codeInput has already
							// updated the button label before the click reads it.
							// LoginClickListener submits only when the label is not the get-again
							// text.
							activity.clickListener.onClick(activity.getCodeAgainButton);
						}
					}
				}
			}
		}
	}
}
