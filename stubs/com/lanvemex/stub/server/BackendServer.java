/*
 * Stand-in for the app's HTTP back-end, which can't be had. One small server on the JDK's
 * com.sun.net.httpserver, bound to loopback only, that answers every action both clients
 * (com.lanvemex.net.ApiClient and com.lanvemex.http.ApiClient) post, from in-memory state, as XML
 * (fmt=xml, read by com.lanvemex.api.parser.*) or JSON (fmt=json, read into http.result.*).
 * Written from the clients' callers; result codes are those of com.lanvemex.http.ErrorMessages.
 * Payment by card or an outside channel stays unpaid until a test's own call to markPaid.
 * With the setting lanvemex.kamailio.db (the file of kamailio's SQLite db), each account's number
 * and SIP password go into kamailio's subscriber table when the account is made or its password set.
 * With the setting lanvemex.prosody.cfg (prosody's config), each account is an XMPP account at prosody
 * (lanvemex.xmpp.host/port) with that password, its roster holding the secretary and its vCard its phone.
 */
package com.lanvemex.stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {

    static final int OK = 1, BAD_CODE = 2, NO_ACCOUNT = 3, BAD_PASSWORD = 4, CODE_LIMIT = 5,
            NOT_ENOUGH = 6, ALREADY = 7, BAD_PARAMS = 8, NO_WARE = 9, NOT_SIGNED_IN = 100203;
    /** SMS codes a phone may ask for, and how long one stays good. */
    static final int CODE_SENDS = 5;
    static final long CODE_LIFE = 10 * 60 * 1000L;
    /** Minutes of the daily sign-in, of a share (once a day per channel), of a profile task (once). */
    static final int SIGN_MINUTES = 5, SHARE_MINUTES = 3, PROFILE_MINUTES = 10;
    /** Coins for the first use of another account's invite code. */
    static final int INVITE_COINS = 5;

    /** An account, found by phone, uid or service number. */
    public static class Account {
        public String phone, uid, number, passwordMd5, inviteCode, usedInvite;
        /** Made with the account, an MD5 like a password's: the password it answers until the user sets one. */
        public String credential;
        public int freeMinutes, payMinutes, sms, loginCount;
        public long freeExpire, payExpire;
        public double coins;
        public String fwdNumber = "", forwardNumber = "", lastLottery;
        public boolean fwdEnable, recommend = true, verify, phoneSearch = true, safeCall;
        public int callModel = 1, forwardType;
        final Set<String> gifts = new HashSet<String>();
        final List<String> signDays = new ArrayList<String>();
        final List<Map<String, Object>> trans = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> owned = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> exchanges = new ArrayList<Map<String, Object>>();
        public final Set<String> contacts = new HashSet<String>();
        final Set<String> invited = new HashSet<String>();
        final Map<String, String> oauth = new HashMap<String, String>();
        /** The profile's text fields as the app last saved them (updateUserInfo). */
        public final Map<String, String> profile = new HashMap<String, String>();
    }

    /** A ware: kind "d" buys minutes, "c" buys coins; a once ware can be bought once per account. */
    public static class Ware {
        public String id, kind, name, fee, desc, imgurl = "";
        public int minutes, coins, currencyPrice;
        public boolean once;
    }

    /** An order; paid only by coins or by markPaid. */
    public static class Order {
        public String id, uid, wareId, channel;
        public boolean paid;
    }

    private HttpServer server;
    private final int port;
    private final Random random = new Random();
    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byUid = new HashMap<String, Account>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final Map<String, Integer> codeSends = new HashMap<String, Integer>();
    private final Set<String> verifiedPhones = new HashSet<String>();
    private final List<String[]> outbox = new ArrayList<String[]>();
    private final Map<String, Ware> wares = new LinkedHashMap<String, Ware>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Integer> exchangeCodes = new HashMap<String, Integer>();
    private final Set<String> usedExchangeCodes = new HashSet<String>();
    private final Map<String, List<String>> tips = new HashMap<String, List<String>>();
    private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> shareMsgs = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> activityTips = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> mediaTips = new ArrayList<Map<String, Object>>();
    private final List<String> tags = new ArrayList<String>();
    private final List<Map<String, Object>> occupations = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
    /** Received feedback and crash reports, kept for a look. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    public final List<String> crashReports = new ArrayList<String>();
    private String latestVersion = "1.0", minVersion = "1.0", updateUrl = "", updateDesc = "";
    private int nextUid = 10001, nextOrder = 1;
    /** Numbers are 95013 and nine digits from a random start, so other runs at the same prosody have others. */
    private final int numberBase = random.nextInt(900000000);
    /** kamailio's SQLite db, kept in step with the accounts; null: nothing is written. */
    private final String kamailioDb = System.getProperty("lanvemex.kamailio.db");
    /** prosody's config file (.ci/prosody.sh's), its accounts kept in step with these; null: nothing is written. */
    private final String prosodyCfg = System.getProperty("lanvemex.prosody.cfg");

    /** A server on this loopback port; 0 takes a free one. */
    public BackendServer(int port) {
        this.port = port;
    }

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the clients' setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- what a test or the README's run sets up and reads ----

    /** The texts sent by SMS (or voice) to a phone, oldest first. */
    public synchronized List<String> outbox(String phone) {
        List<String> texts = new ArrayList<String>();
        for (String[] sms : outbox) {
            if (sms[0].equals(phone)) {
                texts.add(sms[1]);
            }
        }
        return texts;
    }

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    public synchronized Ware addWare(String id, String kind, String name, String fee, int minutes, int coins,
            int currencyPrice, boolean once) {
        Ware ware = new Ware();
        ware.id = id;
        ware.kind = kind;
        ware.name = name;
        ware.fee = fee;
        ware.desc = minutes > 0 ? minutes + "分钟" : coins + "兑币";
        ware.minutes = minutes;
        ware.coins = coins;
        ware.currencyPrice = currencyPrice;
        ware.once = once;
        wares.put(id, ware);
        return ware;
    }

    public synchronized Order order(String id) {
        return orders.get(id);
    }

    /** A test's own call: the outside channel reports the order paid, and the ware is delivered. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null && !order.paid) {
            deliver(byUid.get(order.uid), order);
        }
    }

    public synchronized void addExchangeCode(String code, int coins) {
        exchangeCodes.put(code, coins);
    }

    public synchronized void putTip(String code, String msg) {
        List<String> list = tips.get(code);
        if (list == null) {
            list = new ArrayList<String>();
            tips.put(code, list);
        }
        list.add(msg);
    }

    public synchronized void addShareMsg(String code, String title, String msg, String imgUrl) {
        shareMsgs.add(map("code", code, "title", title, "msg", msg, "imgUrl", map("url", list(imgUrl)), "videoUrl",
                map("url", list()), "hideUrl", ""));
    }

    /** A text of an activity (InviteCodeActivity's "zhongqiu"): by type, under a channel key or "node". */
    public synchronized void addActivityTip(String activity, int type, String key, String title, String content) {
        activityTips.add(map("activity", activity, "type", type, "key", key, "title", title, "content", content));
    }

    /** A profile tag to choose from. */
    public synchronized void addTag(String tag) {
        tags.add(tag);
    }

    public synchronized void addOccupation(int id, String name) {
        occupations.add(map("id", id, "name", name));
    }

    /** A region in list order: a province (level 1) is followed by its cities (level 2). */
    public synchronized void addRegion(long id, int level, String name) {
        regions.add(map("id", id, "level", level, "name", name));
    }

    // ---- the wire ----

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        String action = exchange.getRequestURI().getPath().replaceAll("^.*/", "");
        Map<String, Object> reply;
        synchronized (this) {
            reply = answer(action, params);
        }
        byte[] body;
        int status = 200;
        if (reply == null) {
            status = 404;
            body = ("no action " + action).getBytes("UTF-8");
        } else if ("xml".equals(params.get("fmt"))) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
            writeXml(reply, xml);
            body = xml.append("</response>").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        } else {
            body = JSON.toJSONString(reply).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A map is a run of elements, a list repeats its element, anything else is escaped text. */
    private static void writeXml(Map<String, Object> map, StringBuilder xml) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            List<?> values = entry.getValue() instanceof List ? (List<?>) entry.getValue()
                    : Arrays.asList(entry.getValue());
            for (Object value : values) {
                xml.append('<').append(entry.getKey()).append('>');
                if (value instanceof Map) {
                    writeXml((Map<String, Object>) value, xml);
                } else if (value != null) {
                    xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                xml.append("</").append(entry.getKey()).append('>');
            }
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    private static Map<String, Object> result(int code, Object... pairs) {
        Map<String, Object> reply = map("result", code);
        reply.putAll(map(pairs));
        return reply;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? parse(x[i]) : 0) - (i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the actions ----

    private Map<String, Object> answer(String action, Map<String, String> p) {
        Account me = byUid.get(str(p, "uid"));
        String phone = str(p, "phone");
        switch (action) {
        case "getCode":
            return sendCode(phone, num(p, "type"), num(p, "voice") == 1, "xml".equals(p.get("fmt")) ? 6 : 4);
        case "checkCode":
            if (!codeMatches(phone, str(p, "code"))) {
                return result(BAD_CODE);
            }
            verifiedPhones.add(phone);
            return result(OK);
        case "registerOrLogin": {
            if (!codeMatches(phone, str(p, "code"))) {
                return result(BAD_CODE);
            }
            codes.remove(phone);
            Account account = byPhone.get(phone);
            boolean fresh = account == null;
            if (fresh) {
                account = createAccount(phone);
                verifiedPhones.add(phone); // the code proved the phone: its first password may be set
            }
            account.loginCount++;
            return userInfo(account, fresh);
        }
        case "getUserInfo": {
            Account account = byPhone.get(phone);
            for (Account a : byUid.values()) {
                if (account == null && !str(p, "number").isEmpty() && a.number.equals(str(p, "number"))) {
                    account = a;
                }
            }
            if (account == null) {
                return result(NO_ACCOUNT);
            }
            if (account.passwordMd5 == null || !account.passwordMd5.equalsIgnoreCase(str(p, "password"))) {
                return result(BAD_PASSWORD);
            }
            account.loginCount++;
            return userInfo(account, false);
        }
        case "checkUser":
            return result(OK, "isexist", byPhone.containsKey(phone) ? 1 : 0);
        case "setPassword": {
            Account account = byPhone.get(phone);
            if (account == null) {
                return result(NO_ACCOUNT);
            }
            if (account != me && !verifiedPhones.remove(phone)) {
                return result(BAD_CODE);
            }
            if (str(p, "password").isEmpty()) {
                return result(BAD_PARAMS);
            }
            account.passwordMd5 = str(p, "password");
            writeSubscriber(account);
            writeXmppAccount(account, false);
            return result(OK);
        }
        case "checkUpdate": {
            String version = str(p, "version");
            int forced = compareVersions(version, latestVersion) >= 0 ? 0
                    : compareVersions(version, minVersion) < 0 ? 1 : 2;
            return result(OK, "forced", forced, "version", latestVersion, "url", updateUrl, "desc", updateDesc);
        }
        case "getTips": {
            List<Object> items = new ArrayList<Object>();
            for (String msg : tips.containsKey(str(p, "code")) ? tips.get(str(p, "code")) : new ArrayList<String>()) {
                items.add(map("code", str(p, "code"), "msg", msg));
            }
            return result(OK, "item", items);
        }
        case "getNoticeInfo": {
            long since = 0;
            try {
                since = Long.parseLong(str(p, "since"));
            } catch (NumberFormatException e) {
                since = 0;
            }
            Map<String, Object> latest = notices.isEmpty() ? null : notices.get(notices.size() - 1);
            if (latest == null || (Long) latest.get("time") <= since) {
                return result(OK, "title", "", "text", "", "href", "");
            }
            return result(OK, "title", latest.get("title"), "text", latest.get("text"), "href", latest.get("href"));
        }
        case "getShareMsg":
            return result(OK, "item", new ArrayList<Object>(shareMsgs));
        case "getActivityTip": {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> tip : activityTips) {
                if (str(p, "activity").equals(tip.get("activity"))) {
                    items.add(tip);
                }
            }
            return result(OK, "item", items);
        }
        case "getAdsContent": {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> ad : ads) {
                if (str(p, "page").equals(ad.get("page")) && str(p, "position").equals(ad.get("position"))) {
                    items.add(ad);
                }
            }
            return result(OK, "item", items);
        }
        case "getMediaTip": {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> tip : mediaTips) {
                if (str(p, "type").equals(tip.get("type"))) {
                    items.add(tip);
                }
            }
            return result(OK, "item", items);
        }
        case "getTags":
            return result(OK, "item", new ArrayList<Object>(tags));
        case "getOccupationList":
            return result(OK, "data", new ArrayList<Object>(occupations), "totals", occupations.size());
        case "getAllRegions":
            return result(OK, "data", new ArrayList<Object>(regions));
        case "getWare":
        case "getWareList": {
            String kind = "getWare".equals(action) ? "d" : str(p, "type");
            List<Object> items = new ArrayList<Object>();
            for (Ware ware : wares.values()) {
                if (kind.isEmpty() || kind.equals(ware.kind)) {
                    items.add(map("id", ware.id, "fee", ware.fee, "name", ware.name, "desc", ware.desc, "imgurl",
                            ware.imgurl, "currencyprice", String.valueOf(ware.currencyPrice), "originalprice", ware.fee));
                }
            }
            return result(OK, "ware", items);
        }
        case "sendCrashReport":
            crashReports.add(str(p, "log"));
            return result(OK);
        case "activeAds":
            return result(OK);
        default:
            break;
        }
        if (me == null) {
            return knownAction(action) ? result(NOT_SIGNED_IN) : null;
        }
        return answerSignedIn(action, p, me);
    }

    private static boolean knownAction(String action) {
        return Arrays.asList("getUsableBizDetail", "getUserDuration", "requestUserDuration", "giveGift",
                "requestTask", "checkTask", "getTaskInfo", "getUserTaskDetail", "checkShare", "checkSetPwd", "checkBuyWare",
                "createOrder", "createPayOrder", "getAccountBalance", "checkExchangeCode", "checkInviteCode",
                "queryInviteCode", "useInviteCode", "getInviteCode", "getExchangeRecords", "getForward", "setForward",
                "updateSetting", "updatePrivacy", "setSafeCall", "uploadContacts", "getRecommends", "checkInvite",
                "bindWxUserInfo", "oauthInfo", "callback", "lottery", "submitFeedback", "logout", "fetchAppConfig",
                "fetchProfile", "refreshUserInfo", "sync", "updateUserInfo").contains(action);
    }

    private Map<String, Object> answerSignedIn(String action, Map<String, String> p, Account me) {
        switch (action) {
        case "getUsableBizDetail": {
            List<Object> owned = new ArrayList<Object>();
            for (Map<String, Object> ware : me.owned) {
                owned.add(ware);
            }
            return result(OK, "threshold", me.freeMinutes + me.payMinutes, "smsthreshold", me.sms, "freethreshold",
                    me.freeMinutes, "freeexpiredate", me.freeExpire / 1000, "paythreshold", me.payMinutes,
                    "payexpiredate", me.payExpire / 1000, "cash", String.valueOf(me.coins), "ware", owned);
        }
        case "getUserDuration": {
            String month = day(System.currentTimeMillis()).substring(0, 6);
            return result(OK, "month", month, "useduration", sumTrans(me, month, "use"), "giveduration",
                    sumTrans(me, month, "give"));
        }
        case "requestUserDuration": {
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> t : me.trans) {
                if (((String) t.get("day")).startsWith(str(p, "month"))) {
                    items.add(t);
                }
            }
            return result(OK, "count", items.size(), "trans", items);
        }
        case "giveGift":
            return giveGift(me, num(p, "type"), num(p, "subtype"));
        case "requestTask": {
            boolean given = me.gifts.add("node:" + str(p, "node"));
            if (given) {
                grant(me, PROFILE_MINUTES, "node " + str(p, "node"));
            }
            return result(OK, "isgive", given ? 1 : 0, "feeminute", given ? PROFILE_MINUTES : 0);
        }
        case "checkTask": {
            List<Object> items = new ArrayList<Object>();
            for (String gift : me.gifts) {
                if (gift.startsWith("node:")) {
                    items.add(map("code", gift.substring(5), "isgive", 1, "feeminute", PROFILE_MINUTES));
                }
            }
            if (!str(p, "node").isEmpty() && !me.gifts.contains("node:" + str(p, "node"))) {
                items.add(map("code", str(p, "node"), "isgive", 0, "feeminute", PROFILE_MINUTES));
            }
            return result(OK, "item", items);
        }
        case "getTaskInfo": {
            String today = day(System.currentTimeMillis());
            List<Object> items = new ArrayList<Object>();
            for (int[] task : new int[][] { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 3, 6 }, { 3, 7 }, { 3, 8 }, { 3, 9 },
                    { 3, 10 }, { 4, 12 } }) {
                String key = task[0] + ":" + task[1] + (task[0] == 1 ? "" : ":" + today);
                boolean done = me.gifts.contains(key);
                // duration: the minutes the task still gives
                items.add(map("type", task[0], "subtype", task[1], "isfinish", done ? 1 : 0, "duration", done ? 0
                        : task[0] == 1 ? PROFILE_MINUTES : task[0] == 3 ? SHARE_MINUTES : SIGN_MINUTES));
            }
            return result(OK, "item", items);
        }
        case "getUserTaskDetail": {
            String month = day(System.currentTimeMillis()).substring(0, 6);
            List<Object> days = new ArrayList<Object>();
            for (String d : me.signDays) {
                if (d.startsWith(month)) {
                    days.add(Integer.parseInt(d.substring(6)));
                }
            }
            int streak = 0;
            for (long t = System.currentTimeMillis(); me.signDays.contains(day(t)); t -= 86400000L) {
                streak++;
            }
            return result(OK, "type", num(p, "type"), "subtype", num(p, "subtype"), "mSigndate", days, "signday",
                    streak, "time", System.currentTimeMillis() / 1000);
        }
        case "checkShare": {
            List<Object> items = new ArrayList<Object>();
            String today = day(System.currentTimeMillis());
            for (int type = 6; type <= 10; type++) {
                boolean shared = me.gifts.contains("3:" + type + ":" + today);
                items.add(map("type", type, "isshare", shared ? 1 : 0, "success", "今日已分享", "failed",
                        "分享可得" + SHARE_MINUTES + "分钟", "title", "分享"));
            }
            return result(OK, "item", items);
        }
        case "checkSetPwd":
            return result(OK, "issetpwd", me.passwordMd5 != null ? 1 : 0);
        case "checkBuyWare":
        case "createOrder": {
            Ware ware = wares.get(str(p, "wareid"));
            if (ware == null) {
                return result(NO_WARE);
            }
            boolean bought = ware.once && hasPaid(me, ware);
            if ("createOrder".equals(action)) {
                return bought ? result(ALREADY) : result(OK);
            }
            return result(OK, "isbuy", bought ? 0 : 1, "msg", bought ? "已经购买过了" : "");
        }
        case "createPayOrder":
            return createPayOrder(me, p);
        case "getAccountBalance":
            return result(OK, "balance", me.coins);
        case "checkExchangeCode": {
            String code = str(p, "code");
            if (!exchangeCodes.containsKey(code)) {
                return result(OK, "err", "兑换码无效");
            }
            if (!usedExchangeCodes.add(code)) {
                return result(OK, "err", "兑换码已使用");
            }
            int coins = exchangeCodes.get(code);
            me.coins += coins;
            me.exchanges.add(map("code", code, "coins", coins, "time", System.currentTimeMillis() / 1000));
            return result(OK, "money_inc", String.valueOf(coins));
        }
        case "checkInviteCode": {
            Account owner = null;
            for (Account a : byUid.values()) {
                if (a.inviteCode.equalsIgnoreCase(str(p, "code"))) {
                    owner = a;
                }
            }
            if (owner == null || owner == me) {
                return result(OK, "valid", 0, "err", "邀请码无效");
            }
            if (me.usedInvite != null) {
                return result(OK, "valid", 0, "err", "已经使用过邀请码");
            }
            me.usedInvite = owner.inviteCode;
            me.coins += INVITE_COINS;
            return result(OK, "valid", 1, "money_inc", String.valueOf(INVITE_COINS));
        }
        case "queryInviteCode":
            for (Account a : byUid.values()) {
                if (a.inviteCode.equalsIgnoreCase(str(p, "code"))) {
                    return result(OK, "number", a.number, "name", a.phone);
                }
            }
            return result(NO_ACCOUNT);
        case "useInviteCode":
            return result(OK, "isuse", me.usedInvite != null ? 1 : 0, "type", 1);
        case "getInviteCode":
            return result(OK, "invitecode", me.inviteCode);
        case "getExchangeRecords":
            return result(OK, "item", new ArrayList<Object>(me.exchanges));
        case "getForward":
            return result(OK, "fwdnumber", me.fwdNumber, "enable", me.fwdEnable ? 1 : 0);
        case "setForward":
            me.fwdNumber = str(p, "fwdnumber");
            me.fwdEnable = num(p, "enable") == 1;
            return result(OK);
        case "updateSetting":
            me.callModel = num(p, "callmodel");
            me.forwardType = num(p, "forwardtype");
            me.forwardNumber = str(p, "forwardnumber");
            return settings(me);
        case "updatePrivacy": {
            boolean on = num(p, "value") == 1;
            if ("friend_verify".equals(str(p, "key"))) {
                me.verify = on;
            } else if ("phone_search".equals(str(p, "key"))) {
                me.phoneSearch = on;
            } else if ("friend_recommend".equals(str(p, "key"))) {
                me.recommend = on;
            } else {
                return result(BAD_PARAMS);
            }
            return settings(me);
        }
        case "setSafeCall":
            me.safeCall = "1".equals(str(p, "open"));
            return result(OK);
        case "uploadContacts":
            if (num(p, "replace") == 1) {
                me.contacts.clear();
            }
            for (String number : str(p, "numbers").split(",")) {
                if (!number.trim().isEmpty()) {
                    me.contacts.add(number.trim());
                }
            }
            return result(OK);
        case "getRecommends": {
            List<Object> items = new ArrayList<Object>();
            for (Account a : byUid.values()) {
                if (a != me && a.recommend && me.contacts.contains(a.phone)) {
                    // as AddLocalFriendsActivity reads them: number, the phone it finds in the phone book; phone,
                    // the service number it keeps to add the friend
                    items.add(map("phone", a.number, "number", a.phone, "recommendedUid", a.uid));
                }
            }
            int size = Math.max(1, num(p, "pagesize")), from = Math.max(0, num(p, "page") - 1) * size;
            return result(OK, "item", new ArrayList<Object>(items.subList(Math.min(from, items.size()),
                    Math.min(from + size, items.size()))));
        }
        case "checkInvite": {
            int count = 0;
            for (String number : str(p, "numbers").split(",")) {
                number = number.trim();
                if (!number.isEmpty() && !byPhone.containsKey(number) && me.invited.add(number)) {
                    count++;
                }
            }
            return result(OK, "feeminute", count, "isgive", count > 0 ? 1 : 0);
        }
        case "bindWxUserInfo":
            me.oauth.put("wxunion", str(p, "unionid"));
            return result(OK);
        case "oauthInfo":
            me.oauth.put(str(p, "platform"), str(p, "openid"));
            return result(OK);
        case "callback":
            if (me.freeMinutes + me.payMinutes <= 0) {
                return result(NOT_ENOUGH);
            }
            return result(str(p, "phone").isEmpty() ? BAD_PARAMS : OK);
        case "lottery": {
            String today = day(System.currentTimeMillis());
            if (today.equals(me.lastLottery)) {
                return result(ALREADY);
            }
            me.lastLottery = today;
            return result(OK);
        }
        case "submitFeedback":
            if (str(p, "content").isEmpty()) {
                return result(BAD_PARAMS);
            }
            Map<String, String> entry = new HashMap<String, String>();
            entry.put("uid", me.uid);
            entry.put("email", str(p, "email"));
            entry.put("content", str(p, "content"));
            feedback.add(entry);
            return result(OK);
        case "logout":
        case "fetchAppConfig":
            return result(OK);
        case "fetchProfile": {
            Map<String, Object> reply = result(OK, "uid", me.uid, "number", me.number, "nickname", me.phone);
            reply.putAll(me.profile);
            return reply;
        }
        case "updateUserInfo":
            // the fields the profile (http.result.UserBaseInfoResult) reads as text, and the occupation's id
            for (String field : Arrays.asList("nickname", "emotion", "company", "school", "interest", "self_tags", "occupation")) {
                if (p.containsKey(field)) {
                    me.profile.put(field, str(p, field));
                }
            }
            return result(OK);
        case "refreshUserInfo":
            return userInfo(me, false);
        case "sync":
            return result(OK, "loginCount", me.loginCount, "updateTime", System.currentTimeMillis() / 1000);
        default:
            return null;
        }
    }

    // ---- rules ----

    /** Version A's screens (XML) read six-digit codes, version B's RegisterActivity (JSON) four. */
    private Map<String, Object> sendCode(String phone, int type, boolean voice, int digits) {
        if (!phone.matches("\\d{11}") || (type != 2 && type != 3)) {
            return result(BAD_PARAMS);
        }
        int sent = codeSends.containsKey(phone) ? codeSends.get(phone) : 0;
        if (sent >= CODE_SENDS) {
            return result(CODE_LIMIT, "remainnum", 0);
        }
        codeSends.put(phone, sent + 1);
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
        // Only queued here for outbox(phone) to read back; the real back-end sends this text to
        // the phone by SMS, or by a voice call when voice is 1.
        outbox.add(new String[] { phone, (voice ? "[voice] " : "") + "验证码 " + code + "，十分钟内有效" });
        return result(OK, "remainnum", CODE_SENDS - sent - 1);
    }

    private boolean codeMatches(String phone, String code) {
        String[] pending = codes.get(phone);
        return pending != null && pending[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(pending[1]) < CODE_LIFE;
    }

    private Account createAccount(String phone) {
        Account account = new Account();
        account.phone = phone;
        account.uid = String.valueOf(nextUid++);
        account.number = String.format("95013%09d", numberBase + nextUid);
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder invite = new StringBuilder();
        while (invite.length() < 6) {
            invite.append(letters.charAt(random.nextInt(letters.length())));
        }
        account.inviteCode = invite.toString();
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        try {
            account.credential = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(seed)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byPhone.put(phone, account);
        byUid.put(account.uid, account);
        writeSubscriber(account);
        writeXmppAccount(account, true);
        return account;
    }

    /** The account's number as kamailio subscriber, with the password the app sends (Prefs.getPasswordMd5). */
    private void writeSubscriber(Account a) {
        if (kamailioDb == null || !new File(kamailioDb).isFile()) {
            return;
        }
        try {
            Class.forName("org.sqlite.JDBC");
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + kamailioDb);
                    PreparedStatement insert = db.prepareStatement(
                            "INSERT OR REPLACE INTO subscriber (username, domain, password) VALUES (?, ?, ?)")) {
                insert.setString(1, a.number);
                insert.setString(2, "127.0.0.1"); // the domain of .ci/kamailio.sh's subscribers
                insert.setString(3, a.passwordMd5 == null ? a.credential : a.passwordMd5);
                insert.executeUpdate();
            }
        } catch (Exception e) {
            System.err.println("kamailio db " + kamailioDb + ": " + e);
        }
    }

    /**
     * The account's number as prosody account (made, or its password reset) with the password the app sends as XMPP
     * password; a new one gets the secretary 95013790000 in its roster and its phone as TEL/CELL in its vCard.
     */
    private void writeXmppAccount(Account a, boolean made) {
        if (prosodyCfg == null) {
            return;
        }
        String password = a.passwordMd5 == null ? a.credential : a.passwordMd5;
        String host = System.getProperty("lanvemex.xmpp.host"); // prosody's domain, as the app's
        XMPPConnection xmpp = null;
        try {
            new ProcessBuilder("prosodyctl", "--config", prosodyCfg, "register", a.number, host, password)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            if (made) {
                xmpp = new XMPPConnection(new ConnectionConfiguration(host, Integer.getInteger("lanvemex.xmpp.port")));
                xmpp.connect();
                xmpp.login(a.number, password, "backend");
                xmpp.getRoster().createEntry("95013790000@" + host, null, null);
                VCard vcard = new VCard();
                vcard.setPhoneHome("CELL", a.phone);
                vcard.save(xmpp);
            }
        } catch (Exception e) {
            System.err.println("prosody " + prosodyCfg + ": " + e);
        } finally {
            if (xmpp != null) {
                xmpp.disconnect();
            }
        }
    }

    private Map<String, Object> userInfo(Account a, boolean fresh) {
        return result(OK, "uid", a.uid, "number", a.number, "name", a.phone, "minute", a.freeMinutes + a.payMinutes,
                "sms", a.sms, "isnew", fresh, "password", a.passwordMd5 == null ? a.credential : a.passwordMd5, "msg", "",
                "invitecode", a.inviteCode, "at", a.uid, "expire", 0, "issetpwd", a.passwordMd5 != null ? 1 : 0);
    }

    private Map<String, Object> settings(Account a) {
        return result(OK, "friend_recommend", a.recommend, "friend_verify", a.verify, "phone_search",
                a.phoneSearch ? 1 : 0, "call_setting", map("callModel", a.callModel, "forwardType", a.forwardType,
                        "forwardNumber", a.forwardNumber));
    }

    /**
     * Gifts by model.TaskType: the daily sign-in (4, 12) and shares (3, 6..10) once a day each,
     * profile tasks (1, 1..3) once.
     */
    private Map<String, Object> giveGift(Account me, int type, int subtype) {
        String today = day(System.currentTimeMillis());
        String key;
        int minutes;
        if (type == 4 && subtype == 12) {
            key = "4:12:" + today;
            minutes = SIGN_MINUTES;
        } else if (type == 3 && subtype >= 6 && subtype <= 10) {
            key = "3:" + subtype + ":" + today;
            minutes = SHARE_MINUTES;
        } else if (type == 1 && subtype >= 1 && subtype <= 3) {
            key = "1:" + subtype;
            minutes = PROFILE_MINUTES;
        } else {
            return result(BAD_PARAMS);
        }
        if (!me.gifts.add(key)) {
            return result(OK, "isgive", 0, "feeminute", 0, "note", "今天已领取");
        }
        if (type == 4) {
            me.signDays.add(today);
        }
        grant(me, minutes, key);
        return result(OK, "isgive", 1, "feeminute", minutes, "note", "");
    }

    private void grant(Account me, int minutes, String why) {
        me.freeMinutes += minutes;
        me.freeExpire = System.currentTimeMillis() + 30 * 86400000L;
        me.trans.add(map("kind", "give", "minutes", minutes, "note", why, "day", day(System.currentTimeMillis())));
    }

    private static int sumTrans(Account me, String month, String kind) {
        int sum = 0;
        for (Map<String, Object> t : me.trans) {
            if (kind.equals(t.get("kind")) && ((String) t.get("day")).startsWith(month)) {
                sum += (Integer) t.get("minutes");
            }
        }
        return sum;
    }

    private boolean hasPaid(Account me, Ware ware) {
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(me.uid) && order.wareId.equals(ware.id)) {
                return true;
            }
        }
        return false;
    }

    /** Orders stay unpaid, except with coins ("currency"), which the account's balance pays at once. */
    private Map<String, Object> createPayOrder(Account me, Map<String, String> p) {
        Ware ware = wares.get(str(p, "wareid"));
        if (ware == null) {
            return result(NO_WARE);
        }
        if (ware.once && hasPaid(me, ware)) {
            return result(ALREADY);
        }
        boolean coins = "currency".equals(str(p, "channel"));
        if (coins && (ware.currencyPrice <= 0 || me.coins < ware.currencyPrice)) {
            return result(NOT_ENOUGH);
        }
        Order order = new Order();
        order.id = "ORD" + (nextOrder++);
        order.uid = me.uid;
        order.wareId = ware.id;
        order.channel = str(p, "channel");
        orders.put(order.id, order);
        if (coins) {
            me.coins -= ware.currencyPrice;
            deliver(me, order);
        }
        // UnionPay takes its order as "tn=<number>"
        return result(OK, "paydata", order.channel.startsWith("unionpay") ? "tn=" + order.id : order.id);
    }

    private void deliver(Account me, Order order) {
        Ware ware = wares.get(order.wareId);
        order.paid = true;
        if (ware.minutes > 0) {
            me.payMinutes += ware.minutes;
            me.payExpire = System.currentTimeMillis() + 30 * 86400000L;
            me.owned.add(map("type", 0, "name", ware.name, "biz", ware.minutes, "expiredate", me.payExpire / 1000));
        }
        me.coins += ware.coins;
    }

    /** Runs the server for a hand run: java ... BackendServer [port], with a small catalogue. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088).start();
        backend.addWare("1", "d", "100分钟套餐", "10", 100, 0, 100, false);
        backend.addWare("2", "d", "300分钟套餐", "25", 300, 0, 250, false);
        backend.addWare("3", "c", "100兑币", "10", 0, 100, 0, false);
        backend.putTip("login", "未注册的手机号验证后将自动注册");
        System.out.println("back-end stand-in at " + backend.getBaseUrl()
                + " (start the app with -Dlanvemex.api.url=" + backend.getBaseUrl() + ")");
    }
}
