package com.lanvemex.common;

/**
 * Build constants: log switches (debugMode logs to logcat; testMode and offlineMode also write log
 * files), the weights of the profile-completion percent (two profile steps and the account step
 * make 100), the Tencent Weibo app keys (no app is registered for this build; the SDK stand-in
 * takes any value) and the keys of the third-party token string that Prefs uploads and parses.
 */
public class AppConfig {
    public static final boolean debugMode = true;
    public static final boolean testMode = false;
    public static final boolean offlineMode = false;

    public static final int PERCENT_PROFILE_ITEM = 35;
    public static final int PERCENT_ACCOUNT_ITEM = 30;

    public static final long appId = 0L;
    public static final String appIdString = String.valueOf(appId);
    public static final String appSecret = "";

    public static final String tokenKey = "token";
    public static final String expireKey = "expire";
    public static final String uidKey = "uid";
    public static final String nicknameKey = "nickname";
    public static final String openidKey = "openid";
    public static final String refreshTokenKey = "refresh_token";
    public static final String refreshTokenExpireKey = "refresh_token_expire";
    public static final String unionidKey = "unionid";
}
