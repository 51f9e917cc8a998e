package com.lanvemex.http;

/** A request that got no usable reply: the HTTP status (0 without one) and the cause. */
public class RequestError {

	public final int status;
	public final Throwable cause;

	public RequestError(int status, Throwable cause) {
		this.status = status;
		this.cause = cause;
	}
}
