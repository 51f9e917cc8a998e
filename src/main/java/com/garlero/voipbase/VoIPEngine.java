/*
 * Wraps the native voipbase library as a process-wide singleton. getInstance builds it once: the
 * constructor binds the application context, loads the library, sets up the UMP and GIPS engines
 * and then sets native logging. login registers the server list and logs in with the stored
 * credentials, reporting failures, while getServer turns configured domains into address strings
 * with a fixed fallback. The native methods only work once initLib has loaded the library;
 * wakeLock holds or drops a CPU and Wi-Fi lock pair.
 */
package com.garlero.voipbase;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanvemex.UApplication;
import com.lanvemex.common.AppPrefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.KeyboardUtils;
import com.lanvemex.common.NetworkUtils;
import com.lanvemex.http.ServerManager;

import java.util.ArrayList;

public class VoIPEngine {
    private static final boolean IS_SHOW_LOG = false;
    private String LOG_TAG = "VoIPEngineLog";


    private static VoIPEngine voipEngine = null;
    private Context appContext;
    private PowerManager.WakeLock pwLock;
    private WifiManager.WifiLock wwLock;


    /**
     * initVoice comes first, since initLib hands appContext to CreateUMP and CreateGIPS. IsShowLog
     * is native, so it only works after initLib has loaded the library. If loading failed, this
     * call throws UnsatisfiedLinkError out of the constructor.
     */
    private VoIPEngine() {
        initVoice(null);
        initLib();
        IsShowLog(IS_SHOW_LOG);
    }

    /**
     * Synchronized on the class, so concurrent first calls still build only one engine.
     */
    public synchronized static VoIPEngine getInstance() {
        if (voipEngine == null) {
            voipEngine = new VoIPEngine();
        }
        return voipEngine;
    }

    /**
     * 加载voipbase库并初始化UMP和GIPS，异常只打印不抛出
     */
    public boolean initLib() {
        // Returns true only when the library loaded and both setupUMP and setupGIPS succeeded;
        // GIPS setup is skipped if UMP setup fails.
        boolean result = false;
        Log.d(LOG_TAG, "initLib voipbase...");
        try {
            System.loadLibrary("voipbase");
            if (!setupUMP()) {
                Log.e(LOG_TAG, "setupUMP failed");
            } else if (!setupGIPS()) {
                Log.e(LOG_TAG, "setupGIPS failed");
            } else {
                result = true;
            }
        } catch (UnsatisfiedLinkError err) {
            err.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        } catch (Exception err) {
            err.printStackTrace();
        }

        return result;
    }

    // Engine Method
    private boolean setupUMP() {
        boolean result = true;
        // The CreateUMP result is ignored; only InitUMP decides success.
        CreateUMP(appContext);
        if (!InitUMP()) {
            result = false;
        } else {
            // After init, a fixed primary server and this client's model, version and device id
            // are registered; login later adds the full server list.
            AddServer("192.168.107.171:1800", true);
            SetClientInfo(NetworkUtils.getDeviceModel(),
                    KeyboardUtils.getClientVersion(), KeyboardUtils.getDeviceId());
        }
        return result;
    }

