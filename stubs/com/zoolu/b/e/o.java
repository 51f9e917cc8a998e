package com.zoolu.b.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written from its callers in com.garlero.sip:
 * a header, name and value. Helpers read the ";key=value" parameters that follow an address or a
 * Via, and the "key=value, ..." parameters of authentication headers.
 */
public class o {
    protected final String name;
    protected String value;

    public o(String name, String value) {
        this.name = name;
        this.value = value == null ? "" : value.trim();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return name + ": " + getValue();
    }

    /** A ";key=value" parameter after the address part, "" for a bare key, null when absent. */
    public String getParam(String key) {
        String[] parts = value.substring(value.lastIndexOf('>') + 1).split(";");
        for (int i = value.indexOf('>') < 0 ? 1 : 0; i < parts.length; i++) {
            String p = parts[i].trim();
            int eq = p.indexOf('=');
            if ((eq < 0 ? p : p.substring(0, eq).trim()).equalsIgnoreCase(key)) {
                return eq < 0 ? "" : p.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** Replaces or appends a ";key=value" parameter. */
    public void setParam(String key, String val) {
        String old = getParam(key);
        if (old != null) {
            String p = old.length() > 0 ? ";" + key + "=" + old : ";" + key;
            int i = value.lastIndexOf(p);
            value = value.substring(0, i) + value.substring(i + p.length());
        }
        value += ";" + key + "=" + val;
    }

    /** A parameter of an authentication header ([Digest] key="value", key=value), null when absent. */
    public String getAuthParam(String key) {
        int sp = value.indexOf(' ');
        int first = value.indexOf('=');
        String rest = sp >= 0 && (first < 0 || sp < first) ? value.substring(sp + 1) : value;
        int i = 0;
        while (i < rest.length()) {
            int eq = rest.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String k = rest.substring(i, eq).trim();
            String v;
            int next;
            if (eq + 1 < rest.length() && rest.charAt(eq + 1) == '"') {
                int close = rest.indexOf('"', eq + 2);
                close = close < 0 ? rest.length() : close;
                v = rest.substring(eq + 2, close);
                next = rest.indexOf(',', close);
            } else {
                next = rest.indexOf(',', eq);
                v = rest.substring(eq + 1, next < 0 ? rest.length() : next).trim();
            }
            if (k.equalsIgnoreCase(key)) {
                return v;
            }
            i = next < 0 ? rest.length() : next + 1;
        }
        return null;
    }
}
