// Stand-in for the app's Alipay wrapper (see PayHelper): runs the payment off the main thread and
// hands its result string to the caller's handler.
package com.lanvemex.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class AlipayTask {

    public void execute(final String payInfo, final Handler handler, final int what, final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(what, new PayHelper(activity).pay(payInfo)));
            }
        }.start();
    }
}
