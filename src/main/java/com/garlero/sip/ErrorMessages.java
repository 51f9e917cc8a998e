/*
 * Maps the SipConfig status codes to a Chinese message for each call or account failure.
 * SipConfig.ERROR_MESSAGES holds the one instance of this map.
 */
package com.garlero.sip;

import java.util.HashMap;

/**
 * The map is raw, and its keys are boxed Integer values of the SipConfig fields as they stand when
 * the constructor runs.
 */
final class ErrorMessages extends HashMap {
    ErrorMessages() {
        put(SipConfig.STATUS_ERROR, "抱歉，呼叫失败，请检查您呼叫的号码或稍后再试。");
        put(SipConfig.STATUS_FAILED, "抱歉，呼叫失败，请稍后再试。");
        put(SipConfig.USER_BUSY, "抱歉，您呼叫的用户忙，请稍后再试。");
        put(SipConfig.NUMBER_OFFLINE, "抱歉，您呼叫的号码不在线，请稍后再试。");
        put(SipConfig.INVALID_NUMBER, "抱歉，您呼叫的号码无效。");
        put(SipConfig.NOT_SUPPORTED, "抱歉，系统暂不支持该业务。");
        put(SipConfig.SERVICE_UNAVAILABLE, "抱歉，服务暂不可用，请稍后再试。");
        put(SipConfig.ACCOUNT_FROZEN, "您的账号已被冻结，如有疑问，请联系客服。");
        put(SipConfig.ACCOUNT_BANNED, "抱歉，您所呼叫的号码因涉及违规操作，已被禁止呼叫。");
        put(SipConfig.CALL_TIMEOUT, "抱歉，呼叫超时。");
        put(SipConfig.INSUFFICIENT_BALANCE, "抱歉，您的余额不足，请立即充值或获取更多免费时长后再试。");
        put(SipConfig.ACCOUNT_EXPIRED, "抱歉，您的账户余额已过期，请立即充值或获取更多免费时长。");
        put(SipConfig.NO_ANSWER, "抱歉，您呼叫的号码没有应答，请稍后再试。");
        put(SipConfig.NUMBER_BANNED, "抱歉，您所呼叫的号码被禁止呼叫，或因被过于频繁的呼叫而被临时禁止呼叫，请稍后再试。");
    }
}
