/*
 * Persists the signed-in account, third-party login tokens and app settings in one private
 * SharedPreferences file, reached through static typed getters and setters. Every read and write
 * goes through getPreferences(), which resolves the file from the UApplication singleton, and each
 * save commits synchronously with its own editor. Many settings keys end with the current phone
 * number, so they depend on setPhone having run first and give each phone its own value in the
 * same file. Profile setters can push a change by dispatching event 260 to UCore with a parameter
 * map, and token setters re-serialize all third-party tokens into one "extras" string that
 * parseExtrasInfo reads back. clearPreferences wipes the file, and resetPreferencesKeepingState
 * wipes it and then restores a chosen set of values.
 */
package com.lanvemex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.lanvemex.UApplication;
import com.lanvemex.core.UCore;
import com.lanvemex.data.PhotoCache;
import com.lanvemex.data.call.Contact;
import com.lanvemex.http.result.UserInfoResult;
import com.lanvemex.net.ApiClient;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static and the class declares no fields, so all state lives in the preferences
 * file and survives process restarts.
 */
public class Prefs {
    /**
     * 微信登录的openid
     */
    public static String getWxOpenid() {
        // The key is spelled with a double underscore and must stay identical to the one
        // setWxOpenid writes, or the stored value can never be read back.
        return getStringPref("user__openid", "");
    }

    /**
     * 微信登录的unionid
     */
    public static String getWxUnionid() {
        return getStringPref("user_wx_unionid", "");
    }

    public static String getWxNickname() {
        return getStringPref("user_wx_nickname", "");
    }

    public static String getWxToken() {
        return getStringPref("user_wx_token", "");
    }

    /**
     * 微信登录的token有效期
     */
    public static long getWxExpire() {
        // Returns 0 when nothing is stored, and uploadThirdPartyTokens sends that value out
        // unchanged.
        return getLongPref("user_wx_expire", 0L);
    }

    public static String getWxRefreshToken() {
        return getStringPref("user_wx_refresh_token", "");
    }

    public static String getSinaWeiboNickname() {
        return getStringPref("user_sina_weibo_nickname", "");
    }

    public static String getSinaWeiboUid() {
        return getStringPref("user_sina_weibo_uid", "");
    }

    public static Oauth2AccessToken getSinaWeiboToken() {
        // A new token object is built from the two stored values on every call, so the result is
        // never null; with nothing stored it carries an empty token string and an expiry of 0.
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        String tokenStr = getStringPref("user_sina_weibo_token", "");
        long expiresTime = getLongPref("user_sina_weibo_expired", 0);
        Logger.logDebug("PreferencesUtil","read long expiresTime"+expiresTime);
        accessToken.setToken(tokenStr);
        accessToken.setExpiresTime(expiresTime);
        return accessToken;
    }
    public static String getGender() {
        return getStringPref("user_gender", "female");
    }
    public static String getBirthday() {
        return getStringPref("user_birthday", "");
    }

    public static void pushSinaWeiboToken() {
        com.sina.weibo.sdk.auth.Oauth2AccessToken token = Prefs.getSinaWeiboToken();
        if (token == null || Prefs.getSinaWeiboUid() == null) return;
        // The Sina Weibo expiry is stored in milliseconds because setSinaWeiboToken saves
        // getExpiresTime(). Dividing by 1000 sends seconds, e.g. 1700000000000 becomes
        // "1700000000".
        long expires = token.getExpiresTime() / 1000;
        // Sends type 6 with nickname, uid, token and expiry seconds; the trailing null and 0 are
        // passed to ApiClient.oauthInfo as given.
        ApiClient.getInstance().oauthInfo(6,
                Prefs.getSinaWeiboNickname(),
                Prefs.getSinaWeiboUid(),
                token.getToken(),
                String.valueOf(expires),
                null, 0);
    }

    public static void pushQqToken() {
        // The Tencent instance is rebuilt from the stored qzone keys by createTencent, so this
        // method holds no session of its own.
        Tencent tencent = Prefs.createTencent();
        if (tencent == null) return;
        QQToken token = tencent.getQQToken();
        if (token == null || Prefs.getQqNickname() == null) return;
        // Sends type 8 with the stored QQ nickname and the openid, access token and expiry that
        // the rebuilt QQToken reports; the expiry goes through integer division by 1000 before it
        // is formatted.
        ApiClient.getInstance().oauthInfo(8,
                Prefs.getQqNickname(),
                token.getOpenId(),
                token.getAccessToken(),
                String.valueOf(token.getExpireTimeInSecond() / 1000),
                null, 0);
    }

    public static String getQqNickname() {
        return getStringPref("user_qq_nickname", "");
    }

    public static Tencent createTencent() {
        // Creates a new SDK instance from the application context on each call, so callers that
        // need a shared session must keep the returned object.
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", UApplication.getInstance().getApplicationContext());
        String token = getStringPref("user_qzone_token", "");
        String openid = getStringPref("user_qzone_openid", "");
        long expires = getLongPref("user_qzone_expire", 0);
        // Treats the stored value as an absolute time in milliseconds and converts it to seconds
        // remaining, e.g. a value 120000 ms past now gives 120; a past time gives a negative
        // number, and a stored 0 stays 0.
        if (expires != 0) expires = (expires - System.currentTimeMillis()) / 1000;
        // The SDK takes the remaining lifetime as a decimal string, built here by concatenation
        // with an empty string.
        tencent.setAccessToken(token, "" + expires);
        tencent.setOpenId(openid);
        return tencent;
    }

