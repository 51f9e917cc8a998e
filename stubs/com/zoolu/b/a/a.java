package com.zoolu.b.a;

/**
 * Stand-in for the name-address class of the SIP stack com.zoolu (written from its callers in
 * com.garlero.sip): an optional display name and a SIP URI, from forms such as
 * "\"Bob\" &lt;sip:1001@host:5080&gt;;tag=x", "sip:1001@host" or "1001@host:5080" (the scheme is
 * added when missing). Parameters after the closing "&gt;" belong to the header and are skipped.
 */
public class a {
    private String display = "";
    private final SipUri uri;

    public a(String text) {
        text = text.trim();
        int lt = text.indexOf('<');
        if (lt >= 0) {
            display = text.substring(0, lt).trim().replace("\"", "");
            int gt = text.indexOf('>', lt);
            text = text.substring(lt + 1, gt < 0 ? text.length() : gt);
        }
        uri = new SipUri(text);
    }

    public SipUri a() {
        return uri;
    }

    public String toString() {
        return (display.length() > 0 ? "\"" + display + "\" " : "") + "<" + uri + ">";
    }
}
