// Stand-in for the app's Alipay wrapper (see PayHelper): the result string of a payment. It holds no
// Alipay key, so a signed result can't be checked here.
package com.lanvemex.pay.alipay;

public class AlipayResult {

    private final String result;

    public AlipayResult(String result) {
        this.result = result;
    }

    /**
     * 1: the sign is not verified. With no Alipay key no result passes, with a sign or without, so
     * the callers never count a payment through this stand-in as paid.
     */
    public int checkSign() {
        return 1;
    }
}
