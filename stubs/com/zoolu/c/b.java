package com.zoolu.c;

/**
 * Stand-in for the configuration helper of the SIP stack com.zoolu, written from its caller
 * (SipConfig): B is the word that marks an unset host.
 */
public class b {
    public static String B = "NONE";
}
