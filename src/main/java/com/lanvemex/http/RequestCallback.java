package com.lanvemex.http;

/** Answer of a version B request in the envelope form, on the main thread. */
public interface RequestCallback {

	void onRequestStart();

	void onRequestSuccess(RequestResult result);

	void onRequestFailed(RequestError error);
}
