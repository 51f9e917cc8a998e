/*
 * Keeps at most one call and the dialog data its requests need, and moves the state from IDLE to
 * OUTGOING (dial) or INCOMING (a received INVITE), then to ACTIVE when answered, and back to IDLE
 * through end(). Public methods and the transaction and request callbacks all take the object
 * lock. Each compares its transaction with inviteTransaction, so reports from CANCEL, BYE, INFO or
 * superseded INVITE transactions are ignored. The dialog fields (callId, tags, URIs, routes, cseq)
 * are filled from the INVITE and its answer and read by inDialog. listen() must run before
 * incoming requests reach onRequest.
 */
package com.garlero.sip;

import com.garlero.voice.VoiceEngine;
import com.garlero.voice.codec.Codecs;
import com.zoolu.b.e.aj;
import com.zoolu.b.e.o;
import com.zoolu.b.f.e;
import com.zoolu.b.f.f;
import com.zoolu.b.g.g;
import com.zoolu.b.h.h;
import com.zoolu.b.h.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One call at a time on the SIP provider: dials (INVITE with an SDP offer), takes incoming calls,
 * accepts them, hangs up (CANCEL, BYE or a busy reply) and sends DTMF (INFO). It starts the media
 * on the VoiceEngine when a call is answered and stops it at every call end, since SipClient only
 * resets speaker and mute. Events go to the CallEvents outside the session lock.
 */
public class CallSession implements i, g.RequestListener {
    /**
     * The call states. end() sets IDLE from any of them.
     */
    private static final int IDLE = 0;
    private static final int OUTGOING = 1;
    private static final int INCOMING = 2;
    private static final int ACTIVE = 3;

    private final g provider;
    private final CallEvents events;
    private final SipConfig config;
    private final VoiceEngine voiceEngine;

    private int state = IDLE;
    /** The INVITE of the call: sent (OUTGOING) or received (INCOMING). */
    private e invite;
    /**
     * The transaction of the current INVITE. It is null once the call is answered or ended, so
     * late reports on it return early.
     */
    private h inviteTransaction;
    /**
     * True while ringback plays. It is cleared on answer or end, so ringback(false) follows each
     * ringback(true) once.
     */
    private boolean ringing;
    /**
     * Allows one authenticated retry per call. A second challenge ends the call as a failure.
     */
    private boolean authSent;
    /**
     * The 180 sent for the incoming INVITE, sent again when the same INVITE arrives again.
     */
    private e lastResponse;
    private String callId;
    private String localTag;
    /** From and To of in-dialog requests, tags included. */
    private String localUri;
    private String remoteUri;
    private String remoteTarget;
    private List<String> routes = new ArrayList<String>();
    /**
     * The last CSeq number this side used. inDialog pre-increments it, so after dial (1) the first
     * BYE carries 2, and on an incoming call (0) it carries 1.
     */
    private long cseq;
    /**
     * localPort is chosen per call. remoteIp, remotePort and media are set by readSdp from the
     * peer's SDP.
     */
    private int localPort;
    private String remoteIp;
    private int remotePort;
    private Codecs.Map media;

    public CallSession(g provider, CallEvents events, SipConfig config, VoiceEngine voiceEngine) {
        this.provider = provider;
        this.events = events;
        this.config = config;
        this.voiceEngine = voiceEngine;
    }

    /** Takes incoming calls from now on. */
    public synchronized void listen() {
        // Without a provider nothing is registered, and dial also refuses.
        if (provider != null) {
            provider.setListener(this);
        }
    }

    /** Calls number at the server of config.fullUri. */
    public synchronized boolean dial(String number, boolean video) {
        // Only one call at a time: any state but IDLE refuses a new dial.
        if (state != IDLE || provider == null) {
            return false;
        }
        com.zoolu.b.a.SipUri server = new com.zoolu.b.a.a(config.fullUri).a();
        // The target is the number at the server of config.fullUri. ":port" is added only when the
        // port is above zero.
        String target = "sip:" + number + "@" + server.b() + (server.getPort() > 0 ? ":" + server.getPort() : "");
        localPort = com.zoolu.a.b.a(config.rtpPortBase);
        // A new INVITE starts at CSeq 1. An auth retry takes the retried request's number instead.
        cseq = 1;
        e request = f.createRequest(provider, "INVITE", target, new com.zoolu.b.a.a(config.fullUri).toString(),
                "<" + target + ">", null, cseq, contact());
        // The offer lists each codec of config.codecPriorities that Codecs knows, in that order.
        request.setBody("application/sdp", sdp(config.codecPriorities));
        callId = request.getCallId();
        localUri = request.getHeader("From").getValue();
        ringing = false;
        authSent = false;
        // The state is set before the INVITE goes out, so its callbacks find OUTGOING.
        state = OUTGOING;
        sendInvite(request);
        return true;
    }

