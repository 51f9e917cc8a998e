package com.zoolu.b.f;

import com.zoolu.b.e.AuthInfo;
import com.zoolu.b.e.CSeq;
import com.zoolu.b.e.HeaderList;
import com.zoolu.b.e.aa;
import com.zoolu.b.e.ae;
import com.zoolu.b.e.ai;
import com.zoolu.b.e.aj;
import com.zoolu.b.e.h;
import com.zoolu.b.e.m;
import com.zoolu.b.e.o;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its callers in com.garlero.sip: a SIP message, its first line, headers in order and body.
 * Text is handled as ISO-8859-1 so one char is one byte on the wire.
 */
public class e {
    private static final List<String> MULTI = Arrays.asList("via", "contact", "route", "record-route");
    private static final String[][] COMPACT = {{"v", "Via"}, {"f", "From"}, {"t", "To"}, {"i", "Call-ID"},
            {"m", "Contact"}, {"l", "Content-Length"}, {"c", "Content-Type"}, {"k", "Supported"}};

    private String firstLine;
    private final ArrayList<o> headers = new ArrayList<o>();
    private String body = "";
    private String remoteHost;
    private int remotePort;

    public e(String firstLine) {
        this.firstLine = firstLine;
    }

    public static e parse(String text) {
        int sep = text.indexOf("\r\n\r\n");
        String[] lines = (sep < 0 ? text : text.substring(0, sep)).split("\r?\n");
        e msg = new e(lines[0].trim());
        String name = null;
        String value = null;
        for (int i = 1; i <= lines.length; i++) {
            String line = i < lines.length ? lines[i] : null;
            if (line != null && (line.startsWith(" ") || line.startsWith("\t")) && name != null) {
                value += " " + line.trim();
                continue;
            }
            if (name != null) {
                msg.addParsed(name, value);
            }
            int colon = line == null ? -1 : line.indexOf(':');
            name = colon > 0 ? fullName(line.substring(0, colon).trim()) : null;
            value = colon > 0 ? line.substring(colon + 1).trim() : null;
        }
        msg.body = sep < 0 ? "" : text.substring(sep + 4);
        o length = msg.getHeader("Content-Length");
        if (length != null && Integer.parseInt(length.getValue()) < msg.body.length()) {
            msg.body = msg.body.substring(0, Integer.parseInt(length.getValue()));
        }
        return msg;
    }

    private static String fullName(String name) {
        for (String[] c : COMPACT) {
            if (c[0].equalsIgnoreCase(name)) {
                return c[1];
            }
        }
        return name;
    }

    private void addParsed(String name, String value) {
        if (!MULTI.contains(name.toLowerCase())) {
            headers.add(new o(name, value));
            return;
        }
        int start = 0;
        boolean quoted = false;
        boolean bracket = false;
        for (int i = 0; i <= value.length(); i++) {
            char ch = i < value.length() ? value.charAt(i) : ',';
            if (ch == '"') {
                quoted = !quoted;
            } else if (ch == '<' || ch == '>') {
                bracket = ch == '<';
            } else if (ch == ',' && !quoted && !bracket) {
                headers.add(new o(name, value.substring(start, i)));
                start = i + 1;
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(firstLine).append("\r\n");
        for (o header : headers) {
            if (!header.getName().equalsIgnoreCase("Content-Length")) {
                sb.append(header).append("\r\n");
            }
        }
        return sb.append("Content-Length: ").append(body.length()).append("\r\n\r\n").append(body).toString();
    }

    public boolean isRequest() {
        return !firstLine.startsWith("SIP/");
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    /** Where a received message came from; a response made for it goes back there. */
    public void setRemote(String host, int port) {
        remoteHost = host;
        remotePort = port;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String contentType, String body) {
        a(new o("Content-Type", contentType));
        this.body = body;
    }

    /** The first header of that name, null when absent. */
    public o getHeader(String name) {
        for (o header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    public Vector<o> getHeaders(String name) {
        Vector<o> found = new Vector<o>();
        for (o header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found;
    }

    public void addHeader(o header) {
        headers.add(header);
    }

    public String getCallId() {
        return getHeader("Call-ID").getValue();
    }

    public boolean ai() {
        return getHeader("WWW-Authenticate") != null;
    }

    public aj aj() {
        return new aj(getHeader("WWW-Authenticate"));
    }

    public boolean ak() {
        return getHeader("Proxy-Authenticate") != null;
    }

    public com.zoolu.b.e.u al() {
        return new com.zoolu.b.e.u(getHeader("Proxy-Authenticate"));
    }

    public boolean ag() {
        return getHeader("Authentication-Info") != null;
    }

    public AuthInfo ah() {
        return new AuthInfo(getHeader("Authentication-Info"));
    }

    /** The method: of the request line, or of the CSeq of a response. */
    public String v() {
        return isRequest() ? p().a() : Q().getMethod();
    }

    public aa p() {
        String[] parts = firstLine.split(" ");
        return new aa(parts[0], parts[1]);
    }

    public ae t() {
        String[] parts = firstLine.split(" ", 3);
        return new ae(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : "");
    }

    /** The CSeq header; edits to it go back with a(CSeq). */
    public CSeq Q() {
        String[] parts = getHeader("CSeq").getValue().split("\\s+");
        return new CSeq(Long.parseLong(parts[0]), parts[1]);
    }

    /** The top Via. */
    public ai F() {
        return new ai(getHeader("Via").getValue());
    }

    /** Removes the top Via. */
    public void G() {
        headers.remove(getHeader("Via"));
    }

    public boolean V() {
        return getHeader("Expires") != null;
    }

    public m W() {
        return new m(getHeader("Expires").getValue());
    }

    public boolean A() {
        return getHeader("Contact") != null;
    }

    public HeaderList C() {
        return new HeaderList(getHeaders("Contact"));
    }

    public h B() {
        return new h(getHeader("Contact"));
    }

    /**
     * Sets a header (CSeq, Authorization, Proxy-Authorization, Expires, ...) in place of the first
     * one of its name and drops the others, or appends it.
     */
    public void a(o header) {
        int at = headers.size();
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i).getName().equalsIgnoreCase(header.getName())) {
                headers.remove(i);
                at = i;
            }
        }
        headers.add(at, header);
    }

    /** Adds a Via on top. */
    public void a(ai via) {
        o top = getHeader("Via");
        headers.add(top == null ? 0 : headers.indexOf(top), via);
    }

    /** Replaces the request line. */
    public void a(aa requestLine) {
        firstLine = requestLine.toString();
    }
}
