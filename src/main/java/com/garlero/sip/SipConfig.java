/*
 * Holds the SIP client's settings: server address defaults read from system properties, status
 * code constants with their message map, and one per-process instance of account and media
 * settings. The instance is created by the first getInstance(Context) call. fillUri derives sipUri
 * from the stack, and RegisterAgent reads sipUri and writes authNonce and grantedExpiry back into
 * the instance.
 */
package com.garlero.sip;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class SipConfig {
    // 服务地址（设置项 lanvemex.sip.host / lanvemex.sip.port 可指向别的服务器，测试和运行时指向本机；
    // 设了 host 时 SipClient.resolveServer 也解析它）
    public static String SERVER_HOST = System.getProperty("lanvemex.sip.host");
    public static String DEFAULT_SERVER_ADDR = System.getProperty("lanvemex.sip.host", "203.0.113.10") + ":" + Integer.getInteger("lanvemex.sip.port", 5080);
    public static int DEFAULT_SERVER_PORT = Integer.getInteger("lanvemex.sip.port", 5080);
    /**
     * The backup values are copied once at class initialization, so later changes to
     * DEFAULT_SERVER_ADDR or DEFAULT_SERVER_PORT do not reach them.
     */
    public static String BACKUP_SERVER_ADDR = DEFAULT_SERVER_ADDR;
    public static int BACKUP_SERVER_PORT = DEFAULT_SERVER_PORT;
    /**
     * These codes are mutable static ints. ERROR_MESSAGES captures their values when the class
     * initializes, so changing a code later leaves its message under the old key.
     */
    public static int STATUS_ERROR = -1;
    public static int STATUS_FAILED = 0;
    public static int STATUS_OK = 1;
    public static int CODE_256 = 256;
    public static int CODE_257 = 257;
    public static int CODE_258 = 258;
    public static int CODE_259 = 259;
    public static int CODE_260 = 260;
    public static int CODE_512 = 512;
    public static int CODE_513 = 513;
    public static int CODE_514 = 514;
    public static int CODE_515 = 515;
    public static int CODE_516 = 516;
    public static int CODE_517 = 517;
    public static int CODE_518 = 518;
    public static int CODE_519 = 519;
    public static int NUMBER_OFFLINE = 520;
    public static int CODE_521 = 521;
    public static int CODE_522 = 522;
    public static int CODE_523 = 523;
    public static int CODE_524 = 524;
    public static int SERVICE_UNAVAILABLE = 525;
    public static int CODE_526 = 526;
    public static int CODE_527 = 527;
    public static int INVALID_NUMBER = 528;
    public static int CODE_529 = 529;
    public static int USER_BUSY = 530;
    public static int NUMBER_BANNED = 531;
    public static int CODE_532 = 532;
    public static int ACCOUNT_FROZEN = 533;
    public static int ACCOUNT_BANNED = 534;
    public static int NOT_SUPPORTED = 535;
    public static int CODE_768 = 768;
    public static int CALL_TIMEOUT = 769;
    public static int CODE_770 = 770;
    public static int INSUFFICIENT_BALANCE = 771;
    public static int CODE_772 = 772;
    public static int CODE_773 = 773;
    public static int ACCOUNT_EXPIRED = 774;
    public static int NO_ANSWER = 775;
    public static int CODE_776 = 776;
    public static int CODE_777 = 777;
    public static int CODE_778 = 778;
    public static int CODE_1024 = 1024;
    /**
     * Must stay below the code fields, because static initializers run in order: placed above
     * them, every key would still be 0 and only one entry would remain. Lookups need Integer keys.
     */
    public static final Map ERROR_MESSAGES = new ErrorMessages();
    public static String deviceModel = "Unkonw";
    public static String UA_JAR_PATH = "lib/ua.jar";
    public static String CONTACTS_FILE = "contacts.lst";
    public static int firstSlot = -1;
    public static int secondSlot = -1;
    public static int thirdSlot = -1;
    /**
     * Null until getInstance(Context) first runs; getInstance() then returns that same object.
     */
    private static SipConfig instance = null;
    public String fullUri = null;
    public String sipUri = null;
    public String userName = null;
    public String authNonce = null;
    public String alternateUri = null;
    /**
     * RegisterAgent overwrites this with the expiry granted by each successful registration, or
     * with 0 when the reply gives none.
     */
    public int grantedExpiry = 20;
    public int defaultExpiry = 30;
    public String authRealm = null;
    public boolean useTls = false;
    public boolean firstFlag = false;
    public boolean secondFlag = false;
    public boolean thirdFlag = false;
    public int refreshIntervalSec = 3600;
    public long lastCheckTime = 0;
    public String overrideHost = null;
    public int firstPort = -1;
    public int secondPort = -1;
    public int thirdPort = -1;
    public int fourthPort = -1;
    public String firstExtraHost = null;
    public String secondExtraHost = null;
    public boolean fourthFlag = false;
    public boolean fifthFlag = false;
    public boolean enableKeepAlive = true;
    public boolean sixthFlag = false;
    public boolean seventhFlag = false;
    public boolean eighthFlag = false;
    public boolean ninthFlag = false;
    public String thirdExtraHost = null;
    public String fourthExtraHost = null;
    public int rtpPortBase = 21000;
    public int[] codecPriorities = new int[]{18, 8, 0};
    public int payloadType = 101;
    public int mediaPortRange = 8000;
    public int mediaCount = 1;
    public int jitterBuffer = 160;
    public int audioPort = 21070;
    public int audioCodec = 103;
    public Context appContext;

    public SipConfig(Context context) {
        this.appContext = context;
        sanitizeFields();
    }

    public static SipConfig getInstance() {
        return instance;
    }

    /**
     * The first Context wins; later calls return the existing instance and ignore their argument.
     */
    public static synchronized SipConfig getInstance(Context context) {
        SipConfig sipConfig;
        synchronized (SipConfig.class) {
            if (instance == null) {
                instance = new SipConfig(context);
            }
            sipConfig = instance;
        }
        return sipConfig;
    }

    /**
     * Runs from the constructor while sipUri and the host fields are still null, so there only
     * deviceModel, rewritten on each construction, and the userName fallback "user" take effect.
     * Host fields equal to com.zoolu.c.b.B, ignoring case, are set to null.
     */
    private void sanitizeFields() {
        deviceModel = Build.MODEL;
        if (this.authNonce == null && this.sipUri != null) {
            this.authNonce = new com.zoolu.b.a.a(this.sipUri).a().b();
        }
        if (this.userName == null) {
            this.userName = this.sipUri != null ? new com.zoolu.b.a.a(this.sipUri).a().a() : "user";
        }
        if (this.overrideHost != null && this.overrideHost.equalsIgnoreCase(com.zoolu.c.b.B)) {
            this.overrideHost = null;
        }
        if (this.firstExtraHost != null && this.firstExtraHost.equalsIgnoreCase(com.zoolu.c.b.B)) {
            this.firstExtraHost = null;
        }
        if (this.secondExtraHost != null && this.secondExtraHost.equalsIgnoreCase(com.zoolu.c.b.B)) {
            this.secondExtraHost = null;
        }
        if (this.thirdExtraHost != null && this.thirdExtraHost.equalsIgnoreCase(com.zoolu.c.b.B)) {
            this.thirdExtraHost = null;
        }
        if (this.fourthExtraHost != null && this.fourthExtraHost.equalsIgnoreCase(com.zoolu.c.b.B)) {
            this.fourthExtraHost = null;
        }
    }

    public void fillUri(com.zoolu.b.g.g sipStack) {
        if (this.sipUri == null) {
            this.sipUri = "sip:" + this.userName + "@" + sipStack.c();
            if (sipStack.d() != com.zoolu.b.g.j.a) {
                this.sipUri += ":" + sipStack.d();
            }
            if (!sipStack.e().equals("udp")) {
                this.sipUri += ";transport=" + sipStack.e();
            }
        }
        if (this.fullUri == null) {
            this.fullUri = this.sipUri;
        }
    }

    public Context getContext() {
        return this.appContext;
    }
}