    public static boolean isQzoneSessionValid() {
        boolean isValid = false;
        String token = getStringPref("user_qzone_token", "");
        String openid = getStringPref("user_qzone_openid", "");
        long expires = getLongPref("user_qzone_expire", 0);
        // Token, openid and a non-zero expiry must all be present; if any is missing the method
        // returns false without creating a QQAuth.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openid) && expires != 0) {
            QQAuth auth = QQAuth.createInstance("YOUR_QQ_APP_ID", UApplication.getInstance().getApplicationContext());
            if (expires != 0) expires = (expires - System.currentTimeMillis()) / 1000;
            auth.setAccessToken(token, "" + expires);
            auth.setOpenId(UApplication.getInstance(), openid);
            // The result is whatever the SDK's isSessionValid reports for the token, openid and
            // remaining seconds set just above.
            isValid = auth != null && auth.isSessionValid();
        }
        return isValid;
    }


    public static boolean isSinaWeiboSessionValid() {
        boolean isValid = false;
        String tokenStr = getStringPref("user_sina_weibo_token", "");
        long expiresTime = getLongPref("user_sina_weibo_expired", 0);
        Logger.logDebug("PreferencesUtil", "--------expiresTime:" + expiresTime);
        // Needs both a token and a non-zero expiry. The stored millisecond expiry is handed to
        // Oauth2AccessToken unchanged, and its isSessionValid makes the decision.
        if (!TextUtils.isEmpty(tokenStr) && expiresTime != 0) {
            com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = new Oauth2AccessToken();
            Logger.logDebug("PreferencesUtil", "read long expiresTime" + expiresTime);
            accessToken.setToken(tokenStr);
            accessToken.setExpiresTime(expiresTime);
            isValid = accessToken.isSessionValid();
        }

        return isValid;
    }

    private static SharedPreferences getPreferences(Context context) {

        // One file name and MODE_PRIVATE are used for every key, so all accessors in this class
        // read and write the same store.
        return context.getSharedPreferences("lanvemex_share_preferences", Context.MODE_PRIVATE);

    }

    /**
     * 用户id
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        saveString("user_id", userId);
    }

    public static String getUserId() {
        return getStringPref("user_id", "");
    }

    /**
     * 用户流水id
     *
     * @param userNumber
     */
    public static void setNumber(String userNumber) {
        saveString("user_number", userNumber);
    }

    /**
     * 用户密码
     *
     * @param password
     */
    public static void setPassword(String password) {
        saveString("user_password", password);
    }

    /**
     * 用户密码md5摘要
     *
     * @param passwordMd5
     */
    public static void setPasswordMd5(String passwordMd5) {
        saveString("user_password_md5", passwordMd5);
    }

    public static String getNumber() {
        return getStringPref("user_number", "");
    }

    public static String getPasswordMd5() {

        return getStringPref("user_password_md5", "");
    }


    public static boolean hasCredentials() {
        // Counts as logged in only when both the user number and the password digest are
        // non-empty. getAvatarBitmap, getAccountContact and isAccountVerified all rely on this
        // test.
        return !TextUtils.isEmpty(getNumber()) && !TextUtils.isEmpty(getPasswordMd5());
    }

    /**
     * 用户好友推荐信息
     *
     * @param isRecommend
     */
    public static void setRecommendContact(boolean isRecommend) {
        // The key ends with the current phone, so each phone number keeps its own flag; while the
        // phone is "" the key is the bare prefix.
        saveBoolean("setting_recommend_contact" + getPhone(), isRecommend);
    }

    /**
     * 是否有新版本的变更
     */
    public static boolean isAppVersionChanged() {
        String version = getStringPref("config_old_app_version", "");
        // True on first run, when nothing is saved, or when the saved name differs from AppInfo's
        // current one. saveAppVersion records the current name so later calls return false.
        return TextUtils.isEmpty(version) || !version.equals(getAppVersion());
    }

    public static String getAppVersion() {
        return AppInfo.getVersionName();
    }


    public static boolean isBackgroundMode() {
        // Per-phone flag that defaults to false, so it has to be read again after the phone
        // changes.
        return getBooleanPref("config_background_mode" + getPhone(), false);
    }

    public static void setBackgroundMode(boolean isBackgroundMode) {
        saveBoolean("config_background_mode" + getPhone(), isBackgroundMode);
    }

    public static boolean isRecommendContact() {

        // Defaults to true, unlike most flags here; initDefaultSettings also writes it explicitly
        // the first time.
        return getBooleanPref("setting_recommend_contact" + getPhone(), true);
    }

    public static long getLastNoticeTime() {
        // Per-phone timestamp; 0 means no notice time has been recorded for this phone.
        return getLongPref("last_notice_time" + getPhone(), 0);
    }

    public static void setLastNoticeTime(long time) {
        saveLong("last_notice_time" + getPhone(), time);
    }

    /**
     * 默认区号设置
     *
     * @param defaultZone
     */
    public static void setDefaultZone(String defaultZone) {
        saveString("config_default_zone", defaultZone);
    }

    public static String getDefaultZone() {
        return getStringPref("config_default_zone", "");
    }

    ////////////外发电话的时候对方看到的号码////////////////////////
    public static void setFwdNumber(String defaultZone) {
        saveString("user_fwd_number", defaultZone);
    }

    public static String getFwdNumber() {
        // Falls back to getPhone(), which itself returns "" when no phone is stored.
        String fwdNumber = getStringPref("user_fwd_number", "");
        // With none stored, the own phone is the forward number.
        if (TextUtils.isEmpty(fwdNumber))
            fwdNumber = getPhone();
        return fwdNumber;
    }

    public static void setFwdSet(boolean isFwdSet) {
        saveBoolean("user_is_set_fwd", isFwdSet);
    }
    /////////////////////////////////////////////////////////////
    /**
     * 保存当前app版本
     */
    public static void saveAppVersion() {
        saveString("config_old_app_version", getAppVersion());
    }

    /**
     * 使用次数
     */
    public static int getUseCount() {
        // Defaults to 0; the value is read and written only as a whole through setUseCount.
        return getIntPref("config_use_count", 0);
    }

    public static void setUseCount(int count) {
        saveInt("config_use_count", count);
    }

    /**
     * 新的未接电话的个数
     */
    public static int getNewMissedCallCount() {
        return getIntPref("config_new_missed_call_count", 0);
    }

    public static void setNewMissedCallCount(int count) {
        saveInt("config_new_missed_call_count", count);
    }

    public static void incrementNewMissedCallCount() {
        // Adds one to the stored count, starting from 0 when the key is absent; the read and the
        // write each go to the store separately.
        setNewMissedCallCount(getNewMissedCallCount() + 1);
    }

    /**
     * 免打扰模式的开关
     *
     * @param muteMode
     */
    public static void setMuteMode(boolean muteMode) {
        saveBoolean("config_mute_mode", muteMode);
    }

    public static boolean isMuteMode() {
        return getBooleanPref("config_mute_mode", false);
    }

    public static String getMuteBeginTimeText() {
        // The mute window begins at 22:00 when nothing is stored, the same default isInMuteTime
        // uses.
        int beginHour = getIntPref("config_mute_begin_hour", 22);
        int beginMinute = getIntPref("config_mute_begin_minute", 0);
        String beginHourStr = beginHour + "";
        String beginMinuteStr = beginMinute + "";

        // Pads each part to two digits: hour 7 with minute 5 gives "07:05", and the defaults 22
        // and 0 give "22:00".
        if (beginHour < 10)
            beginHourStr = "0" + beginHour;
        if (beginMinute < 10)
            beginMinuteStr = "0" + beginMinute;
        return beginHourStr + ":" + beginMinuteStr;
    }

    /**
     * 免打扰模式的开始时间
     *
     * @param hour
     * @param minute
     */
    public static void setMuteBeginTime(int hour, int minute) {
        // Hour and minute live under separate int keys, which getMuteBeginTimeText and
        // isInMuteTime read back with the same defaults.
        saveInt("config_mute_begin_hour", hour);
        saveInt("config_mute_begin_minute", minute);
    }

    public static String getMuteEndTimeText() {
        // The window ends at 08:00 when nothing is stored, matching isInMuteTime's default.
        int beginHour = getIntPref("config_mute_end_hour", 8);
        int beginMinute = getIntPref("config_mute_end_minute", 0);
        String beginHourStr = beginHour + "";
        String beginMinuteStr = beginMinute + "";

        if (beginHour < 10)
            beginHourStr = "0" + beginHour;
        if (beginMinute < 10)
            beginMinuteStr = "0" + beginMinute;
        // Uses the same two-digit padding as getMuteBeginTimeText, so the defaults 8 and 0 give
        // "08:00".
        return beginHourStr + ":" + beginMinuteStr;

    }

    /**
     * 免打扰模式的结束时间
     *
     * @param hour
     * @param minute
     */
    public static void setMuteEndTime(int hour, int minute) {
        // Saved under the end keys that getMuteEndTimeText and isInMuteTime read, one commit per
        // key.
        saveInt("config_mute_end_hour", hour);
        saveInt("config_mute_end_minute", minute);
    }

    /**
     * Always false while mute mode is off. Otherwise it builds today's begin and end instants and
     * checks the current time against them, and for a window that spans midnight also against the
     * window shifted one day back.
     */
    public static boolean isInMuteTime() {
        boolean isInMuteTime = false;
        if (isMuteMode()) {
            Date currentDate = new Date();
            int startHour = getIntPref("config_mute_begin_hour", 22);
            int startMin = getIntPref("config_mute_begin_minute", 0);
            // The deprecated Date fields round-trip: getYear() returns years since 1900 and this
            // constructor expects the same offset, so the date is today at the stored hour and
            // minute in local time.
            Date startDate = new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), startHour, startMin);
            Logger.logInfo("PreferencesUtil", "start date:" + startDate);
            int stopHour = getIntPref("config_mute_end_hour", 8);
            int stopMin = getIntPref("config_mute_end_minute", 0);
            Date endDate = new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), stopHour, stopMin);
            boolean isEndDateSet = false;
            // 结束时间不晚于开始时间时，时段跨越午夜
            if (startDate.compareTo(endDate) >= 0) {
                isEndDateSet = true;
                // Moving the end to the next day relies on Date's lenient normalization, so day 31
                // plus one rolls into the next month. When begin equals end, this makes a full
                // 24-hour window.
                endDate.setDate(currentDate.getDate() + 1);
            }
            Logger.logInfo("PreferencesUtil", "end date:" + endDate);
            Logger.logInfo("PreferencesUtil", "current date:" + currentDate);
            // The comparisons are strict, so a current time exactly at the begin or end instant
            // counts as outside the window.
            if (currentDate.after(startDate) && currentDate.before(endDate)) {
                isInMuteTime = true;
            } else {
                // For a window that spans midnight, a time early in the day belongs to the window
                // that began yesterday. With 22:00 to 08:00 and a time of 03:00, today's 22:00 to
                // tomorrow's 08:00 fails, but the shifted window from yesterday 22:00 to today
                // 08:00 contains it, so the result is true.
                if (isEndDateSet) {
                    // Day 0 is normalized by Date to the last day of the previous month, so the
                    // shift also works on the first of a month.
                    startDate.setDate(startDate.getDate() - 1);
                    endDate.setDate(endDate.getDate() - 1);
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        isInMuteTime = true;
                    }
                }
            }
        }
        return isInMuteTime;
    }


    public static boolean isDialSound() {
        return getBooleanPref("setting_dial_sound", false);
    }

    /**
     * 拨号语音设置
     */
    public static void setDialSound(boolean dialSound) {
        saveBoolean("setting_dial_sound", dialSound);
    }

    /**
     * 拨号震动设置
     */
    public static void setDialVibrate(boolean dialVibrate) {
        saveBoolean("setting_dial_vibrate", dialVibrate);
    }

    public static boolean isDialVibrate() {
        return getBooleanPref("setting_dial_vibrate", false);
    }

    /**
     * 接通震动设置
     */
    public static void setCallOkVibrate(boolean callOkVibrate) {
        saveBoolean("setting_call_ok_vibrate", callOkVibrate);
    }

    public static boolean isCallOkVibrate() {
        return getBooleanPref("setting_call_ok_vibrate", false);
    }

    public static boolean isMsgSound() {
        // Defaults to true, so message sound is on until the user turns it off.
        return getBooleanPref("setting_msg_sound", true);
    }

    /**
     * 消息语音设置
     */
    public static void setMsgSound(boolean msgSound) {
        saveBoolean("setting_msg_sound", msgSound);
    }

    public static void setHaveNewXmppContact(boolean haveNewXmppContact) {
        saveBoolean("have_new_xmpp_contact", haveNewXmppContact);
    }

    public static boolean hasNewXmppContact() {
        return getBooleanPref("have_new_xmpp_contact", false);
    }

    /**
     * 未设置过的选项写入默认值
     */
    public static void initDefaultSettings() {
        // Each default is written only when its key is absent, so values the user has already
        // chosen are never overwritten.
        SharedPreferences preferences = getPreferences();
        if (!preferences.contains("setting_msg_sound")) {
            setMsgSound(true);
        }
        // The per-phone key is checked with the current phone, so this only covers the right
        // account when it runs after setPhone.
        if (!preferences.contains("setting_recommend_contact" + getPhone())) {
            setRecommendContact(true);
        }
        if (!preferences.contains("setting_check_contact")) {
            // Passes false for the server flag, so seeding this default writes locally without
            // dispatching event 260.
            setCheckContact(false, false);
        }
    }


    public static void setPwdSet(boolean isPwdSet) {
        saveBoolean("user_is_set_pwd", isPwdSet);
    }

    public static boolean isPwdSet() {
        return getBooleanPref("user_is_set_pwd", false);
    }

    /**
     * 账号登录方式设置
     */
    public static void setPhoneLogin(boolean phoneLogin) {
        saveBoolean("is_phone_login", phoneLogin);
    }

    public static boolean isPhoneLogin() {
        // Defaults to true, so an account counts as a phone login until setPhoneLogin(false) is
        // stored.
        return getBooleanPref("is_phone_login", true);
    }

    /**
     * 有手机号但没有密码
     */
    public static boolean isPhoneUserWithoutPassword() {
        // True for an account with a stored phone but no password digest; a phone of "" or null
        // makes it false.
        return !TextUtils.isEmpty(Prefs.getPhone()) && TextUtils.isEmpty(Prefs.getPasswordMd5());
    }

    /**
     * 当前用户是否显示uNumber提示
     *
     * @param showUnumberAlert
     */
    public static void setUnumberAlert(boolean showUnumberAlert) {
        // Unlike the neighbouring flags, this key ends with the user number, not the phone. That
        // is why resetPreferencesKeepingState restores the number before calling this.
        saveBoolean("is_show_unumber_alert" + getNumber(), showUnumberAlert);
    }

    public static boolean isUnumberAlert() {
        return getBooleanPref("is_show_unumber_alert" + getNumber(), true);
    }

    /**
     * 当前用户是否告知uNumber
     *
     * @param tellUnumber
     */
    public static void setTellUnumber(boolean tellUnumber) {
        // The key spelling "is_tell_unmber" must match isTellUnumber exactly, or the flag reads
        // back as its default of true.
        saveBoolean("is_tell_unmber" + getPhone(), tellUnumber);
    }

    public static boolean isTellUnumber() {
        return getBooleanPref("is_tell_unmber" + getPhone(), true);
    }


    /**
     * Per-phone alert flag with a default of true; it is carried across
     * resetPreferencesKeepingState.
     */
    public static void setOfflineCallAlert(boolean isShowOfflineCallAlert) {
        saveBoolean("config_offline_call_alert" + getPhone(), isShowOfflineCallAlert);
    }

    public static boolean isOfflineCallAlert() {
        return getBooleanPref("config_offline_call_alert" + getPhone(), true);
    }

    public static void set3gCallAlert(boolean is3gCallAlert) {
        saveBoolean("config_3g_call_alert" + getPhone(), is3gCallAlert);
    }

    /**
     * Default true for a fresh phone; read before a wipe and written back afterwards by
     * resetPreferencesKeepingState.
     */
    public static boolean is3gCallAlert() {
        return getBooleanPref("config_3g_call_alert" + getPhone(), true);
    }

    public static void set3gCallback(boolean use3gCallback) {
        saveBoolean("config_3g_callback" + getPhone(), use3gCallback);
    }

    public static boolean is3gCallback() {
        // Defaults to true, whereas the Wi-Fi callback flag below defaults to false.
        return getBooleanPref("config_3g_callback" + getPhone(), true);
    }

    public static void setWifiCallback(boolean useWifiCallback) {
        saveBoolean("config_wifi_callback" + getPhone(), useWifiCallback);
    }

    public static boolean isWifiCallback() {
        // Defaults to false; like the other per-phone callback flags it is kept across
        // resetPreferencesKeepingState.
        return getBooleanPref("config_wifi_callback" + getPhone(), false);
    }


    public static boolean isCheckContact() {
        return getBooleanPref("setting_check_contact", false);
    }

    /**
     * 检查手机通讯录好友
     */
    public static void setCheckContact(boolean isCheckContact, boolean isUpdateServer) {
        // The local value is saved first. The server is told only when isUpdateServer is set, with
        // "check_contact" sent as "1" or "0".
        saveBoolean("setting_check_contact", isCheckContact);
        if (isUpdateServer) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("check_contact", isCheckContact ? "1" : "0");

            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    public static String getPhone() {
        return getStringPref("user_phone", "");
    }

    /**
     * 用户手机号
     *
     * @param phone
     */
    public static void setPhone(String phone) {
        saveString("user_phone", phone);
    }

    public static String getNickname() {
        Logger.logDebug("PreferencesUtil", "get nickname" + getStringPref("user_nickname", ""));
        return getStringPref("user_nickname", "");
    }

    /**
     * 昵称为空时使用用户流水id
     */
    public static String getDisplayName() {
        String nickname = getNickname();
        // An empty or null nickname falls back to the user number, which may itself be "".
        return TextUtils.isEmpty(nickname) ? getNumber() : nickname;
    }


    public static void setNickname(String nickname, boolean isUpdateServer) {
        Logger.logDebug("PreferencesUtil", "set nickname" + nickname);

        saveString("user_nickname", nickname);

        if (isUpdateServer) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("nickname", nickname);

            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    public static String getUserSign() {
        // Uses the stored sign, or the nickname when the sign is empty, and keeps at most the
        // first four UTF-16 chars. For example, a nickname of "Alexander" gives "Alex", and both
        // values empty give "".
        String userSign = getStringPref("config_user_sign", "");
        String nickname = getNickname();
        if (TextUtils.isEmpty(userSign)) {
            if (!TextUtils.isEmpty(nickname))
                userSign = nickname;
            else
                userSign = "";
        }
        if (userSign.length() > 4)
            userSign = userSign.substring(0, 4);
        return userSign;
    }

    /**
     * 性别
     *
     * @param gender
     */
    public static void setGender(String gender,boolean isUpdateServer) {
        // Any value other than a case-insensitive "male", including null, becomes "female". A
        // matching value is stored as given, so "Male" stays "Male" while "unknown" is saved as
        // "female". The server receives the same normalized value.
        if (gender == null || !gender.equalsIgnoreCase("male")) {
            gender = "female";
        }
        saveString("user_gender", gender);
        if (isUpdateServer) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gender", gender);

            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    /**
     * 心情
     *
     * @param mood
     * @param isUpdateServer
     */
    public static void setMood(String mood, boolean isUpdateServer) {
        // Stored first; with isUpdateServer the same string goes out as "mood" on event 260, and
        // it can be null since nothing checks it.
        saveString("user_mood", mood);
        if (isUpdateServer) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mood", mood);

            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    public static String getMood() {
        return getStringPref("user_mood", "");
    }

    /**
     * 生日
     *
     * @param birthday
     * @param isUpdateServer
     */
    public static void setBirthday(String birthday, boolean isUpdateServer) {
        // Stored verbatim with no format check; with isUpdateServer the same string is sent as
        // "birthday".
        saveString("user_birthday", birthday);
        if (isUpdateServer) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("birthday", birthday);

            UCore.getInstance().dispatchEvent(260, params);
        }
    }


    public static void setPhotoUri(String photoUri, boolean isUpdateServer) {
        // The path is saved whether or not the upload happens; getAvatarBitmap and saveAvatar call
        // this with false, so they only record the path.
        saveString("user_photo_uri", photoUri);

        boolean modified = isUpdateServer;
        if (modified) {
            // Decodes the file at the given path, converts it with BitmapUtils.toBytes and encodes
            // it with Codec. The "photo" event is dispatched only when toBytes returns bytes.
            byte[] photoData = BitmapUtils.toBytes(BitmapFactory.decodeFile(photoUri));
            if (photoData != null) {
                String photoDataStr = Codec.encode(photoData);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("photo", photoDataStr);
                UCore.getInstance().dispatchEvent(260, params);
            }
        }
    }

    public static void updateInfoPercent(String infoPercent, boolean isUpdateServer) {
        // Both strings go through CommonUtil.parsePercent, and the stored default is "0%".
        int oldPercent = CommonUtil.parsePercent(getInfoPercent());
        int newPercent = CommonUtil.parsePercent(infoPercent);
        Logger.logDebug("PreferencesUtil", "oldPercent" + oldPercent + "newPercent:" + newPercent);
        // The new value is saved even when it is lower. Listeners (280) and the server hear about
        // it only on an increase: "40%" to "60%" notifies, while "60%" to "40%" saves silently.
        saveString("user_info_percent", infoPercent);
        if (newPercent > oldPercent) {
            UCore.getInstance().notifyListeners(280, null);

            if (isUpdateServer) {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("info_percent", infoPercent);

                UCore.getInstance().dispatchEvent(260, params);
            }
        }
    }

    public static String getInfoPercent() {
        return getStringPref("user_info_percent", "0%");
    }

    /**
     * Same rule as updateInfoPercent. The context and the two views are touched only when the
     * percentage rises, via CommonUtil.updateProgress, before listeners are notified.
     */
    public static void updateInfoPercentWithProgress(Context context, String infoPercent, TextView textView, ProgressBar progressBar, boolean isUpdateServer) {
        int oldPercent = CommonUtil.parsePercent(getInfoPercent());
        int newPercent = CommonUtil.parsePercent(infoPercent);
        Logger.logDebug("PreferencesUtil", "oldPercent" + oldPercent + "newPercent:" + newPercent);
        saveString("user_info_percent", infoPercent);
        if (newPercent > oldPercent) {
            CommonUtil.updateProgress(context, textView, progressBar, newPercent);
            UCore.getInstance().notifyListeners(280, null);
            if (isUpdateServer) {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("info_percent", infoPercent);

                UCore.getInstance().dispatchEvent(260, params);
            }
        }
    }

    public static void setInviteCode(String inviteCode) {
        saveString("user_invite_code", inviteCode);
    }

    public static String getInviteCode() {
        return getStringPref("user_invite_code", "");
    }

    /**
     * Saving the nickname re-sends every third-party token through uploadThirdPartyTokens, not
     * only the Sina Weibo one.
     */
    public static void setSinaWeiboNickname(String nickname) {
        saveString("user_sina_weibo_nickname", nickname);
        Prefs.uploadThirdPartyTokens();
    }

    public static void setQqNickname(String nickname) {
        saveString("user_qq_nickname", nickname);
        uploadThirdPartyTokens();
    }

    /**
     * A null token clears all four Sina Weibo keys. A non-null token resets the nickname to "", so
     * setSinaWeiboNickname has to follow to fill it in. Either branch then uploads the full token
     * set.
     */
    public static void setSinaWeiboToken(com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken, String uid) {
        if (accessToken != null) {
            saveString("user_sina_weibo_token", accessToken.getToken());
            // Stores the SDK's expiry value, which getSinaWeiboToken and isSinaWeiboSessionValid
            // pass back to Oauth2AccessToken.
            saveLong("user_sina_weibo_expired", accessToken.getExpiresTime());
            saveString("user_sina_weibo_uid", uid);
            saveString("user_sina_weibo_nickname", "");
        } else {
            saveString("user_sina_weibo_token", "");
            saveLong("user_sina_weibo_expired", 0);
            saveString("user_sina_weibo_uid", "");
            saveString("user_sina_weibo_nickname", "");
        }
        uploadThirdPartyTokens();
    }

    public static void setWxOpenid(String openid) {
        // Writes the double-underscore key that getWxOpenid reads; the Wx setters do not upload,
        // unlike the Sina Weibo and QQ ones.
        saveString("user__openid", openid);
    }

    public static void setWxUnionid(String unionid) {
        saveString("user_wx_unionid", unionid);
    }

    public static void setWxNickname(String nickname) {
        saveString("user_wx_nickname", nickname);
    }

    public static void setWxToken(String access_token) {
        saveString("user_wx_token", access_token);
    }

    public static void setWxExpire(long expires) {
        saveLong("user_wx_expire", expires);
    }

    public static void setWxRefreshToken(String refresh_token) {
        saveString("user_wx_refresh_token", refresh_token);
    }

    /**
     * Stored alongside the other Wx keys and read back by getWxRefreshTokenExpire, which defaults
     * to 0.
     */
    public static void setWxRefreshTokenExpire(long refresh_expires) {
        saveLong("user_wx_refresh_token_expire", refresh_expires);
    }

    public static long getWxRefreshTokenExpire() {
        return getLongPref("user_wx_refresh_token_expire", 0L);
    }

    public static void setQqToken(QQToken accessToken) {

        // Has the same shape as setSinaWeiboToken: null clears the token, expiry and openid, and
        // either branch blanks the QQ nickname and then uploads all tokens.
        if (accessToken != null) {
            saveString("user_qzone_token", accessToken.getAccessToken());
            // The key receives getExpireTimeInSecond(); createTencent and isQzoneSessionValid
            // later subtract System.currentTimeMillis() from this stored value.
            saveLong("user_qzone_expire", accessToken.getExpireTimeInSecond());
            saveString("user_qzone_openid", accessToken.getOpenId());
            saveString("user_qq_nickname", "");
        } else {
            saveString("user_qzone_token", "");
            saveLong("user_qzone_expire", 0);
            saveString("user_qzone_openid", "");
            saveString("user_qq_nickname", "");
        }
        uploadThirdPartyTokens();
    }

    public static String formatStringPair(String key, long value) {
        // Produces "key:value", e.g. ("expire", 5) gives "expire:5"; parseExtrasInfo later splits
        // these parts on ':' and ','.
        return key + ":" + String.valueOf(value);
    }

    public static String formatStringPair(String key, String value) {
        // A value that contains ':' splits into extra parts, so parseExtrasInfo skips it on the
        // way back.
        return key + ":" + value;
    }

    public static void uploadThirdPartyTokens() {
        // The Sina Weibo group is built from the raw preferences with AppConfig key names, in the
        // order token, expiry, uid, nickname that parseExtrasInfo expects.
        String sinaToken = formatStringPair(AppConfig.tokenKey, Prefs.getStringPref("user_sina_weibo_token", "")) + ","
                + formatStringPair(AppConfig.expireKey, Prefs.getLongPref("user_sina_weibo_expired", 0)) + ","
                + formatStringPair(AppConfig.uidKey, Prefs.getStringPref("user_sina_weibo_uid", "")) + ","
                + formatStringPair(AppConfig.nicknameKey, Prefs.getStringPref("user_sina_weibo_nickname", ""));
        // The QQ group uses the order token, expiry, openid, nickname, read by index in
        // parseExtrasInfo.
        String qzoneInfo = formatStringPair(AppConfig.tokenKey, Prefs.getStringPref("user_qzone_token", "")) + ","
                + formatStringPair(AppConfig.expireKey, Prefs.getLongPref("user_qzone_expire", 0)) + ","
                + formatStringPair(AppConfig.openidKey, Prefs.getStringPref("user_qzone_openid", "")) + ","
                + formatStringPair(AppConfig.nicknameKey, Prefs.getStringPref("user_qq_nickname", ""));
        String wxInfo = formatStringPair(AppConfig.tokenKey, Prefs.getWxToken()) + ","
                + formatStringPair(AppConfig.expireKey, Prefs.getWxExpire()) + ","
                + formatStringPair(AppConfig.refreshTokenKey, Prefs.getWxRefreshToken()) + ","
                + formatStringPair(AppConfig.refreshTokenExpireKey, Prefs.getWxRefreshTokenExpire()) + ","
                + formatStringPair(AppConfig.openidKey, Prefs.getWxOpenid()) + ","
                + formatStringPair(AppConfig.unionidKey, Prefs.getWxUnionid() + ","
                + formatStringPair(AppConfig.nicknameKey, Prefs.getWxNickname()));
        // The separator " qq: " appears twice and is what parseExtrasInfo splits on to get three
        // groups. The leading "sina:" stays attached to the first group.
        String extraInfo = "sina:" + sinaToken + " qq: " + qzoneInfo + " qq: " + wxInfo;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("extras", extraInfo);
        // The whole string goes to the server as "extras" on event 260 whenever any third-party
        // token or nickname setter runs.
        UCore.getInstance().dispatchEvent(260, params);
    }

    /**
     * 格式: sina:$weibo_token,$weibo_token_expires,$weibo_uid,$weibo_name
     * qq: $qzone_token,$qzone_expires,$qzone_openid,$nick_name
     * qq: $wx_token,$wx_expires,$wx_refresh_token,$wx_refresh_expires,$wx_openid,$wx_unionid,$wx_name
     */
    public static void parseExtrasInfo(String extrasInfo) {
        // Null or empty input does nothing, leaving every stored token as it was.
        if (!TextUtils.isEmpty(extrasInfo)) {
            try {
                // Fewer than three groups throws ArrayIndexOutOfBoundsException here, before
                // anything is saved, and the catch below handles it.
                String[] thirdPartyInfo = extrasInfo.split(" qq: ");
                String sinaInfo = thirdPartyInfo[0];
                String qzoneInfo = thirdPartyInfo[1];
                String wxInfo = thirdPartyInfo[2];
                String[] sinaTokenInfoArray = sinaInfo.split(",");
                String[] qzoneTokenInfoArray = qzoneInfo.split(",");

                // The first group keeps the "sina:" prefix from uploadThirdPartyTokens. When
                // tokenKey holds no colon its first item reads "sina:<tokenKey>:<value>", which is
                // why the check below wants three parts and takes index 2.
                String sinaToken = sinaTokenInfoArray[0];
                String weiboExpire = sinaTokenInfoArray[1];
                String weiboUId = sinaTokenInfoArray[2];
                String weiboName = sinaTokenInfoArray[3];

                String qzoneToken = qzoneTokenInfoArray[0];
                String qzoneExpire = qzoneTokenInfoArray[1];
                String qzoneOpenid = qzoneTokenInfoArray[2];
                String qzoneName = qzoneTokenInfoArray[3];

                Logger.logDebug("PreferencesUtil", "sina=:" + weiboExpire + weiboName);
                Logger.logDebug("PreferencesUtil", "qzone=:" + qzoneExpire + qzoneOpenid + qzoneName);

                if (!TextUtils.isEmpty(sinaToken) && sinaToken.split(":").length == 3) {
                    saveString("user_sina_weibo_token", sinaToken.split(":")[2]);
                }

                // Other items have the form "key:value", so two parts are required. An empty value
                // such as "expire:" splits to one part because String.split drops trailing
                // empties, and the old stored value is kept.
                if (!TextUtils.isEmpty(weiboExpire) && weiboExpire.split(":").length == 2) {
                    Logger.logDebug("PreferencesUtil", "expire String:" + weiboExpire.split(":")[1] + "long:" + Long.valueOf(weiboExpire.split(":")[1]));
                    saveLong("user_sina_weibo_expired", Long.valueOf(weiboExpire.split(":")[1]));
                }
                if (!TextUtils.isEmpty(weiboUId) && weiboUId.split(":").length == 2) {
                    saveString("user_sina_weibo_uid", weiboUId.split(":")[1]);
                }
                if (!TextUtils.isEmpty(weiboName) && weiboName.split(":").length == 2) {
                    saveString("user_sina_weibo_nickname", weiboName.split(":")[1]);
                }
                if (!TextUtils.isEmpty(qzoneToken) && qzoneToken.split(":").length == 2) {
                    saveString("user_qzone_token", qzoneToken.split(":")[1] );
                }
                if (!TextUtils.isEmpty(qzoneExpire) && qzoneExpire.split(":").length == 2) {
                    saveLong("user_qzone_expire", Long.valueOf(qzoneExpire.split(":")[1]));
                }
                if (!TextUtils.isEmpty(qzoneOpenid) && qzoneOpenid.split(":").length == 2) {
                    saveString("user_qzone_openid", qzoneOpenid.split(":")[1]);
                }
                if (!TextUtils.isEmpty(qzoneName) && qzoneName.split(":").length == 2) {
                    saveString("user_qq_nickname", qzoneName.split(":")[1]);
                }
                // The Wx group needs seven comma-separated items. If it has fewer, the Sina Weibo
                // and QQ values above are already saved, so the update is partial.
                if (!TextUtils.isEmpty(wxInfo)) {
                    String[] wxTokenInfoArray = wxInfo.split(",");
                    String wxToken = wxTokenInfoArray[0];
                    String wxExpire = wxTokenInfoArray[1];
                    String wxRefreshToken = wxTokenInfoArray[2];
                    String wxRefreshTokenExpire = wxTokenInfoArray[3];
                    String wxOpenid = wxTokenInfoArray[4];
                    String wxUnionid = wxTokenInfoArray[5];
                    String wxNickname = wxTokenInfoArray[6];
                    if (!TextUtils.isEmpty(wxToken) && wxToken.split(":").length == 2) {
                        setWxToken(wxToken.split(":")[1]);
                    }
                    if (!TextUtils.isEmpty(wxExpire) && wxExpire.split(":").length == 2) {
                        setWxExpire(Long.valueOf(wxExpire.split(":")[1]));
                    }
                    if (!TextUtils.isEmpty(wxRefreshToken) && wxRefreshToken.split(":").length == 2) {
                        setWxRefreshToken(wxRefreshToken.split(":")[1]);
                    }
                    if (!TextUtils.isEmpty(wxRefreshTokenExpire) && wxRefreshTokenExpire.split(":").length == 2) {
                        setWxRefreshTokenExpire(Long.valueOf(wxRefreshTokenExpire.split(":")[1]));
                    }
                    if (!TextUtils.isEmpty(wxOpenid) && wxOpenid.split(":").length == 2) {
                        setWxOpenid(wxOpenid.split(":")[1]);
                    }
                    if (!TextUtils.isEmpty(wxUnionid) && wxUnionid.split(":").length == 2) {
                        setWxUnionid(wxUnionid.split(":")[1]);
                    }
                    if (!TextUtils.isEmpty(wxNickname) && wxNickname.split(":").length == 2) {
                        setWxNickname(wxNickname.split(":")[1]);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearPreferences() {

        // The synchronous commit empties the file before the SDK cache is cleared and the version
        // is re-saved, so those later writes land in an empty store.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.commit();
        //清除腾讯微博sdk缓存
        Util.clearSharePersistent(UApplication.getInstance().getApplicationContext());

        //重置app版本信息
        saveAppVersion();
    }

    /**
     * 清除用户属性参数，保留部分设置
     */
    public static void resetPreferencesKeepingState() {
        // Everything kept must be read before clearPreferences. The per-phone getters below read
        // under the current phone, and isUnumberAlert reads under the current number.
        String userPhone = getPhone();
        String userNumber = getNumber();

        String lastClipNumber = getStringPref("last_clip_number", "");

        boolean showTaskTips = getBooleanPref("show_task_tips", true);

        long lastNoticeTime = getLastNoticeTime();

        boolean isBackgroundMode = isBackgroundMode();
        boolean isRecommendContact = isRecommendContact();
        boolean isOfflineCallAlert = isOfflineCallAlert();
        boolean is3gCallAlert = is3gCallAlert();
        boolean is3gCallback = is3gCallback();
        boolean isWifiCallback = isWifiCallback();
        boolean isPhoneLogin = isPhoneLogin();
        boolean isUnumberAlert = isUnumberAlert();


        // Removes every key, including tokens and per-phone settings, and saves the app version
        // again.
        clearPreferences();

        // Must come before the per-phone setters below, whose keys append getPhone(); otherwise
        // the values would land under the bare prefixes.
        setPhone(userPhone);

        // Must come before setUnumberAlert, whose key appends getNumber().
        setNumber(userNumber);

        saveBoolean("show_task_tips", showTaskTips);

        setPhoneLogin(isPhoneLogin);

        //重置app版本信息
        saveAppVersion();

        setBackgroundMode(isBackgroundMode);

        setRecommendContact(isRecommendContact);

        setLastNoticeTime(lastNoticeTime);

        // Written back directly with saveString because this class has no setter for this key.
        saveString("last_clip_number", lastClipNumber);

        set3gCallback(is3gCallback);

        setWifiCallback(isWifiCallback);

        set3gCallAlert(is3gCallAlert);

        setOfflineCallAlert(isOfflineCallAlert);

        // Restored last, once the number key it depends on is back in place.
        setUnumberAlert(isUnumberAlert);

    }

    private static SharedPreferences getPreferences() {
        // Needs the UApplication instance to exist, so no accessor here can be used before the
        // application object is created.
        return getPreferences(UApplication.getInstance());
    }

    public static void saveInt(String key, int value) {
        // Each save opens its own editor and commits synchronously, so writes to several keys are
        // separate commits, not one atomic update.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getIntPref(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        // Returns the default when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds a value of another type.
        return preferences.getInt(key, defaultValue);
    }

    public static long getLongPref(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences.getLong(key, defaultValue);
    }

    public static String getStringPref(String key, String defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences.getBoolean(key, defaultValue);
    }

    public static Bitmap getAvatarBitmap() {
        Bitmap bitmap = null;
        // Loads a photo only when hasCredentials() is true; otherwise it returns null.
        if (Prefs.hasCredentials()) {// load account photo from local photo
            String photoPath = Prefs.getPhotoUri();
            if (photoPath == null || photoPath.length() < 1) {
                // With no stored path, the photo is looked for at "<photo dir>/<user
                // number>.upng".
                photoPath = CommonUtil.getPhotoDir() + "/" + Prefs.getNumber() + ".upng";
            }
            if (CommonUtil.fileExists(photoPath)) {
                // A cache hit is returned at once, without decoding the file.
                bitmap = PhotoCache.getBitmap(photoPath);
                if (bitmap != null) {
                    return bitmap;
                }
                bitmap = BitmapFactory.decodeFile(photoPath);
                if (bitmap != null) {
                    // On a miss the file is decoded, compressed, cached under its path, and the
                    // path stored without an upload, so the next call goes straight to the cache.
                    // A missing file or failed decode returns null.
                    bitmap = BitmapUtils.compressBitmap(bitmap);
                    PhotoCache.putBitmap(bitmap, photoPath);
                    setPhotoUri(photoPath, false);
                }
            }
        }
        return bitmap;
    }

    public static void saveAvatar(Bitmap bitmap, boolean isUpdateServer) {
        String photoUri = getPhotoUri();
        if (photoUri == null || photoUri.length() < 1) {
            photoUri = CommonUtil.getPhotoDir() + "/" + getNumber() + ".upng";
        }
        // The bitmap is saved through CommonUtil.savePhotoFile under the user number, and the
        // stored path changes only when that returns a file.
        byte[] photoData = BitmapUtils.toBytes(bitmap);
        File photoFile = CommonUtil.savePhotoFile(photoData, getNumber());
        if (photoFile != null) {
            setPhotoUri(photoFile.getPath(), false);
        }
        if (isUpdateServer) {
            // Unlike setPhotoUri, this sends "photo" even when toBytes gives null, with an empty
            // string as the value.
            String photoDataStr = "";
            if (photoData != null) {
                photoDataStr = Codec.encode(photoData);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("photo", photoDataStr);
            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    public static String getPhotoUri() {
        return getStringPref("user_photo_uri", "");
    }

    public static String getUserToken() {
        return getStringPref("user_token", "");
    }

    public static void setUserToken(String token) {
        saveString("user_token", token);
    }

    /**
     * A third-party account (Sina Weibo or QQ) is bound while its session is valid.
     */
    public static boolean isAccountBound() {
        return isSinaWeiboSessionValid() || isQzoneSessionValid();
    }

    public static boolean isAccountVerified() {
        return hasCredentials();
    }

    public static boolean isShareCheckEnabled() {
        return getBooleanPref("setting_share_check", true);
    }

    public static boolean hasUNumber() {
        return !TextUtils.isEmpty(getNumber());
    }

    /**
     * Stores the account from a login reply and starts the login, as RegActivity does.
     */
    public static void saveUserInfo(Context context, UserInfoResult info) {
        UApplication.getInstance().setUserInfo(info);
        AppManager.getInstance().onUserLogin(context);
    }

    /**
     * The user's own account as a contact, or null when not logged in.
     */
    public static Contact getAccountContact() {
        // Returns null when not logged in. Otherwise it builds a callee contact from the user
        // number, the phone as the raw number, and the nickname.
        if (!hasCredentials()) {
            return null;
        }
        Contact contact = new Contact(Contact.TYPE_CALLEE);
        contact.setNumber(getNumber());
        contact.setRawNumber(getPhone());
        contact.setNickname(getNickname());
        return contact;
    }

    private static void saveProfileItem(String key, String value, boolean isUpdateServer) {
        // The local key adds a "user_" prefix while the server parameter uses the bare key:
        // "education" is stored as "user_education", which getEducation reads.
        saveString("user_" + key, value);
        if (isUpdateServer) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(key, value);
            UCore.getInstance().dispatchEvent(260, params);
        }
    }

    public static String getEducation() {
        return getStringPref("user_education", "");
    }

    public static void setEducation(String education, boolean isUpdateServer) {
        saveProfileItem("education", education, isUpdateServer);
    }

    public static String getIncome() {
        return getStringPref("user_income", "");
    }

    public static void setIncome(String income, boolean isUpdateServer) {
        saveProfileItem("income", income, isUpdateServer);
    }

    public static String getEmotionalState() {
        return getStringPref("user_emotional_state", "");
    }

    public static void setEmotionalState(String state, boolean isUpdateServer) {
        saveProfileItem("emotional_state", state, isUpdateServer);
    }

    public static String getCompany() {
        return getStringPref("user_company", "");
    }

    public static void setCompany(String company) {
        saveString("user_company", company);
    }

    public static String getHobby() {
        return getStringPref("user_hobby", "");
    }

    public static void setHobby(String hobby) {
        saveString("user_hobby", hobby);
    }

    public static String getHometown() {
        return getStringPref("user_hometown", "");
    }

    public static void setHometown(String hometown) {
        saveString("user_hometown", hometown);
    }

    public static String getOccupation() {
        return getStringPref("user_occupation", "");
    }

    public static void setOccupation(String occupation) {
        saveString("user_occupation", occupation);
    }

    public static String getSchool() {
        return getStringPref("user_school", "");
    }

    public static void setSchool(String school) {
        saveString("user_school", school);
    }

    public static String getSelfTags() {
        return getStringPref("user_self_tags", "");
    }

    public static void setSelfTags(String tags) {
        saveString("user_self_tags", tags);
    }

    public static String getAreaCode() {
        return getStringPref("config_area_code", "");
    }

    public static void setAreaCode(String areaCode) {
        saveString("config_area_code", areaCode);
    }

    public static String getCallInWay() {
        return getStringPref("config_call_in_way", "");
    }

    public static void setCallInWay(String callInWay) {
        saveString("config_call_in_way", callInWay);
    }

    public static String getNoDisturbingText() {
        // Defaults to null, unlike the other string getters here, so a caller can tell an unset
        // description from an empty one.
        return getStringPref("config_no_disturbing_desc", null);
    }

    public static void setNoDisturbingDescription(String description) {
        saveString("config_no_disturbing_desc", description);
    }

    public static String getYingbiBalance() {
        return getStringPref("account_yingbi_balance", "");
    }

    public static String getYingbiDurationText() {
        return getStringPref("account_yingbi_duration", "");
    }

    public static String getTotalDurationText() {
        return getStringPref("account_total_duration", "");
    }

    public static boolean isAccountLoaded() {
        return getBooleanPref("account_loaded", false);
    }

    public static String getFeeUrl() {
        return getStringPref("config_fee_url", "");
    }

    public static String getGestureNamePrefix() {
        return getStringPref("config_gesture_name_prefix", "gesture_");
    }

    public static void setLastDialNumber(String number) {
        saveString("last_dial_number", number);
    }

    public static String getLastDialNumber() {
        return getStringPref("last_dial_number", "");
    }

    public static long getLastRefreshTime() {
        return getLongPref("last_refresh_time", 0);
    }

    public static long getUserInfoUpdateTime() {
        return getLongPref("user_info_update_time", 0);
    }

    public static String getLoginAccount() {
        return getStringPref("login_account", "");
    }

    public static boolean isLoginByAccount() {
        return getBooleanPref("login_by_account", false);
    }

    public static void setLoginTips(String tips) {
        saveString("login_tips", tips);
    }

    public static void setResourceUrl(String url) {
        saveString("resource_url", url);
    }

    public static boolean isSyncPending() {
        return getBooleanPref("sync_pending", false);
    }

    public static boolean hasNewFriends() {
        return getIntPref("000000001", 0) > 0;
    }

    public static boolean isContactPermissionGranted() {
        return getBooleanPref("contact_permission_granted", false);
    }

    public static boolean isVersionUpToDate() {
        return getBooleanPref("version_up_to_date", true);
    }

    public static String getUpdateVersionText() {
        return getStringPref("update_version_text", "");
    }

    public static int getProvinceIndex() {
        return getIntPref("province_index", 0);
    }

    public static void setProvinceIndex(int index) {
        saveInt("province_index", index);
    }

    public static boolean isOutlineCallInEnabled() {
        return getBooleanPref("config_outline_call_in", false);
    }

    public static boolean isOutlineToPhone() {
        return getBooleanPref("config_outline_to_phone", false);
    }

    public static void setCallbackWifiFlag(boolean flag) {
        // Per-phone key, so the flag changes when the stored phone changes.
        saveBoolean("config_wifi_callback_flag" + getPhone(), flag);
    }

    public static void setCallback3gFlag(boolean flag) {
        saveBoolean("config_3g_callback_flag" + getPhone(), flag);
    }

    public static boolean isVibrateEnabled() {
        return getBooleanPref("config_msg_vibrate", true);
    }

    public static void setVibrateEnabled(boolean vibrate) {
        saveBoolean("config_msg_vibrate", vibrate);
    }

    public static boolean isSearchByPhone() {
        return getBooleanPref("setting_search_by_phone", true);
    }

    public static void saveSearchByPhone(boolean searchByPhone) {
        saveBoolean("setting_search_by_phone", searchByPhone);
    }

    public static boolean isGestureDialEnabled() {
        return getBooleanPref("config_gesture_dial", false);
    }

    public static void setGestureDialEnabled(boolean enabled) {
        saveBoolean("config_gesture_dial", enabled);
    }

    public static void setGestureChanged(boolean changed) {
        saveBoolean("gesture_changed", changed);
    }

    public static boolean isHuyingEnabled() {
        return getBooleanPref("config_huying", false);
    }

    public static boolean isPushMishuEnabled() {
        return getBooleanPref("config_push_mishu", true);
    }

    public static boolean isAutoAwardEnabled() {
        return getBooleanPref("config_auto_award", false);
    }

    public static boolean isAutoLotteryEnabled() {
        return getBooleanPref("config_auto_lottery", false);
    }

    public static String getSafeCallAction() {
        return getStringPref("safe_call_action", "");
    }

    public static String getSafeCallNumber() {
        return getStringPref("safe_call_number", "");
    }

    public static long getSafeCallExpireTime() {
        return getLongPref("safe_call_expire_time", 0);
    }

    public static boolean isSafeCallEnabled() {
        return getBooleanPref("safe_call_enabled", false);
    }

    public static boolean isSafeCallOpen() {
        return getBooleanPref("safe_call_open", false);
    }

    public static boolean isSafeCallOrdered() {
        return getBooleanPref("safe_call_ordered", false);
    }

    public static boolean isSafeCallSupported() {
        return getBooleanPref("safe_call_supported", false);
    }

    public static boolean isSafeCallExpireNoticed() {
        return getBooleanPref("safe_call_expire_noticed", false);
    }

    public static int getSignDays() {
        return getIntPref("sign_days", 0);
    }

    public static void setSignDays(int days) {
        saveInt("sign_days", days);
    }

    public static String getSignRule() {
        return getStringPref("sign_rule", "");
    }

    public static boolean isSignFirstTime() {
        return getBooleanPref("sign_first_time", true);
    }

    public static boolean isSignInfoLoaded() {
        return getBooleanPref("sign_info_loaded", false);
    }

    public static void setSignNewFlag(boolean flag) {
        saveBoolean("sign_new_flag", flag);
    }

    public static void setLastSignTime(long time) {
        saveLong("last_sign_time", time);
    }

    public static void setTaskEntryClicked(boolean clicked) {
        saveBoolean("task_entry_clicked", clicked);
    }

    public static boolean isFirstGiftReceived() {
        return getBooleanPref("gift_first_received", false);
    }

    public static boolean isSecondGiftReceived() {
        return getBooleanPref("gift_second_received", false);
    }

    public static boolean isThirdGiftReceived() {
        return getBooleanPref("gift_third_received", false);
    }

    private static boolean isToday(long time) {
        // Compares calendar year and day of year in the default time zone. A stored 0 falls in
        // 1970, so it never counts as today.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** The noon tip shows at most once a day. */
    public static boolean shouldShowNoonTip() {
        // True until setLastTipTime records a time on the current day; with nothing stored the tip
        // shows.
        return !isToday(getLongPref("last_noon_tip_time", 0));
    }

    public static void setLastTipTime(long time) {
        saveLong("last_noon_tip_time", time);
    }

    public static boolean isCallInTipShown() {
        return getBooleanPref("tip_call_in_read", false);
    }

    public static void setCallInTipRead(boolean read) {
        saveBoolean("tip_call_in_read", read);
    }

    public static boolean isCallOutTipShown() {
        return getBooleanPref("tip_call_out_read", false);
    }

    public static void setCallOutTipRead(boolean read) {
        saveBoolean("tip_call_out_read", read);
    }

    public static boolean isQuickDialTipShown() {
        return getBooleanPref("tip_quick_dial_read", false);
    }

    public static void setQuickDialTipRead(boolean read) {
        saveBoolean("tip_quick_dial_read", read);
    }

    public static void setQuickDialEntryShown(boolean shown) {
        saveBoolean("quick_dial_entry_shown", shown);
    }

    public static boolean isInternationalCallTipShown() {
        return getBooleanPref("tip_international_call_shown", false);
    }

    public static boolean isGestureDialTipShown() {
        return getBooleanPref("tip_gesture_dial_shown", false);
    }

    public static void setGestureDialTipShown(boolean shown) {
        saveBoolean("tip_gesture_dial_shown", shown);
    }

    public static boolean isGestureTipShown() {
        return getBooleanPref("tip_gesture_shown", false);
    }

    public static void setGestureTipShown(boolean shown) {
        saveBoolean("tip_gesture_shown", shown);
    }

    public static boolean isOneKeyDialTipShown() {
        return getBooleanPref("tip_one_key_dial_shown", false);
    }

    public static void setOneKeyDialTipShown(boolean shown) {
        saveBoolean("tip_one_key_dial_shown", shown);
    }

    public static boolean hasShownOneKeyTip() {
        return getBooleanPref("tip_one_key_shown", false);
    }

    public static void setOneKeyTipShown(boolean shown) {
        saveBoolean("tip_one_key_shown", shown);
    }

    public static boolean isSpeedDialGuideShown() {
        return getBooleanPref("guide_speed_dial_shown", false);
    }

    public static void setSpeedDialGuideShown(boolean shown) {
        saveBoolean("guide_speed_dial_shown", shown);
    }

    public static boolean isPersonalTipsShown() {
        return getBooleanPref("tip_personal_shown", false);
    }

    public static void setPersonalTipsShown(boolean shown) {
        saveBoolean("tip_personal_shown", shown);
    }

    public static boolean isPhotoGuideShown() {
        return getBooleanPref("guide_photo_shown", false);
    }

    public static void setPhotoGuideShown(boolean shown) {
        saveBoolean("guide_photo_shown", shown);
    }

    public static boolean isShowCalllogGuide() {
        // Defaults to true, so the guide shows until setShowCalllogGuide(false) is stored.
        return getBooleanPref("guide_calllog_show", true);
    }

    public static void setShowCalllogGuide(boolean show) {
        saveBoolean("guide_calllog_show", show);
    }

    public static boolean isShowMessageGuide() {
        return getBooleanPref("guide_message_show", true);
    }

    public static void setShowMessageGuide(boolean show) {
        saveBoolean("guide_message_show", show);
    }

    public static boolean isShowDuration() {
        return getBooleanPref("show_duration", true);
    }

    public static void setShowDuration(boolean show) {
        saveBoolean("show_duration", show);
    }

    public static void remove(String key) {
        // Commits synchronously; removing an absent key changes nothing.
        getPreferences().edit().remove(key).commit();
    }
}
