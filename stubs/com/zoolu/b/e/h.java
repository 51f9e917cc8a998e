package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * one Contact value.
 */
public class h extends o {
    public h(o header) {
        super("Contact", header.getValue());
    }

    /** The expires parameter, -1 when absent. */
    public int a() {
        String expires = getParam("expires");
        return expires == null || expires.isEmpty() ? -1 : Integer.parseInt(expires);
    }

    /** The address. */
    public com.zoolu.b.a.a d() {
        return new com.zoolu.b.a.a(value);
    }
}
