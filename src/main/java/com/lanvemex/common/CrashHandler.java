/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it shows a
 * toast and turns the throwable and its causes into text. It then uploads that text on a worker
 * thread, or offline writes it to a private file; both paths end by exiting the app. init must run
 * before any crash, because the file path needs the stored context. The stackTrace field is shared
 * with CrashReportSendThread, which reads it after handleException has filled it.
 */
package com.lanvemex.common;

import android.content.Context;
import android.util.Log;

import com.lanvemex.UApplication;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * 异常捕获并上传Log 处理类
 * 
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context appContext;
    /**
     * Set on the first crash and reset only by init, so a further uncaught exception during
     * handling is ignored.
     */
    private boolean handlingCrash;
    private String reportContent;
    private Properties settings;
    String stackTrace;
    // 异常处理实例
    private static CrashHandler instance;
    private static String TAG_EMPTY = "";
    // 邮件标题
    private static String reportTitle = "lanveMex Crash Report";
    // 邮件发送地址
    private static String reportUrl = "http://api.example/Public/SendLogForEmail";

    private static String contentType = "application/x-www-form-urlencoded; charset=utf-8";

    /**
     * 保证只有一个实例
     * 
     */
    private CrashHandler() {
        settings = new Properties();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Always returns true. The toast thread starts before the trace is captured, but the upload
     * thread starts only after, so the upload never reads an unset stackTrace.
     */
    private boolean handleException(Throwable throwable) {
        if (throwable != null) {
            handlingCrash = true;
            new CrashToastThread(this).start();
            captureStackTrace(throwable);

            // 在子线程中上传错误信息
            if (Settings2.isNetworkAvailable()) {
                new CrashReportSendThread(this).start();
            } else {
                saveReportFile();
                exitProcess();
            }
        } else {
            exitProcess();
        }
        return true;
    }

    /**
     * Pauses 300 ms, then asks the application to exit; an interrupt is only logged, and the exit
     * still happens.
     */
    final void exitProcess() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Log.e(CrashHandler.class.getSimpleName(), "Error : ", e);
        }
        UApplication.getInstance().exitApp(true);
    }

    private void captureStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printer = new PrintWriter(stringWriter);
        throwable.printStackTrace(printer);

        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printer);
            cause = cause.getCause();
        }

        stackTrace = stringWriter.toString();
        printer.close();
    }

    /**
     * Writes the trace to crash-<epoch millis> in the app's private files directory and returns
     * that name, or null if writing failed.
     */
    private String saveReportFile() {
        String fileName = null;
        try {
            fileName = "crash-" + System.currentTimeMillis() + "";

            FileOutputStream trace = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            trace.write(stackTrace.getBytes());
            trace.flush();
            trace.close();
        } catch (Exception e) {
            Log.e(CrashHandler.class.getSimpleName(), "an error occured while writing report file...", e);
            fileName = null;
        }
        return fileName;
    }

    /**
     * 初始化，注册Context对象，设置该CrashHandler为程序的默认处理器
     */
    public void init(Context ctx) {
        handlingCrash = false;
        appContext = ctx;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handlingCrash) {
            handleException(ex);
            ex.printStackTrace();
        }
    }
}
