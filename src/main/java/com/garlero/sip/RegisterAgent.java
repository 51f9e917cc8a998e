/*
 * Runs SIP registration for one account: registerWithExpiry, refreshRegistration and unregister
 * send REGISTER requests, and the callbacks a, b and c receive each transaction's outcome. The int
 * state moves between 0, 1 (registration in flight), 2 (registered) and 3 (zero-expiry request in
 * flight). Only states 1 and 2 let a failure reach the RegisterListener. A 401/407 reply is
 * answered by resending the same request with digest credentials, and a 301 by resending it to the
 * returned target, each up to three times per attempt. A success stores the request for refreshes
 * and writes the granted expiry into SipConfig.
 */
package com.garlero.sip;

import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.zoolu.b.e.aa;
import com.zoolu.b.e.ae;
import com.zoolu.b.e.ai;
import com.zoolu.b.e.aj;
import com.zoolu.b.e.m;
import com.zoolu.b.e.o;
import com.zoolu.b.e.u;
import com.zoolu.b.h.h;
import com.zoolu.b.h.i;
import com.zoolu.c.k;

import java.util.Vector;

public class RegisterAgent implements i {
    RegisterListener listener = null;
    com.zoolu.b.g.g sipStack = null;
    h transaction = null;
    public final int sessionTimeout = 18400000;
    com.zoolu.b.a.a userUri;
    com.zoolu.b.a.a contactUri;
    k identity;
    boolean enabled = true;
    /**
     * 0 after any failure or when nothing is pending, 1 while a registration is sent, 2 after
     * success, 3 while a zero-expiry request is sent; isRegistered treats 1 and 2 alike.
     */
    int state = 0;
    String authUsername;
    String nonce;
    /**
     * Taken from a success reply and used by registerWithExpiry to attach credentials before any
     * challenge; only initialize and reset clear it.
     */
    String nextNonce;
    String qop;
    String password;
    String callId;
    /**
     * Starts at 30 and is replaced by each positive value passed to registerWithExpiry, which
     * registerOrRefresh then reuses.
     */
    int expires;
    /**
     * Counts challenge and redirect resends; each new attempt resets it, and once it reaches 3 the
     * next 401, 407 or 301 ends as a failure.
     */
    int retryCount;
    /**
     * The request of the last successful registration, resent by refreshRegistration and
     * unregister; null until a success arrives while a listener is set.
     */
    com.zoolu.b.f.e refreshRequest;
    /**
     * Set by the first 301 and not cleared by reset or anywhere else here, so every later failure
     * goes to reportFailureViaRds.
     */
    boolean rdsOk = false;
    String viaHost;
    SipConfig config;

    public RegisterAgent(com.zoolu.b.g.g sipStack, String fromUri, String contactUri, String authUsername, String authNonce, String authPassword, RegisterListener registerListener, SipConfig sipConfig, String viaHost, String callId) {
        // initialize sets the credential fields to null, so it must run before they are assigned
        // here.
        initialize(sipStack, fromUri, contactUri, registerListener);
        this.authUsername = authUsername;
        this.nonce = authNonce;
        this.password = authPassword;
        this.config = sipConfig;
        this.viaHost = viaHost;
        this.callId = callId;
    }

    private void initialize(com.zoolu.b.g.g sipStack, String fromUri, String contactUri, RegisterListener registerListener) {
        Logger.writeFileLog("RegisterAgent init");
        this.listener = registerListener;
        this.sipStack = sipStack;
        this.identity = sipStack.g();
        this.userUri = new com.zoolu.b.a.a(fromUri);
        this.contactUri = new com.zoolu.b.a.a(contactUri);
        this.expires = 30;
        this.authUsername = null;
        this.nonce = null;
        this.password = null;
        this.nextNonce = null;
        this.qop = null;
        this.retryCount = 0;
        this.refreshRequest = null;
    }

    private boolean handleAuthChallenge(int code, com.zoolu.b.f.e response, com.zoolu.b.f.e request) {
        switch (code) {
            case 401:
                return handleWwwAuth(response, request);
            case 407:
                return handleProxyAuth(response, request);
            default:
                return false;
        }
    }

    private boolean handleProxyAuth(com.zoolu.b.f.e response, com.zoolu.b.f.e request) {
        // A challenge without a value, or with an empty one, cannot be answered, so the caller
        // reports the failure instead.
        if (!response.ak() || response.al().a().length() <= 0) {
            return false;
        }
        this.nonce = response.al().a();
        this.config.authNonce = this.nonce;
        u challenge = response.al();
        String opts = challenge.i();
        Logger.writeFileLog("generateRequestWithProxyAuthorizationheader DEBUG: qop-options: " + opts);
        logMessage("DEBUG: qop-options: " + opts, 3);
        // Any qop-options value maps to "auth"; a missing one leaves qop null.
        this.qop = opts != null ? "auth" : null;
        // The header is built from the method, the request URI, the challenge and the stored
        // credentials, taking b() where handleWwwAuth takes a().
        request.a(new com.zoolu.b.b.a(request.v(), request.p().b().toString(), challenge, this.qop, null, this.authUsername, this.password).b());
        return true;
    }

