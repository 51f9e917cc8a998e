/*
 * Lists the share targets, each with a fixed string key; toString returns that key, so string
 * concatenation yields the key and not the constant name.
 */
package com.lanvemex.common;

/**
 * Share targets, each with its key.
 */
public enum SharePlatform {
    SINA("sina"),
    QQ("qzone"),
    WX("wx"),
    WX_SESSION("wxsession"),
    WX_CIRCLE("wxcircle"),
    TENCENT("tencent"),
    SMS("sms"),
    TELL_CONTENT("smsnotice");

    private String value;

    SharePlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
