package com.zoolu.b.h;

import com.zoolu.b.f.e;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its implementers RegisterAgent and CallSession: what a client transaction reports.
 */
public interface i {
    /** No final response in time. */
    void a(h tx);

    /** A provisional (1xx) response. */
    void a(h tx, e response);

    /** A success (2xx) response. */
    void b(h tx, e response);

    /** A failure (3xx-6xx) response. */
    void c(h tx, e response);
}
