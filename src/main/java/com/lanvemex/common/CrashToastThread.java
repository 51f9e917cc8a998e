/*
 * Shows the crash toast from a background thread. Looper.prepare gives the thread the message loop
 * a Toast needs, and Looper.loop keeps it running until the process exits.
 */
package com.lanvemex.common;

import android.os.Looper;

class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        CommonUtil.showToast("抱歉，呼应客户端出现了异常，客户端将自动发送错误信息给服务器！");
        Looper.loop();
    }
}