    private boolean retryWithAuth(h transaction, com.zoolu.b.f.e response, int code) {
        // The counter rises before the challenge is checked, so an unanswerable challenge still
        // uses a try. Example: with retryCount at 3, a fourth 401 returns false and c reports the
        // failure.
        if (this.retryCount >= 3) {
            return false;
        }
        this.retryCount++;
        // The original request object is edited in place and resent in a new transaction with the
        // same 30000 value as every other send here.
        com.zoolu.b.f.e request = transaction.d();
        request.a(request.Q().c());
        ai via = request.F();
        via.d(com.zoolu.b.g.g.i());
        request.G();
        request.a(via);
        if (!handleAuthChallenge(code, response, request)) {
            return false;
        }
        this.transaction = new h(this.sipStack, request, this, 30000);
        this.transaction.a();
        SipClient.getInstance().appendLog("after recv 401,send new register with authinfo:" + request.p().toString());
        Logger.writeFileLog("after recv 401,send new register with authinfo:" + request.p().toString());
        return true;
    }

    private boolean handleWwwAuth(com.zoolu.b.f.e response, com.zoolu.b.f.e request) {
        if (!response.ai() || response.aj().a().length() <= 0) {
            return false;
        }
        // The nonce is copied into the shared SipConfig as well as kept here.
        this.nonce = response.aj().a();
        this.config.authNonce = this.nonce;
        aj challenge = response.aj();
        String opts = challenge.i();
        logMessage("DEBUG: qop-options: " + opts, 3);
        Logger.writeFileLog("generateRequestWithWwwAuthorizationheader DEBUG: qop-options: " + opts);
        this.qop = opts != null ? "auth" : null;
        request.a(new com.zoolu.b.b.a(request.v(), request.p().b().toString(), challenge, this.qop, null, this.authUsername, this.password).a());
        return true;
    }

    /**
     * Drops the listener and credentials and returns state to 0. The transaction, URIs and rdsOk
     * are kept, and callbacks arriving afterwards change state without notifying anyone.
     */
    public void reset() {
        this.listener = null;
        this.authUsername = null;
        this.nonce = null;
        this.password = null;
        this.nextNonce = null;
        this.qop = null;
        this.retryCount = 0;
        this.refreshRequest = null;
        this.state = 0;
    }

    /**
     * Receives a transaction that got no reply. For REGISTER it sets state to 0 and reports 408
     * only if state was 1 or 2 and a listener is set.
     */
    @Override
    public void a(h t) {
        if (t != null) {
            if (t.e().equals("REGISTER")) {
                logMessage("Registration failure: No response from server.", 1);
                Logger.writeFileLog("Registration failure: No response from server.");
                // During an unregister (state 3), or when already at 0, the timeout passes
                // silently.
                if (!isRegistered()) {
                    this.state = 0;
                    return;
                }
                this.state = 0;
                if (this.listener != null) {
                    if (this.rdsOk) {
                        Logger.writeFileLog("Registration failure: No response from server.  --->rdsOK is true");
                        this.listener.reportFailureViaRds(408);
                        return;
                    }
                    Logger.writeFileLog("Registration failure: No response from server.  --->rdsOK is false");
                    this.listener.reportFailure(408);
                }
            }
        }
    }

    @Override
    public void a(h transaction, com.zoolu.b.f.e response) {
    }

    void logMessage(String message, int level) {
    }

