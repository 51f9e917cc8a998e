package com.lanvemex.net;

import com.lanvemex.http.ErrorMessages;

/** Text for a version A reply's result code; both clients talk to one back-end, so one table serves. */
public class HttpRequests {

	public static String getMessage(int code) {
		return ErrorMessages.getMessage(code);
	}
}
