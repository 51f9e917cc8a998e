package com.lanvemex.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the usage-analytics service the screens report to (session start and pause, page
 * views, clicks, payments, logins). No such service can be had here, so every report is dropped.
 */
public class Analytics {

    public static void init() {
    }

    public static void init(Context context, String appKey, String channel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void register(Activity activity) {
    }

    public static void unregister(Activity activity) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void reportPageView(Context context, String page) {
    }

    public static void recordPageEntry(Context context, String page) {
    }

    public static void recordPageEvent(Context context, String page) {
    }

    public static void reportPayStart(Context context, String ware) {
    }

    public static void reportPaySuccess(Context context, String ware) {
    }

    public static void onGestureDialSettingClick(Context context) {
    }

    public static void onOneKeyDialSettingClick(Context context) {
    }

    public static void onSpeedDialAdded(Context context) {
    }

    public static void onYingbiStoreClick(Context context) {
    }

    public static void recordNumberSelect(Context context) {
    }

    public static void recordSpeedDialEntry(Context context) {
    }

    public static void recordTaskEntryClick(Context context) {
    }

    public static void reportYingbiClick(Context context) {
    }

    public static void trackFaq(Context context) {
    }

    public static void trackRecharge(Context context) {
    }

    public static void logTaskEntryClick(Context context) {
    }

    public static void reportLogin(Context context, String userId, String userName, String environment) {
    }

    public static void reportLoginError(String userId, String userName, String environment, int errorCode) {
    }
}
