package com.lanvemex.http;

/**
 * Answer of a version B request, on the main thread. Callers override the methods of the shape
 * they use; the client calls all of them:
 * <ul>
 * <li>callback and onSuccessful get the reply bean whatever its result (a failed request gives a
 * bean whose result is -1), onFailed the status of a request that got no usable reply, and
 * onFinished comes last;</li>
 * <li>onSuccess(data, tag) comes when the reply's result is 1, onFailure(status, text, error, tag)
 * otherwise. By default these go on to onSuccess(data) and onFailure(text), and onFailure(text)
 * goes on to onSuccess(null).</li>
 * </ul>
 */
public abstract class HttpCallback<T> {

	public void callback(T result) {
	}

	public void onSuccessful(T result) {
	}

	public void onFailed(int errCode) {
	}

	public void onFinished() {
	}

	public void onSuccess(T result, Object tag) {
		onSuccess(result);
	}

	public void onFailure(int statusCode, String content, Throwable error, Object tag) {
		onFailure(content);
	}

	public void onSuccess(T result) {
	}

	public void onFailure(String message) {
		onSuccess((T) null);
	}
}
