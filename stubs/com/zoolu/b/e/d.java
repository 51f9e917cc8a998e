package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Authorization header of a digest answer, built parameter by parameter.
 */
public class d extends o {
    public d(String scheme) {
        this("Authorization", scheme);
    }

    protected d(String name, String scheme) {
        super(name, scheme);
    }

    /** username */
    public void e(String user) {
        addParam("username", user, true);
    }

    /** realm */
    public void b(String realm) {
        addParam("realm", realm, true);
    }

    /** nonce */
    public void c(String nonce) {
        addParam("nonce", nonce, true);
    }

    /** uri */
    public void f(String uri) {
        addParam("uri", uri, true);
    }

    /** qop; null adds nothing */
    public void i(String qop) {
        if (qop != null) {
            addParam("qop", qop, false);
        }
    }

    /** response */
    public void g(String response) {
        addParam("response", response, true);
    }

    public void addParam(String key, String val, boolean quoted) {
        value += (value.indexOf('=') < 0 ? " " : ", ") + key + "=" + (quoted ? "\"" + val + "\"" : val);
    }
}
