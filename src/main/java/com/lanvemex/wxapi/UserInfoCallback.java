/*
 * Reports how a user-info request ended: success, or an error code and message.
 */
package com.lanvemex.wxapi;

public interface UserInfoCallback {
	public void onSuccess();

	public void onError(int errorCode, String message);
}
