package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the Expires header.
 */
public class m extends o {
    public m(String seconds) {
        super("Expires", seconds);
    }

    public m(int seconds) {
        this(String.valueOf(seconds));
    }

    /** The delta seconds. */
    public int b() {
        return Integer.parseInt(value.trim());
    }
}
