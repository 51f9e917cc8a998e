package com.zoolu.b.e;

import java.util.Vector;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the values of a header that may occur several times (reached through Message.C() only).
 */
public class HeaderList {
    private final Vector<o> headers;

    public HeaderList(Vector<o> headers) {
        this.headers = headers;
    }

    public Vector<o> d() {
        return headers;
    }
}
