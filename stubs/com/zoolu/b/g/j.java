package com.zoolu.b.g;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its caller SipClient: the stack-wide settings.
 */
public class j {
    /** Default SIP port. */
    public static int a = 5060;
    /** Log level; the stand-in writes no log. */
    public static int v = 0;
    /** Longest retransmission interval of a request, in ms (T2). */
    public static long h = 4000;
    /** Transports; the first one is used. */
    public static String[] b_3 = {"udp"};
    /** User-Agent of requests. */
    public static String n = null;
    /** Server header of responses. */
    public static String o = null;

    /** Back to the defaults. The stand-in reads no configuration file, so file must be null. */
    public static void b(String file) {
        a = 5060;
        v = 0;
        h = 4000;
        b_3 = new String[] {"udp"};
        n = null;
        o = null;
    }
}
