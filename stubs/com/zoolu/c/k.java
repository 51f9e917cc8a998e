package com.zoolu.c;

/**
 * Stand-in for the log of the SIP stack com.zoolu. Its callers only keep a reference
 * (RegisterAgent.identity), so it has no members; the stack writes no log.
 */
public class k {
}
