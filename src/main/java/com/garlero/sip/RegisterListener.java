/*
 * Callbacks RegisterAgent uses to report registration success or failure codes.
 */
package com.garlero.sip;

public interface RegisterListener {
    void reportFailureViaRds(int code);

    void reportFailure(int code);

    void onRegistered();
}
