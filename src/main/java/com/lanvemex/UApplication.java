/*
 * Application object that holds process-wide state and drives the app through UCore events.
 * onCreate sets the singleton, the activity registry and the idle call state. init then dispatches
 * start-up events, logs in when stored credentials exist, and registers the contacts and call-log
 * observers and the network receiver. login, logout and kickedOut toggle the loggedIn flag that
 * NetworkReceiver checks before acting. Activities add and remove themselves through
 * registerActivity and unregisterActivity so finishAllActivities can close them all.
 */
package com.lanvemex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.CrashHandler;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.http.result.UserInfoResult;
import com.lanvemex.model.UserProfile;
import com.lanvemex.ui.activity.CallActivity;
import com.lanvemex.ui.activity.KickedAlertActivity;
import com.lanvemex.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UApplication extends Application {
    private ContactsObserver contactsObserver;
    private CallLogObserver callLogObserver;

    private static UApplication instance = null;

    public static UApplication getInstance() {
        return instance;
    }

    public IWXAPI wxApi;
    /**
     * Set true by login and false by logout and kickedOut; while false, NetworkReceiver ignores
     * every broadcast and checkNetworkChange does nothing.
     */
    private boolean loggedIn;

    private BroadcastReceiver networkReceiver;
    /**
     * Last network state acted upon, seeded when the receiver is registered; checkNetworkChange
     * compares the current state against it.
     */
    private NetworkInfo lastNetworkInfo;

    private ActivityManager activityManager;

    private boolean killed;

    /**
     * A change counts only if the active network object differs and either side is null or the
     * subtype or connected flag differs. For example, a new object with the same subtype that is
     * still connected returns early and leaves lastNetworkInfo untouched. On a change the new
     * state is stored: connected dispatches 106, and disconnected posts a reconnect, then
     * dispatches 105.
     */
    final void checkNetworkChange() {
        if (isLoggedIn()) {
            ConnectivityManager netConnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (netConnManager == null) {
                return;
            }
            NetworkInfo currentNetworkInfo = netConnManager
                    .getActiveNetworkInfo();
            if (lastNetworkInfo != currentNetworkInfo
                    && (
                    currentNetworkInfo == null
                            || lastNetworkInfo == null
                            || currentNetworkInfo.getSubtype() != lastNetworkInfo
                            .getSubtype()
                            || currentNetworkInfo.isConnected() != lastNetworkInfo
                            .isConnected())) {

                lastNetworkInfo = currentNetworkInfo;
            } else {
                return;
            }

            if (currentNetworkInfo != null
                    && currentNetworkInfo.isConnected()) {
                Logger.writeFileLog("the net is connected");
                Logger.writeFileLog("net is available:"
                        + Settings2.isNetworkAvailable());
                dispatcher.dispatchEvent(106, null);
            } else {
                Logger.writeFileLog("the net is unconnected");
                dispatcher.postReconnect();
                dispatcher.dispatchEvent(105, null);
            }
        }
    }

    /**
     * UCore singleton assigned in init; methods that dispatch events need init to have run first.
     */
    UCore dispatcher;

    /**
     * dispatcher is assigned before the start-up events 100, 200 and 239 and before login, which
     * dispatches more. The observers and the receiver are registered after login, so with stored
     * credentials loggedIn is already true when they can first fire.
     */
    public void init() {
        Logger.logInfo("UApplication", "application init");
        Logger.writeFileLog("application init");
        activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        dispatcher = UCore.getInstance();
        dispatcher.dispatchEvent(100, null);
        dispatcher.dispatchEvent(200, null);
        dispatcher.dispatchEvent(239, null);
        if (Prefs.hasCredentials())
            login(false);
        contactsObserver = new ContactsObserver(this, null);
        callLogObserver = new CallLogObserver(this, null);
        getContentResolver().registerContentObserver(
                ContactsContract.RawContacts.CONTENT_URI, true,
                contactsObserver);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                true, callLogObserver);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");

        registerNetworkReceiver();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * Climbs getParent to the outermost activity and moves its task to the back; passing true
     * makes this work even when that activity is not the task root.
     */
    public void sendTaskToBack(Activity activity) {
        Activity curActivity = activity;

        while (curActivity.getParent() != null) {
            curActivity = curActivity.getParent();
        }

        curActivity.moveTaskToBack(true);
    }

    /**
     * A null profile is ignored; otherwise the stored fields are written and login(false) runs,
     * dispatching the login events again.
     */
    public void saveUserInfo(UserProfile profile) {
        if (profile != null) {
            Prefs.setUserId(profile.getPhone());
            Prefs.setPhone(profile.getAddress());
            Prefs.setNumber(profile.getEmail());
            Prefs.setPwdSet(profile.isVip());
            Prefs.setInviteCode(profile.getNickname());
            Prefs.setPasswordMd5(profile.getSignature());
            getInstance().login(false);
        }
    }

    /**
     * Stores the account from a version B login reply; AppManager.onUserLogin then logs in.
     */
    public void setUserInfo(UserInfoResult info) {
        Prefs.setUserId(info.getStrUid());
        Prefs.setPhone(info.getStrPhone());
        Prefs.setNumber(info.getStrNumber());
        Prefs.setPwdSet(info.isSetPwd());
        Prefs.setInviteCode(info.getStrInviteCode());
        Prefs.setPasswordMd5(info.getStrPassword());
        Prefs.setUserToken(info.getToken());
    }

    private String callNumber;
    /**
     * Starts as CallActivity.STATE_DESTROYED from onCreate. Any other value makes isCalling true
     * and makes NetworkReceiver raise event 142 instead of starting a call.
     */
    int callState;

    /**
     * Both values are stored before the notification is refreshed, so updateCallNotification reads
     * the new state.
     */
    public void setCallInfo(String callNumber, int callState) {
        this.callNumber = callNumber;
        this.callState = callState;

        if (isAppInForeground()) {
            updateCallNotification();
        }
    }

    /**
     * Dispatches events 201, 202, 224, 230, 240 and 103 in that order, plus 116 when relogin is
     * true, and marks the user logged in only after all of them.
     */
    public void login(boolean relogin) {

        Logger.logDebug("UApplication", "tryLogin");
        Prefs.initDefaultSettings();
        dispatcher.dispatchEvent(201, null);
        dispatcher.dispatchEvent(202, null);
        dispatcher.dispatchEvent(224, null);
        dispatcher.dispatchEvent(230, null);
        dispatcher.dispatchEvent(240, null);
        dispatcher.dispatchEvent(103, null);
        if (relogin)
            dispatcher.dispatchEvent(116, null);
        loggedIn = true;
    }

    /**
     * Event 104 and the preference reset happen only when credentials are stored. The session
     * cache is cleared, activities are finished and the login screen is opened in every case.
     */
    public void logout() {
        loggedIn = false;
        if (Prefs.hasCredentials()) {
            Logger.writeFileLog("--------user logout------");
            dispatcher.dispatchEvent(104, null);
            Prefs.resetPreferencesKeepingState();
        }
        stopSession();
        finishAllActivities();
        // login activity
        Intent intent = new Intent(UApplication.this, LoginActivity.class);
        // NEW_TASK is required because the Application context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Keyed and valued by the activity itself, so the map acts as a concurrent set of live
     * activities.
     */
    private ConcurrentHashMap activities;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private Activity currentActivity;

    public void registerActivity(Activity activity) {
        if (!activities.containsKey(activity)) {
            activities.put(activity, activity);
        }
        currentActivity = activity;
    }

    /**
     * Activities are finished first. The unregister calls and event 300 share one try, so a
     * failure in an earlier step skips the later ones; any Exception or Error is printed and
     * swallowed.
     */
    public void exitApp(boolean shutdown) {
        Logger.logDebug("UApplication", " onExit ");
        finishAllActivities();
        try {
            getContentResolver().unregisterContentObserver(contactsObserver);
            getContentResolver().unregisterContentObserver(callLogObserver);
            unregisterNetworkReceiver();
            dispatcher.dispatchEvent(300, null);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo app : procList) {
                if (app.processName.equals(getPackageName())
                        && (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
                    return false;
            }
        }
        return true;
    }


    /**
     * During a call the notification is refreshed; otherwise event 113 is dispatched unless
     * background mode is on.
     */
    public void refreshCallState() {
        if (isCalling()) {//如果正在通话
            updateCallNotification();
        } else if (!Prefs.isBackgroundMode()) {// 如果不是后台模式
            dispatcher
                    .dispatchEvent(113, null);
        }
    }

    public boolean isCalling() {
        return callState != CallActivity.STATE_DESTROYED;
    }

    /**
     * Clears every notification, then dispatches 114 unless background mode is on.
     */
    public void onCallEnd() {
        CommonUtil.cancelAllNotifications();
        if (!Prefs.isBackgroundMode()) {
            dispatcher.dispatchEvent(114, null);
        }
    }

    public boolean shouldNotifyCall() {
        return isAppInForeground() && !Prefs.isBackgroundMode();
    }

    /**
     * Picks the text from callState. A state matching none of the four constants leaves the text
     * empty, but a notification for callNumber is still shown. The ended state also dispatches 113
     * unless background mode is on.
     */
    public void updateCallNotification() {
        String content = "";
        if (callState == CallActivity.TYPE_OUTGOING) {
            // outgoing
            content = "呼叫中...";
        } else if (callState == CallActivity.TYPE_INCOMING) {
            // incoming
            content = "收到呼叫...";
        } else if (callState == CallActivity.STATE_CONNECTED) {
            // in call
            content = "通话中...";
        } else if (callState == CallActivity.STATE_DESTROYED) {
            // call end
            content = "通话结束";
            if (!Prefs.isBackgroundMode()) {
                dispatcher.dispatchEvent(
                        113,
                        null);
            }
        }
        CommonUtil.showNotification(callNumber, content);
    }

    /**
     * synchronized together with the killed flag, so only one caller reaches killProcess, and only
     * once the dispatcher reports isAllReady. Otherwise nothing happens, and a later call may try
     * again.
     */
    public synchronized void exitProcess() {
        if (!killed && dispatcher.isAllReady()) {
            Logger.logInfo("UApplication", "app killed");
            Process.killProcess(Process.myPid());
            killed = true;
        }
    }

    /**
     * Same reset as logout but without stopSession; a second activity then alerts the user.
     * NO_USER_ACTION keeps the frontmost activity from receiving onUserLeaveHint, and
     * notifications are cleared last.
     */
    public void kickedOut() {
        loggedIn = false;
        if (Prefs.hasCredentials()) {
            dispatcher.dispatchEvent(104, null);
            Prefs.resetPreferencesKeepingState();
        }
        finishAllActivities();
        // login activity
        Intent intent = new Intent(UApplication.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // alert the user what happened
        Intent intent2 = new Intent();
        intent2.setClass(this, KickedAlertActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent2);
        CommonUtil.cancelAllNotifications();
    }

    /**
     * Does nothing when already registered or when no ConnectivityManager is available. Seeding
     * lastNetworkInfo first means the first connectivity broadcast is compared with the state at
     * registration. RECEIVER_NOT_EXPORTED stops other apps from sending the CALL_IN action to it.
     */
    public synchronized void registerNetworkReceiver() {
        if (networkReceiver == null) {
            ConnectivityManager netConnManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (netConnManager != null) {
                lastNetworkInfo = netConnManager.getActiveNetworkInfo();
                networkReceiver = new NetworkReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SHUTDOWN);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction("com.lanvemex.CALL_IN");
                registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

            }
        }
    }

    /**
     * networkReceiver is cleared only after a successful unregister; if an exception is thrown it
     * stays set, and registerNetworkReceiver then does nothing.
     */
    public synchronized void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void stopSession() {
        ShareContentManager.getInstance().clearCache();
    }

    /**
     * instance, the activity map and the idle callState are set before init, because init can log
     * in and register receivers whose callbacks read them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
        instance = this;
        activities = new ConcurrentHashMap();
        callState = CallActivity.STATE_DESTROYED;//初始化为destroy状态
        init();
    }

    public void finishAllActivities() {
        // Iterates over a copy of the values, so activities that unregister themselves while
        // finishing do not disturb the loop; the map is cleared afterwards in any case.
        for (final Activity activity : new ArrayList<Activity>(activities.values())) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
