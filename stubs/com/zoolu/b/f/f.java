package com.zoolu.b.f;

import com.zoolu.b.e.aa;
import com.zoolu.b.e.o;
import com.zoolu.b.g.g;
import com.zoolu.b.g.j;

import java.security.SecureRandom;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its callers in com.garlero.sip: builds requests (REGISTER for RegisterAgent, any method for
 * CallSession), CANCELs and responses.
 */
public class f {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A REGISTER of contact for "to" at the registrar named by to's host and port. A qvalue adds
     * ";q=" and an icsi adds the "+g.3gpp.icsi-ref" feature tag to the Contact.
     */
    public static e a(g provider, com.zoolu.b.a.a to, com.zoolu.b.a.a from, com.zoolu.b.a.a contact, String qvalue, String icsi) {
        com.zoolu.b.a.SipUri registrar = to.a();
        String uri = "sip:" + registrar.b() + (registrar.getPort() > 0 ? ":" + registrar.getPort() : "");
        String contactValue = contact.toString() + (qvalue != null ? ";q=" + qvalue : "")
                + (icsi != null ? ";+g.3gpp.icsi-ref=" + icsi : "");
        return createRequest(provider, "REGISTER", uri, from.toString(), to.toString(), null, 1, contactValue);
    }

    /** A request with a new Via branch; From gets a tag when it has none, callId null makes a new one. */
    public static e createRequest(g provider, String method, String uri, String from, String to, String callId, long cseq, String contact) {
        e req = new e(new aa(method, uri).toString());
        req.addHeader(provider.createVia());
        req.addHeader(new o("Max-Forwards", "70"));
        o fromHeader = new o("From", from);
        if (fromHeader.getParam("tag") == null) {
            fromHeader.setParam("tag", newTag());
        }
        req.addHeader(fromHeader);
        req.addHeader(new o("To", to));
        req.addHeader(new o("Call-ID", callId != null ? callId : newTag() + newTag() + "@" + provider.c()));
        req.addHeader(new o("CSeq", cseq + " " + method));
        if (contact != null) {
            req.addHeader(new o("Contact", contact));
        }
        if (j.n != null) {
            req.addHeader(new o("User-Agent", j.n));
        }
        return req;
    }

    /** The CANCEL of an INVITE sent earlier: same request URI, top Via, From, To, Call-ID and CSeq number. */
    public static e createCancel(e invite) {
        e cancel = new e(new aa("CANCEL", invite.p().b().toString()).toString());
        cancel.addHeader(invite.F());
        cancel.addHeader(new o("Max-Forwards", "70"));
        cancel.addHeader(invite.getHeader("From"));
        cancel.addHeader(invite.getHeader("To"));
        cancel.addHeader(invite.getHeader("Call-ID"));
        cancel.addHeader(new o("CSeq", invite.Q().getNumber() + " CANCEL"));
        for (o route : invite.getHeaders("Route")) {
            cancel.addHeader(route);
        }
        return cancel;
    }

    /**
     * A response to a received request, sent back to where it came from. The To gets localTag
     * unless it has a tag or the code is 100; provisional and success responses copy Record-Route.
     */
    public static e createResponse(e req, int code, String reason, String localTag) {
        e resp = new e("SIP/2.0 " + code + " " + reason);
        for (o via : req.getHeaders("Via")) {
            resp.addHeader(via);
        }
        if (code > 100 && code < 300) {
            for (o route : req.getHeaders("Record-Route")) {
                resp.addHeader(route);
            }
        }
        resp.addHeader(req.getHeader("From"));
        o to = new o("To", req.getHeader("To").getValue());
        if (to.getParam("tag") == null && code > 100 && localTag != null) {
            to.setParam("tag", localTag);
        }
        resp.addHeader(to);
        resp.addHeader(req.getHeader("Call-ID"));
        resp.addHeader(req.getHeader("CSeq"));
        if (j.o != null) {
            resp.addHeader(new o("Server", j.o));
        }
        resp.setRemote(req.getRemoteHost(), req.getRemotePort());
        return resp;
    }

    public static String newTag() {
        return Long.toHexString(RANDOM.nextLong() & 0xffffffffL);
    }
}
