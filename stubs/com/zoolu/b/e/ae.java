package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the status line of a response: code and reason.
 */
public class ae {
    private final int code;
    private final String reason;

    public ae(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int a() {
        return code;
    }

    public String b() {
        return reason;
    }
}
