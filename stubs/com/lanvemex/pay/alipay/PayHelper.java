// Stand-in for the app's Alipay wrapper (the Alipay client and its SDK are not available). It answers
// as a phone without Alipay does: not available, and a payment asked for anyway ends unpaid.
package com.lanvemex.pay.alipay;

import android.app.Activity;

public class PayHelper {

    public PayHelper(Activity activity) {
    }

    public boolean isAvailable() {
        return false;
    }

    /** The result string of a payment: never paid (status 6002, as when Alipay can't be reached). */
    public String pay(String payInfo) {
        return "resultStatus={6002};memo={Alipay is not available};result={}";
    }
}