    /** Answers the incoming call and starts its media. */
    public boolean accept() {
        // The lock is held only while answering. The media starts after it is released.
        synchronized (this) {
            if (state != INCOMING) {
                return false;
            }
            e ok = f.createResponse(invite, 200, "OK", localTag);
            ok.addHeader(new o("Contact", contact()));
            // The answer offers only the codec readSdp chose from the caller's offer.
            ok.setBody("application/sdp", sdp(new int[] {media.codec.number()}));
            provider.sendMessage(ok);
            state = ACTIVE;
        }
        voiceEngine.start(localPort, remoteIp, remotePort, media);
        return true;
    }

    /** Ends the call on the wire and reports it; false when there is no call. */
    public boolean hangup() {
        int was;
        synchronized (this) {
            // The state is captured before close() resets it to IDLE, so the matching event can be
            // chosen afterwards.
            was = state;
            if (was == IDLE) {
                return false;
            }
            close();
        }
        if (was == OUTGOING) {
            events.resetCall();
        } else if (was == INCOMING) {
            events.rejectCall();
        } else {
            events.terminate();
        }
        return true;
    }

    /** Ends the call on the wire (CANCEL, busy reply or BYE) and stops the media, reporting nothing. */
    public synchronized void close() {
        // Each live state ends differently on the wire. IDLE sends nothing, but end() still runs
        // and stops the media.
        if (state == OUTGOING) {
            // The CANCEL and BYE transactions report to this session, but end() has cleared
            // inviteTransaction, so their reports are ignored.
            new h(provider, f.createCancel(invite), this, 32000).a();
        } else if (state == INCOMING) {
            // The busy reply carries the same localTag as the 180.
            provider.sendMessage(f.createResponse(invite, 486, "Busy Here", localTag));
        } else if (state == ACTIVE) {
            new h(provider, inDialog("BYE"), this, 32000).a();
        }
        end();
    }

    /** Sends a DTMF digit in an INFO (application/dtmf-relay) during a call. */
    public synchronized void sendDtmf(char code, int duration) {
        if (state == ACTIVE) {
            e info = inDialog("INFO");
            // For example, digit '5' with duration 160 gives "Signal=5\r\nDuration=160\r\n".
            info.setBody("application/dtmf-relay", "Signal=" + code + "\r\nDuration=" + duration + "\r\n");
            new h(provider, info, this, 32000).a();
        }
    }

    /**
     * Dialog fields are not cleared here. The next dial or INVITE overwrites them.
     * voiceEngine.stop() is called even when the media never started.
     */
    private void end() {
        state = IDLE;
        inviteTransaction = null;
        if (ringing) {
            voiceEngine.ringback(false);
            ringing = false;
        }
        voiceEngine.stop();
    }

    private void sendInvite(e request) {
        invite = request;
        inviteTransaction = new h(provider, request, this, 32000);
        inviteTransaction.a();
    }

    private String contact() {
        return new com.zoolu.b.a.a(config.sipUri).toString();
    }

    /** A request inside the dialog; an ACK takes the CSeq number of the INVITE. */
    private e inDialog(String method) {
        // ACK reuses the INVITE's CSeq number, and every other method takes the next one. On an
        // incoming call localUri is the To of the 180 and remoteUri the caller's From.
        e request = f.createRequest(provider, method, remoteTarget, localUri, remoteUri, callId,
                method.equals("ACK") ? invite.Q().getNumber() : ++cseq, null);
        // The Route headers go in the order routes holds them.
        for (String route : routes) {
            request.addHeader(new o("Route", route));
        }
        return request;
    }

    private String sdp(int[] payloads) {
        String ip = provider.c();
        StringBuilder types = new StringBuilder();
        StringBuilder maps = new StringBuilder();
        // Payload types unknown to Codecs are left out. For example, priorities {8, 0, 18} give
        // "RTP/AVP 8 0" and two rtpmap lines.
        for (int payload : payloads) {
            Codecs.Codec codec = Codecs.get(payload);
            if (codec != null) {
                types.append(' ').append(payload);
                maps.append("a=rtpmap:").append(payload).append(' ').append(codec.name()).append("/8000\r\n");
            }
        }
        return "v=0\r\no=- " + localPort + " 1 IN IP4 " + ip + "\r\ns=-\r\nc=IN IP4 " + ip + "\r\nt=0 0\r\nm=audio "
                + localPort + " RTP/AVP" + types + "\r\n" + maps + "a=sendrecv\r\n";
    }

