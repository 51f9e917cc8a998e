/*
 * SmsSender.send calls exactly one of these per send, when it was given a listener.
 */
package com.lanvemex.common;

import java.util.ArrayList;

/**
 * 短信发送结果回调：成功的号码、失败的号码、发送异常
 */
public interface SmsListener2 {

	void onSuccess(ArrayList results, ShareType type);

	void onFailure(ArrayList invalidReceivers, ShareType type);

	void onError(Exception error);
}
