package com.lanvemex.net;

/** Answer of ApiClient.postAsync: the reply body, or null when the request failed. */
public interface StringCallback {

	void onResponse(String response);
}
