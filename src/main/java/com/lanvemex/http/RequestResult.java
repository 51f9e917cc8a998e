package com.lanvemex.http;

/** A reply: success when its result is 1, its description, the data the call reads out and their count. */
public class RequestResult {

	private final boolean success;
	private final Object data;
	private final String description;
	private final int totals;

	public RequestResult(boolean success, Object data, String description, int totals) {
		this.success = success;
		this.data = data;
		this.description = description;
		this.totals = totals;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}

	public String getDescription() {
		return description;
	}

	public int getTotals() {
		return totals;
	}
}
