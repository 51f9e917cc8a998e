package com.zoolu.b.a;

/**
 * Part of the stand-in SIP stack com.zoolu: a SIP URI "sip:user@host:port;params". The tree reaches
 * it through NameAddress.a() and RequestLine.b() only, so its class name is free.
 */
public class SipUri {
    private final String text;
    private final String user;
    private final String host;
    private final int port;

    public SipUri(String text) {
        text = text.trim();
        if (!text.startsWith("sip:") && !text.startsWith("sips:")) {
            text = "sip:" + text;
        }
        this.text = text;
        String rest = text.substring(text.indexOf(':') + 1);
        int end = rest.length();
        for (char stop : new char[] {';', '?'}) {
            int i = rest.indexOf(stop);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        rest = rest.substring(0, end);
        int at = rest.lastIndexOf('@');
        user = at < 0 ? null : rest.substring(0, at);
        String hostPort = rest.substring(at + 1);
        int colon = hostPort.indexOf(':');
        host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        port = colon < 0 ? -1 : Integer.parseInt(hostPort.substring(colon + 1));
    }

    /** The user part, null when there is none. */
    public String a() {
        return user;
    }

    /** The host part. */
    public String b() {
        return host;
    }

    /** The port, -1 when the URI names none. */
    public int getPort() {
        return port;
    }

    public String toString() {
        return text;
    }
}