    /**
     * Sends a fresh REGISTER; an expiry of 0 or less unregisters and is sent as 0, so -5 goes out
     * as 0. With the network down it returns false without telling the listener.
     */
    public synchronized boolean registerWithExpiry(int expiry) {
        boolean ok = false;
        logMessage("register(30)...", 3);
        if (!Settings2.isNetworkAvailable()) {
            logMessage("NetUtil.checkNetwork() return false", 3);
        } else {
            com.zoolu.b.f.e request;
            this.retryCount = 0;
            if (expiry > 0) {
                // A pending zero-expiry transaction is stopped with b() before registering, and a
                // pending registration is stopped before unregistering, so one transaction is
                // tracked at a time.
                if (this.state == 3) {
                    if (this.transaction != null) {
                        this.transaction.b();
                    }
                    this.state = 0;
                }
                this.expires = expiry;
                this.state = 1;
            } else {
                if (this.state == 1) {
                    if (this.transaction != null) {
                        this.transaction.b();
                    }
                }
                this.state = 3;
                expiry = 0;
            }
            // From and To both use userUri, and the target comes from config.sipUri, which must be
            // set first, for example by SipConfig.fillUri. Every new request reuses the same
            // callId.
            request = com.zoolu.b.f.f.a(this.sipStack, this.userUri, this.userUri, new com.zoolu.b.a.a(this.config.sipUri), this.viaHost, this.callId);
            request.a(new m(String.valueOf(expiry)));
            // Credentials are added only after a success reply gave a next nonce; the first
            // register goes without them and relies on the 401/407 path.
            if (this.nextNonce != null) {
                com.zoolu.b.e.d authorization = new com.zoolu.b.e.d("Digest");
                authorization.e(this.authUsername);
                authorization.b(this.nonce);
                authorization.c(this.nextNonce);
                authorization.f(request.p().b().toString());
                authorization.i(this.qop);
                authorization.g(new com.zoolu.b.b.a("REGISTER", authorization, null, this.password).c());
                request.a(authorization);
            }
            if (expiry > 0) {
                logMessage("Registering contact " + this.contactUri + " (it expires in " + expiry + " secs)", 1);
                Logger.writeFileLog("Registering contact " + this.contactUri + "expires:" + expiry);
            } else {
                logMessage("Unregistering contact " + this.contactUri, 1);
                Logger.writeFileLog("Unregistering contact " + this.contactUri);
            }
            // The field is replaced, but the callbacks never compare the transaction they receive
            // with it and match only on the method name.
            this.transaction = new h(this.sipStack, request, this, 30000);
            this.transaction.a();
            SipClient.getInstance().appendLog("a new register:" + request.p().toString());
            ok = true;
        }
        return ok;
    }

    /**
     * Handles a success reply for REGISTER.
     */
    @Override
    public void b(h transaction, com.zoolu.b.f.e response) {
        Logger.writeFileLog("onTransSuccessResponse ");
        if (transaction.e().equals("REGISTER")) {
            // A next nonce in the reply is kept for the next registerWithExpiry.
            if (response.ag()) {
                this.nextNonce = response.ah().h();
            }
            ae statusLine = response.t();
            String status = statusLine.a() + " " + statusLine.b();
            int granted;
            // The granted expiry comes from W() when present, else the smallest positive contact
            // expiry, else 0. Example: contacts with 3600, 0 and 600 give 600, because zero is
            // skipped.
            if (response.V()) {
                granted = response.W().b();
            } else if (response.A()) {
                Vector contacts = response.C().d();
                granted = 0;
                // pick the smallest positive expiry among the returned contacts
                for (int index = 0; index < contacts.size(); index++) {
                    int contactExpiry = new com.zoolu.b.e.h((o) contacts.elementAt(index)).a();
                    if (contactExpiry > 0 && (granted == 0 || contactExpiry < granted)) {
                        granted = contactExpiry;
                    }
                }
            } else {
                granted = 0;
            }
            logMessage("Registration success: " + status, 1);
            Logger.writeFileLog("Registration success:" + status);
            // Only state 1 or 2 becomes 2; the success of an unregister (state 3) returns to 0.
            if (isRegistered()) {
                this.state = 2;
                // Without a listener the state becomes 2, but grantedExpiry and refreshRequest are
                // not updated, so registerOrRefresh later sends a full register rather than a
                // refresh.
                if (this.listener != null) {
                    this.config.grantedExpiry = granted;
                    this.refreshRequest = transaction.d();
                    this.listener.onRegistered();
                    return;
                }
                return;
            }
            this.state = 0;
        }
    }

    /**
     * State 1 counts too, so a failure of the first attempt is still reported.
     */
    public boolean isRegistered() {
        return this.state == 2 || this.state == 1;
    }

