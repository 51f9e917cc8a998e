/*
 * Defines the integer result codes used in this project's exchanges with the UMS and call servers,
 * plus a table that maps each code to a user-facing message. The hex codes are grouped by their
 * high byte: 0x01xx for connection failures, 0x02xx for login and session errors, 0x03xx for call
 * results and 0x04xx for file I/O. 1 means success, and the small decimal values cover UMS and
 * call errors. errMap is keyed by these constants, so a message is found with errMap.get(code).
 */
package com.garlero.voipbase;

import java.util.HashMap;
import java.util.Map;

/**
 * 为本项目特制的ums和cvu服务端交互的常量（错误代码)
 */
public class VOIPConfig {
    /**************免费电话错误码*************/
    /*callback错误码*/
    public static final int E_R_OK = 1; // 表示正常

    /**
     * Unknown error sits at 0x0300, the start of the call-result block, not with the connection
     * codes after it; its message shows 768, which is 0x0300 in decimal.
     */
    public static final int E_R_UNKNOWN_ERROR = 0x0300; // 未知错误
    public static final int E_R_CONNECT_FAIL = 0x0100; // 表示连接服务器失败（无法连接到服务器）
    public static final int E_R_TRANSPORT_ERROR = 0x0101; // 传输错误
    public static final int E_R_SERVER_DOWN = 0x0102; // 服务器未启动
    public static final int E_R_SERVER_BUSY = 0x0103; // 服务器忙
    public static final int E_R_INVALID_ADDRESS = 0x0104; // 错误的服务器地址
    /**
     * Login and session codes start at 0x0200 (512) and go up by one, so 0x020a is 522 and 0x0216
     * is 534.
     */
    public static final int E_R_AUTH_FAIL = 0x0200; // 登录失败，检查用户名和密码是否正确
    public static final int E_R_VERSION_FAIL = 0x0201; // 版本过低
    public static final int E_R_NOT_FOUND = 0x0202; // 用户或接收者没找到
    public static final int E_R_DUPLICATE_LOGIN = 0x0203; // 重复登录
    public static final int E_R_RESUSE = 0x0204; // 对方拒绝
    public static final int E_R_SERVER_INTERNAL_ERROR = 0x0205; // 服务器内部错误
    public static final int E_R_FILTERED = 0x0206; // 消息被过滤（内容非法）
    public static final int E_R_CAPABILITY_UNSUPPORT = 0x0207; // 不兼容(功能不支持)
    public static final int E_R_OFFLINE = 0x0208; // 对方不在线
    public static final int E_R_PROTOCOL_ERROR = 0x0209; // 协议错误
    public static final int E_R_CYPHER_UNSPPORT = 0x020a; // 加密不支持
    public static final int E_R_CODEC_ERROR = 0x020b; // 编码异常
    public static final int E_R_IGNORED = 0x020c; // 忽略
    public static final int E_R_SERVICE_NOT_AVAILABLE = 0x020d; // 服务不可用
    public static final int E_R_INFO_MISSING = 0x020e; // 信息不全
    public static final int E_R_DURATION_LIMIT = 0x020f; // 达到通话时长限制
    public static final int E_R_INVALID_NUMBER = 0x0210; // 无效号码
    public static final int E_R_SERVER_FULL = 0x0211; // 服务器已满
    public static final int E_R_BUSY = 0x0212; // 忙（对方正忙）
    public static final int E_R_TOO_FREQUENT = 0x0213; // 操作太频繁
    public static final int E_R_KICKED = 0x0214; // 已被踢下线
    public static final int E_R_LOCKED = 0x0215; // 账号被锁定
    public static final int E_R_BLOCKED = 0x0216; // 被屏蔽

    /**
     * Call-result codes run on from 0x0301 (769) to 0x030b (779).
     */
    public static final int E_R_TIME_OUT = 0x0301; // 超时
    public static final int E_R_FORWARD = 0x0302; // 转接
    public static final int E_R_OUT_OF_BALANCE = 0x0303; // 余额不足
    public static final int E_R_INTERRUPTED = 0x0304; // 电话被挂断
    public static final int E_R_DEVICE_ERROR = 0x0305; // 设备错误
    public static final int E_R_BALANCE_EXPIRE = 0x0306; // 余额过期
    public static final int E_R_NO_ANSWER = 0x0307; // 电话无应答
    public static final int E_R_NOT_CHANGED = 0x0308; // 无变化
    public static final int E_R_USER_CLIENT_MISMATCH = 0x0309; // USER CLIENT 不匹配
    public static final int E_R_TOO_MANY_CLIENTPER_COMPUTER = 0x030a; // 单机客户端过多
    public static final int E_R_TRY_SIP = 0x030b; // 尝试sip

    public static final int E_R_FILE_ERROR = 0x0400; // 文件读写错误


    /*ums错误码*/
    public static final int E_UMP_INTERNAL_ERROR = 2; // ums通用错误

    /*call错误码*/
    public static final int E_CHARGE_FAIL = 16; // 计费失败
    public static final int E_CALL_TOO_LONG = 17; // 通话超时
    public static final int E_TIME_OUT = 18; // 连接超时
    public static final int E_SERVER_ERROR = 19; // 服务器异常
    public static final int E_CALL_INFO_ERROR = 20; // 信息错误
    public static final int E_CURRENCY_NOT_AFFORD = 21; // 金币余额不足
    public static final int E_DURATION_NOT_AFFORD = 22; // 通话时长不足


