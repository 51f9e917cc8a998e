package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Proxy-Authenticate challenge of a 407.
 */
public class u extends aj {
    public u(o header) {
        super(header);
    }
}