    /**
     * Failure replies: a 301 is resent to the target in the reply, 401 and 407 go through
     * retryWithAuth, and any other code, or an exhausted retry, sets state 0 and notifies only if
     * state was 1 or 2.
     */
    @Override
    public void c(h transaction, com.zoolu.b.f.e response) {
        Logger.writeFileLog("onTransFailureResponse");
        if (transaction.e().equals("REGISTER")) {
            ae statusLine = response.t();
            int code = statusLine.a();
            SipClient.getInstance().appendLog("recv:" + code);
            Logger.writeFileLog("onTransFailureResponse recv code:" + code);
            if (code == 301) {
                this.rdsOk = true;
                // After three redirects the state is left unchanged and only reportFailureViaRds
                // is called.
                if (this.retryCount >= 3) {
                    SipClient.getInstance().appendLog("recv 301 again,but retry so much,so report error.");
                    Logger.writeFileLog("recv 301 again,but retry so much,so report error.");
                    if (isRegistered() && this.listener != null) {
                        this.listener.reportFailureViaRds(code);
                    }
                } else {
                    this.retryCount++;
                    com.zoolu.b.f.e request = transaction.d();
                    request.a(request.Q().c());
                    ai via = request.F();
                    via.d(com.zoolu.b.g.g.i());
                    request.G();
                    request.a(via);
                    // The new request line keeps the original method and takes its URI from the
                    // address in the reply's B() header.
                    String target = response.B().d().a().toString();
                    aa requestLine = new aa(request.p().a(), target);
                    request.a(requestLine);
                    this.transaction = new h(this.sipStack, request, this, 30000);
                    this.transaction.a();
                    SipClient.getInstance().appendLog("send register to new server:" + requestLine.toString());
                    Logger.writeFileLog("send register to new server:" + requestLine.toString());
                }
            } else if (code != 401 && code != 407) {
                String status = code + " " + statusLine.b();
                if (isRegistered()) {
                    this.state = 0;
                    if (this.listener != null) {
                        if (this.rdsOk) {
                            this.listener.reportFailureViaRds(code);
                        } else {
                            this.listener.reportFailure(code);
                        }
                    }
                } else {
                    this.state = 0;
                }
                Logger.writeFileLog("Registration failure:" + status);
                logMessage("Registration failure: " + status, 1);
            } else if (!retryWithAuth(transaction, response, code)) {
                String status = code + " " + statusLine.b();
                if (isRegistered()) {
                    this.state = 0;
                    if (this.listener != null) {
                        if (this.rdsOk) {
                            this.listener.reportFailureViaRds(code);
                        } else {
                            this.listener.reportFailure(code);
                        }
                    }
                } else {
                    this.state = 0;
                }
                Logger.writeFileLog("Registration failure:" + status);
                logMessage("Registration failure: " + status, 1);
            }
        }
    }

    /**
     * Refreshes when registered with a stored request, otherwise sends a full register with the
     * last expiry. Offline, it reports 503 through reportFailureViaRds whatever rdsOk is, and
     * returns false.
     */
    public boolean registerOrRefresh() {
        boolean result = false;
        this.retryCount = 0;
        logMessage("register()...", 3);
        if (Settings2.isNetworkAvailable()) {
            if (isRegistered() && this.refreshRequest != null) {
                logMessage("register-->regRefresh()", 3);
                Logger.writeFileLog("register-->regRefresh()");
                result = refreshRegistration();
            } else {
                logMessage("register-->register(30)", 3);
                Logger.writeFileLog("register-->register：" + this.expires);
                result = registerWithExpiry(this.expires);
            }
        } else {
            logMessage("NetUtil.checkNetwork() return false", 3);
            if (this.listener != null) {
                this.listener.reportFailureViaRds(503);
            }
        }
        return result;
    }

    /**
     * Resends the stored request with Q().c() applied and sets state 1, so the next success
     * returns it to 2. refreshRequest must be non-null; registerOrRefresh checks this, but direct
     * callers must ensure it.
     */
    public boolean refreshRegistration() {
        boolean result = false;
        logMessage("regRefresh()...", 3);
        if (!Settings2.isNetworkAvailable()) {
            logMessage("NetUtil.checkNetwork() return false", 3);
        } else {
            this.retryCount = 0;
            this.state = 1;
            this.refreshRequest.a(this.refreshRequest.Q().c());
            this.transaction = new h(this.sipStack, this.refreshRequest, this, 30000);
            this.transaction.a();
            SipClient.getInstance().appendLog("a refresh register:" + this.refreshRequest.p().toString());
            result = true;
        }
        return result;
    }

    /**
     * Offline, it only clears local state and stops the pending transaction, returning true though
     * nothing is sent. With a stored request, it resends that with expires 0 and forgets it, so
     * the next registerOrRefresh does a full register. Otherwise registerWithExpiry(0) builds a
     * new request.
     */
    public boolean unregister() {
        boolean result = true;
        if (!Settings2.isNetworkAvailable()) {
            Logger.writeFileLog("the net is unavailable");
            this.retryCount = 0;
            this.state = 0;
            this.refreshRequest = null;
            if (this.transaction != null) {
                this.transaction.b();
            }
        } else if (this.refreshRequest != null) {
            this.retryCount = 0;
            this.state = 3;
            this.refreshRequest.a(this.refreshRequest.Q().c());
            this.refreshRequest.a(new m(0));
            this.transaction = new h(this.sipStack, this.refreshRequest, this, 30000);
            this.transaction.a();
            this.refreshRequest = null;
        } else {
            result = registerWithExpiry(0);
        }
        return result;
    }
}
