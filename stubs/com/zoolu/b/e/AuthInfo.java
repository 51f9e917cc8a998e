package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Authentication-Info header of a success (reached through Message.ah() only).
 */
public class AuthInfo extends o {
    public AuthInfo(o header) {
        super(header.getName(), header.getValue());
    }

    /** nextnonce */
    public String h() {
        return getAuthParam("nextnonce");
    }
}
