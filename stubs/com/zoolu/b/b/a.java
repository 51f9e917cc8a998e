package com.zoolu.b.b;

import com.zoolu.b.e.ProxyAuthorization;
import com.zoolu.b.e.aj;
import com.zoolu.b.e.d;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its callers in com.garlero.sip: HTTP digest authentication (RFC 2617, MD5) answering a
 * WWW-Authenticate or Proxy-Authenticate challenge, or recomputing the response of an
 * Authorization header built by the caller.
 */
public class a {
    private final String method;
    private final String uri;
    private final String user;
    private final String password;
    private final String realm;
    private final String nonce;
    private final String opaque;
    private final String algorithm;
    private final String qop;
    private final String nc;
    private final String cnonce;

    /** Answers a challenge; qop is "auth" or null. The body is only needed for auth-int and is unused. */
    public a(String method, String uri, aj challenge, String qop, String body, String user, String password) {
        this.method = method;
        this.uri = uri;
        this.user = user;
        this.password = password;
        this.realm = challenge.a();
        this.nonce = challenge.getAuthParam("nonce");
        this.opaque = challenge.getAuthParam("opaque");
        this.algorithm = challenge.getAuthParam("algorithm");
        this.qop = qop;
        this.nc = qop == null ? null : "00000001";
        this.cnonce = qop == null ? null : Long.toHexString(new SecureRandom().nextLong());
    }

    /** Takes username, realm, nonce, uri, qop, nc and cnonce from an Authorization header. */
    public a(String method, d authorization, String body, String password) {
        this.method = method;
        this.password = password;
        this.user = authorization.getAuthParam("username");
        this.realm = authorization.getAuthParam("realm");
        this.nonce = authorization.getAuthParam("nonce");
        this.uri = authorization.getAuthParam("uri");
        this.opaque = authorization.getAuthParam("opaque");
        this.algorithm = authorization.getAuthParam("algorithm");
        this.qop = authorization.getAuthParam("qop");
        this.nc = authorization.getAuthParam("nc");
        this.cnonce = authorization.getAuthParam("cnonce");
    }

    /** The Authorization header. */
    public d a() {
        return fill(new d("Digest"));
    }

    /** The Proxy-Authorization header. */
    public ProxyAuthorization b() {
        return (ProxyAuthorization) fill(new ProxyAuthorization("Digest"));
    }

    /** The digest response. */
    public String c() {
        String ha1 = md5(user + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri);
        return qop == null ? md5(ha1 + ":" + nonce + ":" + ha2)
                : md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
    }

    private d fill(d header) {
        header.e(user);
        header.b(realm);
        header.c(nonce);
        header.f(uri);
        if (algorithm != null) {
            header.addParam("algorithm", algorithm, false);
        }
        if (opaque != null) {
            header.addParam("opaque", opaque, true);
        }
        header.i(qop);
        if (qop != null) {
            header.addParam("nc", nc, false);
            header.addParam("cnonce", cnonce, true);
        }
        header.g(c());
        return header;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
