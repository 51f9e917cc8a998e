/*
 * Wraps a SIP stack in a process-wide singleton that logs an account in, keeps its registration
 * alive and runs one call at a time, passing events to a SipListener. setupSip builds the
 * transport, CallSession and RegisterAgent from SipConfig and preferences. register then drives
 * RegisterAgent, and reportFailure switches to the other server domain and retries once. The
 * public call methods and the CallEvents/RegisterListener callbacks share the integer fields
 * registerState and callState. Each path that ends a call resets the VoiceEngine, sets callState
 * to 0, notifies the listener and calls startSession so the CallSession listens for the next
 * incoming call.
 */
package com.garlero.sip;

import android.content.Context;
import android.text.TextUtils;

import com.garlero.voice.VoiceEngine;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SIP-related code.
 * 
 */
public class SipClient implements CallEvents, RegisterListener {
    /** Singleton instance */
    private static SipClient instance = null;
    /** The registration agent for this session */
    private RegisterAgent registration;

    /** The transport we use for SIP messaging */
    private com.zoolu.b.g.g transport;
    /** The phone number of the current call */
    private String number;

    /** Call session for the current call */
    private CallSession callSession;

    /** Current attempt number */
    private int attempt;

    // Current state of the API/Service
    // registerState: 0 idle, 1 registered, 2 registering, 3 refreshing an existing registration
    private int registerState = 0;
    // callState: 0 idle, 1 incoming, 2 outgoing, 3 answered, 4 in call
    private int callState = 0;

    /**
     * Per-context configuration shared with CallSession and RegisterAgent; setupSip writes
     * authNonce, sipUri and fullUri into it.
     */
    private SipConfig config;

    private VoiceEngine voiceEngine;
    /**
     * Fixed by the first create call and may be null; every notification checks it first.
     */
    private SipListener listener;

    /** Allow a single re-registration retry */
    private boolean retryAllowed = true;

    /**
     * Registration log buffer; appendLog creates it on first use, and register and onRegistered
     * set it to null so each attempt starts empty.
     */
    private StringBuffer log;

    private SimpleDateFormat dateFormat;

    /** Whether initialized correctly */

    private boolean initialized = false;

    /**
     * Create API instance
     * 
     * @param context
     *            the context for the API to run in
     */
    private SipClient(Context context, SipListener listener) {
        // Both dependencies come from their own per-context singletons.
        config = SipConfig.getInstance(context);
        voiceEngine = VoiceEngine.getInstance(context);
        this.listener = listener;
    }

    /**
     * Singleton to create an instance of the service, and if it does not exist,
     * create a new instance.
     * 
     * @param ctx
     *            Android client context
     * @return instance of SipClient
     */
    public static synchronized SipClient create(Context ctx, SipListener listener) {
        // Only the first call builds the instance; the context and listener passed to any later
        // call are ignored.
        if (instance == null) {
            instance = new SipClient(ctx, listener);
        }
        return instance;
    }

    /**
     * Drops anything after '@' in user and rebuilds the URI with com.zoolu.a.a.c as host, ':' plus
     * transport.d() only when that is nonzero, and ';transport=' plus transport.e(). For example,
     * '1001@old' with d() returning 5071 and e() returning udp gives '1001@' + host +
     * ':5071;transport=udp'. It reads transport, so it only works after setupSip has built one.
     */
    private String buildUri(String user) {
        int index = user.indexOf("@");
        user = index != -1 ? user.substring(0, index) : user;
        return user + "@" + com.zoolu.a.a.c + (transport.d() != 0 ? ":" + transport.d() : "")
                + ";transport=" + transport.e();

    }

    /**
     * Returns null until create has run.
     */
    public static SipClient getInstance() {
        return instance;
    }

