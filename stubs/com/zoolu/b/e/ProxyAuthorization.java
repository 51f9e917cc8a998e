package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Proxy-Authorization header answering a 407 (reached through DigestAuthentication.b()).
 */
public class ProxyAuthorization extends d {
    public ProxyAuthorization(String scheme) {
        super("Proxy-Authorization", scheme);
    }
}
