/*
 * Gates logcat output on AppConfig.debugMode. It also appends timestamped lines to per-user daily
 * files on external storage, with one file method gated by testMode and the other by offlineMode.
 * File logging is skipped when Prefs holds no number, and any IO failure is logged to logcat
 * rather than thrown.
 */
package com.lanvemex.common;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志打印类
 * 
 */
public class Logger {

	/**
	 * Prints the stack trace only in debug mode; otherwise the throwable is dropped.
	 */
	public static void printError(Throwable e) {
		if(AppConfig.debugMode) {
			e.printStackTrace();
		}
	}
	
	public static void writeFileLog(String message) {
		if(AppConfig.testMode) {
			try {
				String curNumber = Prefs.getNumber();
				if(!TextUtils.isEmpty(curNumber)) {
					// Files go to <external storage>/lanveMex/log/<number>/<today>.log, so each
					// user number and each day gets its own file.
					String logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/log/" + curNumber + "/";
					File logDir = new File(logDirPath);
					if(!logDir.exists()) {
						logDir.mkdirs();
					}
					String logFileName = CommonUtil.getTodayDateString() + ".log";
					
					File logFile = new File(logDir, logFileName);
					if(!logFile.exists()) {
						logFile.createNewFile();
						// On API 9 and later a newly created file is made writable by every user,
						// not only its owner.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							logFile.setWritable(true, false);
						}
					}
					
					// Opened in append mode, so each call adds one line of the form '<time>:
					// <message>' to the day's file.
					FileOutputStream fos = new FileOutputStream(logFile, true);
					fos.write((CommonUtil.getCurrentTimeString() + ":  " + message + "\n").getBytes());
					fos.flush();
					fos.close();
				}
				
			} catch (Exception e) {
				Log.e("ULogger", "an error occured while writing log file...", e);
			}
			
		}
	}
	
	/**
	 * Same steps as writeFileLog, but gated by offlineMode instead of testMode.
	 */
	public static void writeDebugFileLog(String message) {
		if(AppConfig.offlineMode) {
			try {
				String curNumber = Prefs.getNumber();
				if(!TextUtils.isEmpty(curNumber)) {
					String logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lanveMex/log/" + curNumber + "/";
					File logDir = new File(logDirPath);
					if(!logDir.exists()) {
						logDir.mkdirs();
					}
					String logFileName = CommonUtil.getTodayDateString() + ".log";
					
					File logFile = new File(logDir, logFileName);
					if(!logFile.exists()) {
						logFile.createNewFile();
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							logFile.setWritable(true, false);
						}
					}
					
					FileOutputStream fos = new FileOutputStream(logFile, true);
					fos.write((CommonUtil.getCurrentTimeString() + ":  " + message + "\n").getBytes());
					fos.flush();
					fos.close();
				}
				
			} catch (Exception e) {
				Log.e("ULogger", "an error occured while writing log file...", e);
			}
		}
	}
	
	public static void logDebug(String tag, String message) {
		if(AppConfig.debugMode) {
			Log.d(tag, message);
		}
	}
	
	public static void logVerbose(String tag, String message) {
		if(AppConfig.debugMode) {
			Log.v(tag, message);
		}
	}
	
	public static void logInfo(String tag, String message) {
		if(AppConfig.debugMode) {
			Log.i(tag, message);
		}
	}
	
	public static void logError(String tag, String message) {
		if(AppConfig.debugMode) {
			Log.e(tag, message);
		}
	}
}