    /**
     * Initializes the SIP portion of the API with the stored account.
     * 
     * @return whether the SIP stack was successfully started
     */
    private boolean setupSip() {
        // The stack is rebuilt only when it is not initialized or a session object is missing;
        // otherwise this returns true without touching anything.
        boolean ret = true;
        if ((!initialized || callSession == null || registration == null)) {
            // Each rebuild re-arms the single server-switch retry that reportFailure uses.
            retryAllowed = true;
            try {
                // With no user name or alternateUri stored, setup returns false and leaves
                // initialized unchanged.
                if (TextUtils.isEmpty(config.userName)
                        || TextUtils.isEmpty(config.alternateUri)) {
                    // 帐号是空的不用订阅了
                    return false;
                }

                // resolveServer runs first because its address becomes authNonce, which is
                // appended to fullUri and passed to RegisterAgent.
                config.authNonce = resolveServer();
                com.zoolu.b.g.j.b(null);
                com.zoolu.b.g.j.v = 0;
                com.zoolu.b.g.j.h = 4000L;
                com.zoolu.b.g.j.b_3 = new String[] {
                        Prefs.getStringPref("protocol", "udp")
                };

                // The port preference, 5071 by default, goes through com.zoolu.a.b.a before the
                // transport is built with the result.
                com.zoolu.b.g.j.a = Prefs.getIntPref("port", 5071);
                com.zoolu.b.g.j.n = AppInfo.getAppName();
                com.zoolu.b.g.j.o = buildUserInfo();
                com.zoolu.a.a.b();
                int port = com.zoolu.a.b.a(com.zoolu.b.g.j.a);
                // transport has to exist before buildUri and before the CallSession and
                // RegisterAgent constructors, which all take it.
                transport = new com.zoolu.b.g.g(com.zoolu.a.a.c, port);

                config.sipUri = buildUri(config.userName);

                // 这是对方所看到的”来电显示“号码。
                if (Prefs.getStringPref("fromuser", "").length() == 0) {
                    config.fullUri = config.userName;
                } else {
                    config.fullUri = Prefs.getStringPref("fromuser", "");
                }
                if (config.fullUri.indexOf("@") < 0) {
                    config.fullUri += "@" + config.authNonce;

                }

                // The supported value is set only when config.useTls is true and is null
                // otherwise.
                String supported = config.useTls ?
                        "\"urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel\"" : null;
                callSession = new CallSession(transport, this, config, voiceEngine);
                registration = new RegisterAgent(transport, config.fullUri,
                        config.sipUri, config.userName, config.authNonce,
                        config.alternateUri, this, config, config.authRealm, supported);
                // The attempt counter is reset, then the new CallSession starts listening for
                // incoming calls.
                attempt = 0;
                startSession();

            } catch (Exception e) {
                e.printStackTrace();
                initialized = false;
                return false;
            }
            // Only when both session objects exist does the client count as initialized.
            if (callSession == null || registration == null) {
                ret = false;
                initialized = ret;
            } else {
                initialized = true;
            }
        }

        return ret;
    }

    /**
     * Builds userId*appName@imei*3*versionCode*ip from the user_id preference, AppInfo, CommonUtil
     * and com.zoolu.a.a.c; the 3 is a literal.
     */
    private String buildUserInfo() {
        String userId = Prefs.getStringPref("user_id", "");
        String imei = CommonUtil.getDeviceInfo(config.getContext());
        String ip = com.zoolu.a.a.c;
        return userId + "*" + AppInfo.getAppName() + "@" + imei + "*3*"
                + AppInfo.getVersionCode() + "*" + ip;
    }

    @Override
    public void onAnswered()
    {
        // Only an outgoing call (state 2) moves to answered (3); in any other state the event is
        // ignored.
        if (callState == 2)
        {
            callState = 3;
            if (listener != null) {
                listener.onCallAnswered();
            }
        }
    }

    public void sendDtmf(char code)
    {
        // Tones go out only during an established call (state 4), with 250 passed as the second
        // argument.
        if (callState == 4 && callSession != null) {
            callSession.sendDtmf(code, 250);
        }
    }

    @Override
    public void onCallFailed(int reason)
    {
        // Only outgoing or answered calls react; an incoming (1) or established (4) call ignores
        // this callback.
        if (callState == 2 || callState == 3)
        {
            voiceEngine.reset();
            callState = 0;
            if (listener != null) {
                listener.onCallEnded(reason);
            }
            startSession();
        }
    }

    /**
     * 收到来电时调用
     * 
     * @param remUa
     *            来电者身份
     * 
     */
    @Override
    public void onCallStarted(String remUa) {
        // An incoming call is taken only when idle; another one arriving while busy is ignored and
        // never reaches the listener.
        if (callState == 0) {
            number = remUa;
            callState = 1;
            if (listener != null) {
                listener.onCallStarted(number);
            }
        }
    }

