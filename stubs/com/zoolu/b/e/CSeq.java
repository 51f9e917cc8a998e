package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * the CSeq header "number METHOD" (reached through Message.Q() only).
 */
public class CSeq extends o {
    public CSeq(long number, String method) {
        super("CSeq", number + " " + method);
    }

    /** Increments the number and returns this header. */
    public CSeq c() {
        value = (getNumber() + 1) + " " + getMethod();
        return this;
    }

    public long getNumber() {
        return Long.parseLong(value.split("\\s+")[0]);
    }

    public String getMethod() {
        return value.split("\\s+")[1];
    }
}
