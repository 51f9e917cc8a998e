package com.lanvemex.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Name and version of the installed app, read once by init, and the fixed flags of this build: it
 * is no channel build (no channel logo, no one-key registration channel), shows neither the ads
 * image nor the transfer tips to users without an account, and asks before a one-key registration
 * sends its SMS.
 */
public class AppInfo {
    private static String appName = "";
    private static String versionName = "";
    private static int versionCode;

    public static void init(Context app) {
        PackageManager pm = app.getPackageManager();
        appName = app.getApplicationInfo().loadLabel(pm).toString();
        try {
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppName() {
        return appName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static boolean isShowChannel() {
        return false;
    }

    public static boolean isRegistSelectable() {
        return false;
    }

    public static boolean isShowAds() {
        return false;
    }

    public static boolean isShowTransfer() {
        return false;
    }

    public static boolean needSmsConfirm() {
        return true;
    }
}
