/*
 * Uploads the crash handler's captured stack trace through ApiClient and only then exits the app,
 * so the process ends after the send call returns.
 */
package com.lanvemex.common;

import com.lanvemex.net.ApiClient;

class CrashReportSendThread extends Thread {
    final CrashHandler crashHandler;

    CrashReportSendThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        ApiClient.getInstance().sendCrashReport(crashHandler.stackTrace);
        crashHandler.exitProcess();
    }
}
