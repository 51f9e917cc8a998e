/*
 * Checks the SIM, then the stored gateway number, then sends one invite-type SMS to that number,
 * and reports each step to the caller's RegisterCallback.
 */
package com.lanvemex.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键注册：用本机 SIM 卡向注册号码发一条短信，由运营商网关完成注册。
 * 回调事件：1 开始，-1 结束（关闭等待框），4 失败，5 提示，7 / 16 无法发送。
 * 注册号码是设置项 "onekey_register_number"；没有号码（本机没有运营商网关）时注册失败。
 */
public class OneKeyRegister {

	public interface RegisterCallback {
		void callback(int eventCode, String tip);
	}

	public static void start(Context context, boolean showLoading, RegisterCallback callback) {
		register(context, showLoading, callback);
	}

	public static void register(Context context, boolean showLoading, final RegisterCallback callback) {
		if (showLoading) {
			callback.callback(1, null);
		}
		// Every exit path reports -1 before any failure code, so the caller closes its waiting
		// dialog first; with showLoading false the -1 still arrives without a prior 1.
		if (!CommonUtil.isSimReady()) {
			callback.callback(-1, null);
			callback.callback(16, null);
			return;
		}
		String number = Prefs.getStringPref("onekey_register_number", "");
		if (TextUtils.isEmpty(number)) {
			callback.callback(-1, null);
			callback.callback(4, null);
			return;
		}
		// SmsSender takes a list, so the single gateway number goes in a one-element list.
		List<String> numbers = new ArrayList<String>();
		numbers.add(number);
		new SmsSender(numbers, Settings2.getDeviceModel(), ShareType.TYPE_INVITE, new SmsListener2() {
			@Override
			public void onSuccess(ArrayList results, ShareType type) {
				// Success only closes the dialog; no success code follows.
				callback.callback(-1, null);
			}

			@Override
			public void onFailure(ArrayList invalidReceivers, ShareType type) {
				callback.callback(-1, null);
				callback.callback(4, null);
			}

			@Override
			public void onError(Exception error) {
				callback.callback(-1, null);
				callback.callback(7, null);
			}
		}).send();
	}
}
