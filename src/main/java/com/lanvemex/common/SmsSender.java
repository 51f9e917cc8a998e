/*
 * Sends one text to every number of a list through the default SmsManager, splitting it into parts
 * once, and reports to an optional listener. Numbers are trimmed, and null or blank ones are
 * skipped as failed. No sent or delivery intents are given, so "sent" only means handed to
 * SmsManager. An exception ends the loop, and then only onError is called.
 */
package com.lanvemex.common;

import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发短信：逐个号码发送，按结果回调 SmsListener2
 */
public class SmsSender {

	private final List<String> numbers;
	private final String msg;
	private final ShareType type;
	private final SmsListener2 listener;

	public SmsSender(List<String> numbers, String msg, ShareType type) {
		this(numbers, msg, type, null);
	}

	public SmsSender(List<String> numbers, String msg, ShareType type, SmsListener2 listener) {
		this.numbers = numbers;
		this.msg = msg;
		this.type = type;
		this.listener = listener;
	}

	public void send() {
		ArrayList<String> sent = new ArrayList<String>();
		ArrayList<String> failed = new ArrayList<String>();
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(msg);
			for (String number : numbers) {
				if (number == null || number.trim().length() == 0) {
					failed.add(number);
					continue;
				}
				smsManager.sendMultipartTextMessage(number.trim(), null, parts, null, null);
				sent.add(number.trim());
			}
		} catch (Exception e) {
			Logger.printError(e);
			if (listener != null) {
				listener.onError(e);
			}
			return;
		}
		if (listener != null) {
			// A mixed run reports just the sent numbers.
			if (sent.isEmpty()) {
				listener.onFailure(failed, type);
			} else {
				listener.onSuccess(sent, type);
			}
		}
	}
}