    /**
     * 设置帐号和密码
     * 
     * @param user
     *            帐号
     * @param pw
     *            密码
     */
    public void setCredentials(String user, String pw) {
        // Only stores the values; setupSip reads them the next time it rebuilds the stack.
        config.userName = user;
        config.alternateUri = pw;
    }

    /**
     * Hang up the current call
     * 
     * @param schedule
     *            whether the listener is told that the call ended
     */
    public void endCall(boolean schedule) {
        // Unlike the callbacks, this runs in any call state and also stops ringback; listening
        // restarts before the listener is notified.
        voiceEngine.reset();
        voiceEngine.ringback(false);
        callState = 0;
        if (callSession != null) {
            callSession.close();
        }
        startSession();
        if (listener != null && schedule) {
            listener.onCallEnded(SipConfig.STATUS_OK);
        }

    }

    @Override
    public void reportFailureViaRds(int error) {
        // Registration counts as idle again, the listener gets the raw error code, and the log
        // records config.grantedExpiry.
        registerState = 0;
        if (listener != null) {
            listener.onRegisterFailedCode(error);
        }
        appendLog(String.valueOf(config.grantedExpiry));
        StringBuffer errorlog = new StringBuffer();
        errorlog.append("SIP register failed,Error Code:" + error).append("\n");
        if (log != null) {
            errorlog.append(log);
        }
    }

