package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the WWW-Authenticate challenge of a 401.
 */
public class aj extends o {
    public aj(o header) {
        super(header.getName(), header.getValue());
    }

    /** The realm, "" when the challenge has none. */
    public String a() {
        String realm = getAuthParam("realm");
        return realm == null ? "" : realm;
    }

    /** The offered qop options, null when none are offered. */
    public String i() {
        return getAuthParam("qop");
    }
}
