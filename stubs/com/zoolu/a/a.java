package com.zoolu.a;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Stand-in for the IP address class of the SIP stack com.zoolu (an obfuscated build no library
 * holds), written from its callers in com.garlero.sip: c is the local address the stack puts in
 * Via and Contact.
 */
public class a {
    public static String c = "127.0.0.1";
    private final InetAddress address;

    private a(InetAddress address) {
        this.address = address;
    }

    /**
     * Sets c to the last non-loopback IPv4 address of this machine, else loopback; the setting
     * lanvemex.sip.localip (tests and runs: 127.0.0.1) names the address instead.
     */
    public static void b() {
        String ip = "127.0.0.1";
        if (System.getProperty("lanvemex.sip.localip") != null) {
            c = System.getProperty("lanvemex.sip.localip");
            return;
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && com.zoolu.a.b.a(addr.getHostAddress())) {
                        ip = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable: loopback
        }
        c = ip;
    }

    /** Resolves a host name or literal address. */
    public static a a(String host) throws UnknownHostException {
        return new a(InetAddress.getByName(host));
    }

    public String toString() {
        return address.getHostAddress();
    }
}