    public void login() {
        // The report is sent only while AppPrefs.isLoginReported() is false, and the report time
        // is stored before the call.
        if (!AppPrefs.isLoginReported()) {
            AppPrefs.setLoginReportTime(System.currentTimeMillis());
            AppUtils2.reportLogin(UApplication.getInstance(),
                    AppPrefs.getUserId(), AppPrefs.getUserName(), KeyboardUtils
                            .getEnvironmentInfo(UApplication.getInstance()));
        }
        String userName = AppPrefs.getUserName();
        String password = AppPrefs.getPassword();
        // Without both a stored user name and a password, no servers are added and Login is not
        // called.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            addServerToUMP();
            int errCode = Login(userName, password, "0");
            // Result 0 and E_R_DUPLICATE_LOGIN (0x0203) are both treated as success. Any other
            // code, e.g. E_R_AUTH_FAIL 0x0200, is reported with the environment info.
            if (!KeyboardUtils.contains(errCode, new int[]{0, VOIPConfig.E_R_DUPLICATE_LOGIN})) {
                AppUtils2.reportLoginError(AppPrefs.getUserId(), AppPrefs.getUserName(),
                        KeyboardUtils.getEnvironmentInfo(UApplication.getInstance()),
                        errCode);
            }
        }
    }

    private boolean setupGIPS() {
        boolean result = false;
        // As in setupUMP, the CreateGIPS result is ignored and the outcome equals InitGIPS().
        CreateGIPS(appContext);
        if (!InitGIPS()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A null context falls back to the application context; the constructor always passes null,
     * and the method always returns true.
     */
    private boolean initVoice(Context context) {
        if (context == null) {
            context = UApplication.getInstance().getApplicationContext();
        }
        AudioDeviceManager._context = context;
        appContext = context;
        return true;
    }

    private static final String MASTER_HCP_DOMAIN = "hcp.voip.example";
    private static final String SLAVE_HCP_SERVERDOMAIN = "hcp2.voip.example";
    private static final String SLAVE_HCP_SERVER1 = "203.0.113.11:1800";
    private static final String SLAVE_HCP_SERVER2 = "203.0.113.12:1800";
    private static final int DEFALUT_PORT = 1800;
    private static String MASTER_HCP_SERVER = "203.0.113.10:1800";

    /**
     * Registers the master domain as primary, then the slave domain, two fixed slave addresses and
     * each ServerManager domain as backups. Because getServer returns MASTER_HCP_SERVER when
     * resolution fails, an unresolvable domain adds the master address again as a backup.
     */
    private void addServerToUMP() {
        String masterServer = getServer(MASTER_HCP_DOMAIN);
        String slaveServer = getServer(SLAVE_HCP_SERVERDOMAIN);
        AddServer(masterServer, true);
        AddServer(slaveServer, false);
        AddServer(SLAVE_HCP_SERVER1, false);
        AddServer(SLAVE_HCP_SERVER2, false);
        ServerManager serverFailMgr = ServerManager.getInstance();
        // The loop iterates a copy made here rather than the list ServerManager returned.
        ArrayList<String> serverList = new ArrayList<String>(serverFailMgr.getServerList().size());
        serverList.addAll(serverFailMgr.getServerList());
        if (serverList.size() > 0) {
            for (String serverDomain : serverList) {
                AddServer(getServer(serverDomain), false);
            }
        }
    }

    /**
     * 转成对应的IP＋port
     */
    public synchronized String getServer(String serverDomain) {
        // There are three cases. Empty or null input gives MASTER_HCP_SERVER. A colon after the
        // first character means host:port, and the whole string is parsed. Otherwise the name is
        // resolved and paired with DEFALUT_PORT. For example, "hcp.voip.example" takes the third
        // path with port 1800, while ":1800" has its colon at index 0 and is also resolved as a
        // name.
        String serverIP = MASTER_HCP_SERVER;
        try {
            if (TextUtils.isEmpty(serverDomain)) {
                serverIP = MASTER_HCP_SERVER;
            } else if (serverDomain.lastIndexOf(":") > 0) {
                SocketAddress server = new SocketAddress(serverDomain);
                serverIP = server.toString();// 转成对应的IP＋port
            } else {
                IpAddress ipaddr = IpAddress.getByName(serverDomain);
                SocketAddress server = new SocketAddress(ipaddr, DEFALUT_PORT);
                serverIP = server.toString();// 转成对应的IP＋port
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return serverIP;
    }

    public synchronized void wakeLock(boolean flag) {
        if (flag) {
            // Acquiring is skipped while pwLock exists, so repeated wakeLock(true) calls hold one
            // lock pair, and a single wakeLock(false) releases both.
            if (pwLock == null) {
                PowerManager pm = (PowerManager) appContext
                        .getSystemService(Context.POWER_SERVICE);
                WifiManager wm = (WifiManager) appContext
                        .getSystemService(Context.WIFI_SERVICE);
                pwLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "VoIPEngine");
                pwLock.acquire();
                wwLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                        "VoIPEngine");
                // Not reference counted, so one release frees it however many times it was
                // acquired.
                wwLock.setReferenceCounted(false);
                wwLock.acquire();
            }
        } else {
            if (pwLock != null) {
                // The isHeld checks avoid releasing a lock that is no longer held. Both fields are
                // then reset, so the next wakeLock(true) creates fresh locks.
                if (pwLock.isHeld()) {
                    pwLock.release();
                }
                pwLock = null;
                if (wwLock != null) {
                    if (wwLock.isHeld()) {
                        wwLock.release();
                    }
                }
                wwLock = null;
            }

        }

    }

    /**
     * These are implemented in the voipbase library; calling any of them before System.loadLibrary
     * succeeded throws UnsatisfiedLinkError.
     */
    native public boolean CreateUMP(Context appContext);

    native public boolean InitUMP();

    native public boolean AddServer(String server, boolean isPrimary);

    native public int Login(String userName, String password, String silent);

    native public void SyncLogout();

    native public void KeepAlive();

    native public void SetAutoKeepAlive(int ms);

    native public void StopUMP();

    native public void Logout();

    native public boolean StartUMP();

    native public boolean TerminateUMP();

    native public boolean DeleteUMP();

    native public boolean Call(String number);

    native public void AnswerCall();

    native public void RefuseCall();

    native public void EndCall();

    native public boolean CreateGIPS(Context context);

    native public boolean DeleteGIPS();

    native public boolean InitGIPS();

    native public boolean TerminateGIPS();

    native public int CreateGIPSChannel();

    native public int DeleteGIPSChannel(int channel);

    native public int SetECStatus(boolean aktiv);

    native public int SetNSStatus(boolean aktiv);

    native public int SetAGCStatus(boolean aktiv);

    native public int StartPlayingFileLocally(int channel, String fileNameUTF8,
                                              boolean loop);

    native public int StopPlayingFileLocally(int channel);

    native public int StartPlayingFileAsMicrophone(int channel,
                                                   String fileNameUTF8, boolean loop);

    native public int StopPlayingFileAsMicrophone(int channel);

    native public int StartPlayout(int channel);

    native public int StartSend(int channel);

    native public int StartListen(int channel);

    native public int StopPlayout(int channel);

    native public int StopSend(int channel);

    native public int StopListen(int channel);

    native public int SetLoudspeakerStatus(boolean enable);

    native public int SetVolumeRaise(int channel, double volume);

    native public int SetLocalReceiver(int channel, int port);

    native public int SetSendDestination(int channel, int port, String ipaddr);

    native public int SetSpeakerVolume(int volume);

    native public int SetMicrophoneVolume(int volume);

    native public int GetSpeakerVolume();

    native public int GetMicrophoneVolume();

    native public int SetInputMute(int channel, boolean enable);

    native public boolean GetInputMute(int channel);

    native public String[] GetCodecs();

    native public int NumOfCodecs();

    native public int SetSendCodec(int channel, int index);

    native public void SendDTMF(String dtmfString);

    native public void IsShowLog(boolean IsShowLog);

    native public void LogToFile(String log);

    native public boolean SetClientInfo(String deviceModel, String clientVersion,
                                        String deviceIMEI);

    native public boolean SendMessage(String from, String to, String msgBody,
                                      String transData, int msgType);
}
