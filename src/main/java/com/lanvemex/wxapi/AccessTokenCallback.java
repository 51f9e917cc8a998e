/*
 * Reports how an access-token exchange ended: success, or an error code and message.
 */
package com.lanvemex.wxapi;

public interface AccessTokenCallback {
	public void onSuccess();

	public void onError(int errorCode, String message);
}
