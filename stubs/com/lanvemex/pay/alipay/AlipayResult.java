// Stand-in for the app's Alipay wrapper (see PayHelper): the result string of a payment. It holds no
// Alipay key, so a signed result can't be checked here.
package com.lanvemex.pay.alipay;

public class AlipayResult {

	private final String result;

	public AlipayResult(String result) {
		this.result = result;
	}

	/** 1 when the result carries a sign that can't be verified, 0 when it carries none. */
	public int checkSign() {
		return result != null && result.contains("sign=") ? 1 : 0;
	}
}
