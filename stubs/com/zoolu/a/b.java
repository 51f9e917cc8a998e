package com.zoolu.a;

import java.net.DatagramSocket;

/**
 * Stand-in for a network helper of the SIP stack com.zoolu, written from its callers
 * (Settings2, SipClient): IPv4 literal check and free UDP port search.
 */
public class b {
    /** True for a dotted IPv4 literal such as "192.0.2.1". */
    public static boolean a(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** The first UDP port from the given one up that can be bound now, or -1. */
    public static int a(int port) {
        for (int p = port; p > 0 && p < 65536; p++) {
            try (DatagramSocket socket = new DatagramSocket(p)) {
                return p;
            } catch (Exception e) {
                // taken, try the next
            }
        }
        return -1;
    }
}
