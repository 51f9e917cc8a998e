package com.zoolu.a;

/**
 * Stand-in for the socket address class of the SIP stack com.zoolu, written from its caller
 * (SipClient.resolveServer): an address and port printed as "ip:port".
 */
public class c {
    private final a address;
    private final int port;

    public c(a address, int port) {
        this.address = address;
        this.port = port;
    }

    public String toString() {
        return address + ":" + port;
    }
}