    @Override
    public void onMessage(String message)
    {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    /**
     * Moves an outgoing or answered call into the in-call state
     * 
     * @return whether the state changed
     */
    @Override
    public boolean answerCall() {
        boolean answered = false;
        // Returns false with no listener call when the call is idle, incoming or already
        // established.
        if (callState == 2 || callState == 3)
        {
            answered = true;
            callState = 4;
            if (listener != null) {
                listener.onCallAccepted();
            }
        }

        return answered;
    }

    /**
     * 设置帐号并启动SIP
     * 
     * @param user
     * @param alternateUri
     * @return
     */
    public boolean login(String user, String alternateUri) {

        // When the stack is already initialized, setupSip returns true at once, so new credentials
        // are stored but not used until a rebuild.
        setCredentials(user, alternateUri);
        return setupSip();
    }

    /**
     * 发起呼叫
     * 
     * @param destinationNumber
     *            被叫号码
     * @return 0 on success, -1 on failure
     * 
     */

    public int makeCall(String destinationNumber) {
        // The stack is built on demand when no CallSession exists; if that setup fails the result
        // is -1.
        int res = 0;
        if (callSession == null && !setupSip()) {
            res = -1;
        } else if (!TextUtils.isEmpty(destinationNumber)) {
            if (callState == 0) {
                try {
                    // Without network the call fails before dialing.
                    if (Settings2.isNetworkAvailable()) {
                        // number keeps the value as passed in; only the normalized copy is dialed.
                        number = destinationNumber;
                        destinationNumber = CommonUtil.normalizePhone(destinationNumber);
                        if (callSession.dial(destinationNumber, false)) {
                            // State 2 (outgoing) is set only when dial reports success.
                            callState = 2;

                        } else {
                            res = -1;
                        }
                    } else {
                        res = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = -1;
                }
            } else {
                return -1;
            }
        } else {
            res = -1;

        }
        // Every failure path except a call already in progress resets the call, notifies
        // onCallEnded(STATUS_OK) and starts listening again.
        if (res != 0) {
            resetCall();
        }
        return res;

    }

    @Override
    public void onHangup() {
        // Resets from any call state and reports CALL_TIMEOUT rather than STATUS_OK.
        voiceEngine.reset();
        callState = 0;
        if (listener != null) {
            listener.onCallEnded(SipConfig.CALL_TIMEOUT);
        }
        startSession();
    }

    @Override
    public void reportFailure(int error) {
        // Switches the stored server domain, tears down, rebuilds and registers again. Because
        // setupSip re-arms retryAllowed, a failed rebuild leaves it true and the next failure
        // retries again. Once a rebuild succeeds it is false, and later failures do nothing, not
        // even notify the listener, until setupSip next rebuilds.
        if (retryAllowed) {
            toggleServer();
            teardown();
            if (!setupSip()) {
                reportFailureViaRds(error);
            } else {
                retryAllowed = false;
                if (!register()) {
                    reportFailureViaRds(error);
                } else {
                    retryAllowed = false;
                }
            }
        }
    }

    /**
     * 拒绝来电
     * 
     */
    @Override
    public void rejectCall() {
        // Only an incoming call that has not been answered (state 1) can be rejected.
        if (callState == 1) {
            voiceEngine.reset();
            callState = 0;
            if (listener != null) {
                listener.onCallEnded(SipConfig.STATUS_OK);
            }
            startSession();
        }
    }

    public void reportError(int status) {
        // Errors reach the listener only while initialized; teardown calls this before clearing
        // the flag, so the listener still sees status 0.
        if (initialized && listener != null) {
            listener.onError(status);
        }
    }

    /**
     * Each entry is the formatted current time, two spaces, the message and a newline; the buffer
     * and formatter are created on first use.
     */
    public synchronized void appendLog(String message) {
        if (log == null) {
            log = new StringBuffer();
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss:SSS");
        }

        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        log.append(date + "  ");
        log.append(message);
        log.append("\n");
    }

    @Override
    public void terminate() {
        // Only an established call (state 4) is ended here.
        if (callState == 4) {
            voiceEngine.reset();
            callState = 0;
            if (listener != null) {
                listener.onCallEnded(SipConfig.STATUS_OK);
            }
            startSession();
        }
    }

    @Override
    public void stopAudio() {
        voiceEngine.reset();
    }

    @Override
    public void resetCall() {
        // Ends the call from any state and always reports STATUS_OK; makeCall uses it for its
        // failure paths.
        voiceEngine.reset();
        callState = 0;
        if (listener != null) {
            listener.onCallEnded(SipConfig.STATUS_OK);
        }
        startSession();
    }

    /**
     * 注册成功时调用
     */
    @Override
    public void onRegistered() {
        // The log is cleared before the grantedExpiry entry is added, so after a success it holds
        // only that line; registerState becomes 1.
        log = null;
        registerState = 1;
        if (listener != null) {
            listener.onRegisterStart();
        }
        appendLog(String.valueOf(config.grantedExpiry));

    }

    public void teardown() {
        // The order is: status 0 to the listener while still initialized, then unregister,
        // RegisterAgent reset, CallSession close and transport.b(). The field references stay set,
        // so a later setupSip rebuilds only because initialized is now false.
        reportError(0);

        initialized = false;
        unregister();
        if (registration != null) {
            registration.reset();
        }

        if (callSession != null) {
            callSession.close();
        }
        if (transport != null) {
            transport.b();
        }

    }

    public boolean reregister() {
        // The setupSip result is ignored because register calls setupSip again itself when the
        // stack is not initialized.
        teardown();
        setupSip();
        return register();
    }

    public void startSession() {

        // Creates a CallSession on first need from the current transport, which is null before the
        // first setupSip, then makes it listen.
        if (callSession == null) {
            callSession = new CallSession(transport, this, config, voiceEngine);
        }
        callSession.listen();
    }

    public int getCallState() {
        return callState;
    }

    /**
     * Client-level registration, 仅在网络可用时注册
     * 
     * @see {@link RegisterAgent}
     */
    public synchronized boolean register() {
        // Nothing happens without network. Otherwise the stack is built if needed, and
        // registerState becomes 3 when a registration was already in place (a refresh) or 2 for a
        // first registration. On failure only grantedExpiry is logged.
        boolean ret = false;
        log = null;
        if (Settings2.isNetworkAvailable()) {
            if (!(initialized && registration != null)) {
                if (!setupSip()) {
                    return false;
                }
            }
            try {
                if (registration != null) {
                    if (registration.registerOrRefresh()) {
                        appendLog("start register...");
                        if (isRegistered()) {
                            registerState = 3;
                        } else {
                            registerState = 2;
                        }
                        ret = true;
                    }
                }
            } catch (Exception e) {

            }
            if (!ret) {
                appendLog(String.valueOf(config.grantedExpiry));
            }
        }
        return ret;
    }

    /**
     * 用于在UI更新时判断register success
     * 
     * @return registerState == 3 || registerState == 1
     */
    public boolean isRegistered() {
        // State 2 (registering) counts as not registered.
        return registerState == 3
                || registerState == 1;
    }

    /**
     * Removes the binding between the current phone and phone number, therefore
     * making the phone inavilable
     * 
     */
    public void unregister() {
        // registerState drops to idle before RegisterAgent is asked to unregister.
        reportError(0);
        registerState = 0;
        if (registration != null) {
            registration.unregister();
        }
    }

    /**
     * 无通话会话或挂断失败时结束通话
     */
    public void hangUpIfNeeded() {
        // When a CallSession exists and its hangup returns true, nothing more happens here;
        // otherwise the call is ended locally with STATUS_OK.
        if (!(callSession != null && callSession.hangup())) {
            endCall(true);
        }
    }

    public void hangUpIfActive() {
        // Any non-idle state, including an incoming call, is ended with a listener notification.
        if (callState != 0) {
            endCall(true);
        }
    }

    /**
     * 接听来电
     * 
     */
    public void answerIncoming() {
        // Only state 1 can be answered. When accept succeeds, the state jumps straight to 4; when
        // it fails, the state stays 1. No listener callback is made here.
        if (callState == 1) {
            if (callSession == null) {
                callSession = new CallSession(transport, this, config, voiceEngine);
            }

            if (callSession.accept()) {
                callState = 4;
            }
        }
    }

    /**
     * 解析SIP服务器地址（域名+端口），失败时使用缺省地址
     * 
     * @return
     */

    public String resolveServer() {
        // Any stored domain other than sip2.voip.example, including an empty one, is replaced with
        // sip.voip.example and the default port, and both are saved.
        int port;
        String serverAddress = SipConfig.DEFAULT_SERVER_ADDR;
        String serverDomain = Prefs.getStringPref("ServerDomain", "");
        int serverPort = Prefs.getIntPref("ServerPort",
                SipConfig.DEFAULT_SERVER_PORT);
        boolean defaultServer = true;
        if (TextUtils.isEmpty(serverDomain)
                || !TextUtils.equals(serverDomain, "sip2.voip.example")) {
            serverDomain = "sip.voip.example";
            serverPort = SipConfig.DEFAULT_SERVER_PORT;
            Prefs.saveString("ServerDomain",
                    "sip.voip.example");
            Prefs.saveInt("ServerPort", SipConfig.DEFAULT_SERVER_PORT);
        }

        // The backup domain always uses BACKUP_SERVER_PORT, overwriting the stored port.
        if (TextUtils.equals(serverDomain, "sip2.voip.example")) {
            defaultServer = false;
            port = SipConfig.BACKUP_SERVER_PORT;
            Prefs.saveInt("ServerPort", SipConfig.BACKUP_SERVER_PORT);
        } else {
            port = serverPort;
        }

        try {
            // SipConfig.SERVER_HOST takes precedence over the domain when non-null; the address is
            // the toString of a com.zoolu.a.c built from com.zoolu.a.a.a of that host and the
            // chosen port.
            serverAddress = new com.zoolu.a.c(com.zoolu.a.a.a(SipConfig.SERVER_HOST != null ? SipConfig.SERVER_HOST : serverDomain), port).toString();

        } catch (Exception e) {
            e.printStackTrace();
            if (defaultServer) {
                serverAddress = SipConfig.DEFAULT_SERVER_ADDR;
            } else {
                serverAddress = SipConfig.BACKUP_SERVER_ADDR;
            }
        } catch (Error e) {
            e.printStackTrace();
            if (defaultServer) {
                serverAddress = SipConfig.DEFAULT_SERVER_ADDR;
            } else {
                serverAddress = SipConfig.BACKUP_SERVER_ADDR;

            }
        }
        // The address is saved under 'Server' and returned; setupSip stores it as authNonce.
        Prefs.saveString("Server", serverAddress);
        return serverAddress;

    }

    /**
     * Flips between the two domains and their ports. An empty domain, like the backup one,
     * switches to sip.voip.example, while a stored sip.voip.example becomes sip2.voip.example with
     * BACKUP_SERVER_PORT.
     */
    public void toggleServer() {
        String serverDomain = Prefs.getStringPref("ServerDomain", "");
        if (!TextUtils.isEmpty(serverDomain)
                && !TextUtils.equals(serverDomain, "sip2.voip.example")) {
            Prefs.saveString("ServerDomain",
                    "sip2.voip.example");
            Prefs.saveInt("ServerPort", SipConfig.BACKUP_SERVER_PORT);
        } else {
            Prefs.saveString("ServerDomain",
                    "sip.voip.example");
            Prefs.saveInt("ServerPort", SipConfig.DEFAULT_SERVER_PORT);
        }

    }

}
