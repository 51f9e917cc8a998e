package com.zoolu.b.h;

import com.zoolu.b.e.o;
import com.zoolu.b.f.e;
import com.zoolu.b.g.g;
import com.zoolu.b.g.j;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its callers RegisterAgent and CallSession: a client transaction over UDP. It sends the
 * request, retransmits it (500 ms, doubling up to j.h; an INVITE stops at its first provisional
 * response), reports each response to its listener, ACKs a failure response to an INVITE, and
 * reports a timeout when no final response came within the given time (for an INVITE: no response
 * at all).
 */
public class h {
    private final g provider;
    private final e request;
    private final i listener;
    private final int timeout;
    private final boolean invite;
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile boolean provisional;
    private String key;
    private long interval = 500;

    public h(g provider, e request, i listener, int timeout) {
        this.provider = provider;
        this.request = request;
        this.listener = listener;
        this.timeout = timeout;
        this.invite = "INVITE".equals(request.v());
    }

    /** Sends the request. */
    public void a() {
        key = g.transactionKey(request);
        provider.addTransaction(key, this);
        provider.sendMessage(request);
        g.TIMER.schedule(this::retransmit, interval, TimeUnit.MILLISECONDS);
        g.TIMER.schedule(this::expire, timeout, TimeUnit.MILLISECONDS);
    }

    /** Terminates: no more retransmissions or reports. */
    public void b() {
        done.set(true);
        if (key != null) {
            provider.removeTransaction(key, this);
        }
    }

    public e d() {
        return request;
    }

    public String e() {
        return request.v();
    }

    private void retransmit() {
        if (done.get() || (invite && provisional)) {
            return;
        }
        provider.sendMessage(request);
        interval = Math.min(interval * 2, j.h);
        g.TIMER.schedule(this::retransmit, interval, TimeUnit.MILLISECONDS);
    }

    private void expire() {
        if (!(invite && provisional) && done.compareAndSet(false, true)) {
            provider.removeTransaction(key, this);
            listener.a(this);
        }
    }

    /** A response with this transaction's branch and method (from the provider). */
    public void onResponse(e response) {
        int code = response.t().a();
        if (invite && code >= 300) {
            provider.sendMessage(ack(response));
        }
        if (code < 200) {
            if (!done.get()) {
                provisional = true;
                listener.a(this, response);
            }
        } else if (done.compareAndSet(false, true)) {
            provider.removeTransaction(key, this);
            if (code < 300) {
                listener.b(this, response);
            } else {
                listener.c(this, response);
            }
        }
    }

    /** The ACK of a failure response: same request URI, top Via, From, Call-ID and Route; To of the response. */
    private e ack(e response) {
        e ack = new e("ACK " + request.p().b() + " SIP/2.0");
        ack.addHeader(request.F());
        ack.addHeader(new o("Max-Forwards", "70"));
        ack.addHeader(request.getHeader("From"));
        ack.addHeader(response.getHeader("To"));
        ack.addHeader(request.getHeader("Call-ID"));
        ack.addHeader(new o("CSeq", request.Q().getNumber() + " ACK"));
        for (o route : request.getHeaders("Route")) {
            ack.addHeader(route);
        }
        return ack;
    }
}
