package com.zoolu.b.e;

import com.zoolu.b.a.SipUri;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the request line "METHOD uri SIP/2.0".
 */
public class aa {
    private final String method;
    private final String uri;

    public aa(String method, String uri) {
        this.method = method;
        this.uri = uri;
    }

    public String a() {
        return method;
    }

    public SipUri b() {
        return new SipUri(uri);
    }

    public String toString() {
        return method + " " + uri + " SIP/2.0";
    }
}
