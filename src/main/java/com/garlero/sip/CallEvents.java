package com.garlero.sip;

/**
 * What a CallSession reports to its client (SipClient) about the call.
 */
public interface CallEvents {
    /** The called side rings. */
    void onAnswered();

    /** An outgoing call failed; reason is a SipConfig code. */
    void onCallFailed(int reason);

    /** A call comes in from remUa. */
    void onCallStarted(String remUa);

    /** A redirect carried this number. */
    void onMessage(String message);

    /** The called side took the call; false when the client no longer waits for it. */
    boolean answerCall();

    /** An outgoing call got no answer in time. */
    void onHangup();

    /** An incoming call ended before it was answered. */
    void rejectCall();

    /** A call in progress ended. */
    void terminate();

    void stopAudio();

    /** An outgoing call ended before it was answered. */
    void resetCall();
}