    /**
     * Filled once when the class initializes, by an anonymous HashMap subclass whose instance
     * block calls put. The map is public, static and mutable, so any code can add or replace
     * entries at runtime.
     */
    public static Map<Integer, String> errMap = new HashMap<Integer, String>() {{
        put(E_R_OK, "操作完成(1)");
        put(E_CHARGE_FAIL, "操作发生异常，请稍后再试。(16)");
        put(E_CALL_TOO_LONG, "通话超时，请重新拨打。(17)");
        put(E_TIME_OUT, "操作发生异常，请稍后再试。(18)");
        put(E_SERVER_ERROR, "操作发生异常，请稍后再试。(19)");
        put(E_CALL_INFO_ERROR, "操作发生异常，请稍后再试。(20)");
        put(E_CURRENCY_NOT_AFFORD, "您的应币余额不足，请充值。(21)");
        put(E_DURATION_NOT_AFFORD, "您的时长不足，请充值。(22)");

        // Each message ends with its code in decimal, e.g. E_R_CONNECT_FAIL = 0x0100 gives (256),
        // so users can report the exact code even though many texts repeat.
        put(E_R_CONNECT_FAIL, "当前网络异常，请重新再试。(256)");
        put(E_R_TRANSPORT_ERROR, "当前网络异常，请重新再试。(257)");
        put(E_R_SERVER_DOWN, "服务器正忙，请稍后再试。(258)");
        put(E_R_SERVER_BUSY, "服务器正忙，请稍后再试。(259)");
        put(E_R_INVALID_ADDRESS, "操作发生异常，请稍后再试。(260)");

        put(E_R_AUTH_FAIL, "账号或密码错误，请重新登录。(512)");
        put(E_R_VERSION_FAIL, "操作发生异常，请稍后再试。(513)");
        put(E_R_NOT_FOUND, "操作发生异常，请重新再试。(514)");
        put(E_R_DUPLICATE_LOGIN, "您当前已离线，请重新登录。(515)");
        put(E_R_RESUSE, "对方拒绝(516)");
        put(E_R_SERVER_INTERNAL_ERROR, "操作发生异常，请稍后再试。(517)");
        put(E_R_FILTERED, "操作发生异常，请稍后再试。(518)");
        put(E_R_CAPABILITY_UNSUPPORT, "操作发生异常，请稍后再试。(519)");
        put(E_R_OFFLINE, "对方当前不在线，请稍后再试。(520)");
        put(E_R_PROTOCOL_ERROR, "操作发生异常，请稍后再试。(521)");
        // Entries need not be in numeric order (522 comes after 525); order does not matter for a
        // HashMap.
        put(E_R_CODEC_ERROR, "操作发生异常，请稍后再试。(523)");
        put(E_R_IGNORED, "操作发生异常，请稍后再试。(524)");
        put(E_R_SERVICE_NOT_AVAILABLE, "操作发生异常，请稍后再试。(525)");
        put(E_R_CYPHER_UNSPPORT, "操作发生异常，请稍后再试。(522)");

        // INFO_MISSING and KICKED reuse the DUPLICATE_LOGIN text asking the user to log in again,
        // so only the trailing number tells them apart.
        put(E_R_INFO_MISSING, "您当前已离线，请重新登录。(526)");
        put(E_R_DURATION_LIMIT, "操作发生异常，请稍后再试。(527)");
        put(E_R_INVALID_NUMBER, "不可用的号码，请重新拨号。(528)");
        put(E_R_SERVER_FULL, "服务端正忙，请稍后再试。(529)");
        put(E_R_BUSY, "对方正忙，请稍后再试。(530)");
        put(E_R_TOO_FREQUENT, "操作发生异常，请稍后再试。(531)");
        put(E_R_KICKED, "您当前已离线，请重新登录。(532)");
        put(E_R_LOCKED, "操作发生异常，请稍后再试。(533)");
        put(E_R_BLOCKED, "不可用的号码，请重新拨号。(534)");
        put(E_R_UNKNOWN_ERROR, "操作发生异常，请稍后再试。(768)");
        put(E_R_TIME_OUT, "服务器正忙，请稍后再试。(769)");
        put(E_R_FORWARD, "操作发生异常，请稍后再试。(770)");
        put(E_R_OUT_OF_BALANCE, "余额不足，请充值。(771)");
        put(E_R_INTERRUPTED, "对方已挂断，请稍后再试。(772)");
        put(E_R_DEVICE_ERROR, "操作发生异常，请稍后再试。(773)");
        put(E_R_BALANCE_EXPIRE, "您的余额已过期，请充值。(774)");
        put(E_R_NO_ANSWER, "对方无应答，请稍后再试。(775)");
        put(E_R_NOT_CHANGED, "操作发生异常，请稍后再试。(776)");
        put(E_R_USER_CLIENT_MISMATCH, "操作发生异常，请稍后再试。(777)");
        put(E_R_TOO_MANY_CLIENTPER_COMPUTER, "操作发生异常，请稍后再试。(778)");
        put(E_R_TRY_SIP, "操作发生异常，请稍后再试。(779)");
        put(E_R_FILE_ERROR, "操作发生异常，请稍后再试。(1024)");
    }};

}
