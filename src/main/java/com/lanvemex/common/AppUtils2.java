/*
 * Gives the screens one place to call for usage reports and two small helpers: each report method
 * ignores its arguments and returns at once, while the two helpers forward to AppInfo and to
 * UCore's event bus. No state is kept, so no call order matters.
 */
package com.lanvemex.common;

import android.content.Context;

import com.lanvemex.core.UCore;

/**
 * The screens' usage reports (events, page views, clicks, payments) and two app helpers. This build
 * has no analytics service, so every report goes nowhere.
 */
public class AppUtils2 {

    /**
     * Follows AppInfo.isRegistSelectable, which returns false in this build, so the one-key login
     * entry stays hidden.
     */
    public static boolean isShowOneKeyLogin() {
        return AppInfo.isRegistSelectable();
    }

    /** Tells the quick-dial screens that the saved gestures changed. */
    public static void refreshGestures(Context context) {
        // Event 404 carries null as its data, so listeners get no gesture data with it.
        UCore.getInstance().sendEvent(404, null);
    }

    /**
     * The arguments are neither read nor checked, so a null context or name is accepted.
     */
    public static void onEvent(Context context, String event) {
    }

    public static void reportEvent(Context context, String event) {
    }

    public static void logEvent(Context context, String event) {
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
}