    /** Takes the remote media address and the codec from an SDP; false when no usable audio is offered. */
    private boolean readSdp(String sdp) {
        // Both are reset, so an SDP without a c= or m=audio line makes the method return false.
        remoteIp = null;
        media = null;
        // Both \r\n and \n endings are accepted. Only IPv4 c= lines are read, and a later m=audio
        // line overrides an earlier one.
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("c=IN IP4 ")) {
                remoteIp = line.substring(9).trim();
            } else if (line.startsWith("m=audio ")) {
                String[] parts = line.trim().split(" ");
                remotePort = Integer.parseInt(parts[1]);
                // Payload types start at the fourth field. "m=audio 4000 RTP/AVP 0 8" gives
                // remotePort 4000 and offered {0, 8}.
                int[] offered = new int[Math.max(parts.length - 3, 0)];
                for (int k = 0; k < offered.length; k++) {
                    offered[k] = Integer.parseInt(parts[k + 3]);
                }
                // The order of config.codecPriorities decides the codec, not the order of the
                // offer.
                media = Codecs.select(config.codecPriorities, offered);
            }
        }
        return remoteIp != null && media != null;
    }

    /** The INVITE got no response in time. */
    @Override
    public void a(h tx) {
        synchronized (this) {
            // This ignores timeouts of CANCEL, BYE or INFO transactions and of an INVITE already
            // replaced by an auth retry.
            if (tx != inviteTransaction) {
                return;
            }
            end();
        }
        events.onHangup();
    }

    @Override
    public void a(h tx, e response) {
        int code = response.t().a();
        synchronized (this) {
            // Ringing is reported once per call, and only for 180 or 183. Later provisional
            // responses change nothing.
            if (tx != inviteTransaction || ringing || (code != 180 && code != 183)) {
                return;
            }
            ringing = true;
        }
        // Ringback and the event run outside the lock.
        voiceEngine.ringback(true);
        events.onAnswered();
    }

    @Override
    public void b(h tx, e response) {
        boolean usable;
        synchronized (this) {
            if (tx != inviteTransaction) {
                return;
            }
            // Clearing the transaction makes any further report on it return early.
            inviteTransaction = null;
            remoteUri = response.getHeader("To").getValue();
            remoteTarget = response.B().d().a().toString();
            routes = new ArrayList<String>();
            for (o route : response.getHeaders("Record-Route")) {
                routes.add(route.getValue());
            }
            // Record-Route headers are reversed for the calling side. Incoming calls keep them as
            // received.
            Collections.reverse(routes);
            // The ACK goes out before the SDP is checked, so even an unusable answer is
            // acknowledged.
            provider.sendMessage(inDialog("ACK"));
            if (ringing) {
                voiceEngine.ringback(false);
                ringing = false;
            }
            // ACTIVE is set before readSdp, so close() on an unusable answer sends a BYE.
            state = ACTIVE;
            usable = readSdp(response.getBody());
            if (!usable) {
                close();
            }
        }
        if (!usable) {
            events.onCallFailed(SipConfig.NOT_SUPPORTED);
            return;
        }
        voiceEngine.start(localPort, remoteIp, remotePort, media);
        // When the client no longer waits for the call, close() sends a BYE and stops the media,
        // and no event follows.
        if (!events.answerCall()) {
            close();
        }
    }

    @Override
    public void c(h tx, e response) {
        int code = response.t().a();
        synchronized (this) {
            if (tx != inviteTransaction) {
                return;
            }
            // The request is retried once per call, for a 401 or a 407 that passes the response's
            // own check.
            if ((code == 401 && response.ai() || code == 407 && response.ak()) && !authSent) {
                authSent = true;
                e request = tx.d();
                request.a(request.Q().c());
                com.zoolu.b.e.ai via = request.F();
                via.d(g.i());
                request.G();
                request.a(via);
                aj challenge = code == 401 ? response.aj() : response.al();
                com.zoolu.b.b.a digest = new com.zoolu.b.b.a("INVITE", request.p().b().toString(), challenge,
                        challenge.i() != null ? "auth" : null, null, config.userName, config.alternateUri);
                if (code == 401) {
                    request.a(digest.a());
                } else {
                    request.a(digest.b());
                }
                // cseq follows the retried request, so later in-dialog requests count on from it.
                cseq = request.Q().getNumber();
                // sendInvite replaces inviteTransaction, so reports on the first INVITE are
                // ignored from now on.
                sendInvite(request);
                return;
            }
            // Any other response ends the call before the event is sent.
            end();
        }
        // A 3xx that passes response.A() goes to onMessage, and 408 is reported like a timeout.
        // Anything else goes to onCallFailed through failureCode.
        if (code >= 300 && code < 400 && response.A()) {
            events.onMessage(response.B().d().a().a());
        } else if (code == 408) {
            events.onHangup();
        } else {
            events.onCallFailed(failureCode(code));
        }
    }

    /** The SipConfig code of a SIP failure status. */
    static int failureCode(int status) {
        // For example, 404, 484 and 604 give INVALID_NUMBER. An unlisted status such as 500 gives
        // STATUS_FAILED.
        if (status == 402) {
            return SipConfig.INSUFFICIENT_BALANCE;
        } else if (status == 404 || status == 484 || status == 604) {
            return SipConfig.INVALID_NUMBER;
        } else if (status == 480) {
            return SipConfig.NUMBER_OFFLINE;
        } else if (status == 486 || status == 600 || status == 603) {
            return SipConfig.USER_BUSY;
        } else if (status == 503) {
            return SipConfig.SERVICE_UNAVAILABLE;
        } else if (status == 415 || status == 488 || status == 606) {
            return SipConfig.NOT_SUPPORTED;
        }
        return SipConfig.STATUS_FAILED;
    }

    @Override
    public void onRequest(g from, e request) {
        String method = request.v();
        String caller = null;
        // This records which kind of call a CANCEL or BYE ended, so the event can be sent after
        // the lock is released.
        int ended = IDLE;
        synchronized (this) {
            boolean ours = request.getCallId().equals(callId);
            // ACK needs no reply.
            if (method.equals("ACK")) {
                return;
            } else if (method.equals("INVITE")) {
                // A repeated INVITE for the pending incoming call gets the same 180, not a busy
                // reply.
                if (ours && state == INCOMING) {
                    from.sendMessage(lastResponse); // a retransmission
                    return;
                } else if (state != IDLE) {
                    from.sendMessage(f.createResponse(request, 486, "Busy Here", f.newTag()));
                    return;
                }
                // The media port is chosen before the offer is read. A rejected offer leaves the
                // state IDLE.
                localPort = com.zoolu.a.b.a(config.rtpPortBase);
                if (!readSdp(request.getBody())) {
                    from.sendMessage(f.createResponse(request, 488, "Not Acceptable Here", f.newTag()));
                    return;
                }
                invite = request;
                callId = request.getCallId();
                localTag = f.newTag();
                // Starting at 0 makes the first in-dialog request carry CSeq 1.
                cseq = 0;
                remoteUri = request.getHeader("From").getValue();
                remoteTarget = request.B().d().a().toString();
                routes = new ArrayList<String>();
                for (o route : request.getHeaders("Record-Route")) {
                    routes.add(route.getValue());
                }
                // The 180, 200, 486 and 487 of this call all carry the same localTag.
                lastResponse = f.createResponse(request, 180, "Ringing", localTag);
                lastResponse.addHeader(new o("Contact", contact()));
                // localUri is taken from the 180's To, so it carries localTag.
                localUri = lastResponse.getHeader("To").getValue();
                from.sendMessage(lastResponse);
                state = INCOMING;
                caller = new com.zoolu.b.a.a(remoteUri).a().a();
            } else if (method.equals("CANCEL") && ours && state == INCOMING) {
                // The CANCEL gets its own 200, and the pending INVITE is ended with 487.
                from.sendMessage(f.createResponse(request, 200, "OK", localTag));
                from.sendMessage(f.createResponse(invite, 487, "Request Terminated", localTag));
                ended = INCOMING;
                end();
            } else if (method.equals("BYE") && ours && state == ACTIVE) {
                from.sendMessage(f.createResponse(request, 200, "OK", localTag));
                ended = ACTIVE;
                end();
            } else if (ours && (method.equals("INFO") || method.equals("OPTIONS"))) {
                from.sendMessage(f.createResponse(request, 200, "OK", localTag));
            } else {
                // Anything unmatched gets 481 with a fresh tag, including a BYE or CANCEL for
                // another call or in the wrong state.
                from.sendMessage(f.createResponse(request, 481, "Call/Transaction Does Not Exist", f.newTag()));
            }
        }
        // At most one event is sent per request, after the lock is released.
        if (caller != null) {
            events.onCallStarted(caller);
        } else if (ended == INCOMING) {
            events.rejectCall();
        } else if (ended == ACTIVE) {
            events.terminate();
        }
    }
}
