package com.zoolu.b.g;

import com.zoolu.b.e.ai;
import com.zoolu.b.e.o;
import com.zoolu.b.f.e;
import com.zoolu.b.h.h;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Part of the stand-in for the SIP stack com.zoolu (an obfuscated build no library holds), written
 * from its callers in com.garlero.sip: the SIP provider. It owns a UDP socket on the local address,
 * sends messages, hands responses to the client transaction of their Via branch and method, and
 * received requests to the request listener (CallSession).
 */
public class g {
    /** Receives the requests that reach this provider. */
    public interface RequestListener {
        void onRequest(g provider, e request);
    }

    /** Timers of the client transactions. */
    public static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sip-timer");
        t.setDaemon(true);
        return t;
    });
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String viaAddress;
    private final int port;
    private final DatagramSocket socket;
    private final Map<String, h> transactions = new ConcurrentHashMap<String, h>();
    private final com.zoolu.c.k log = new com.zoolu.c.k();
    private volatile RequestListener listener;

    /** Binds UDP viaAddress:port (port 0 picks a free one) and starts receiving. */
    public g(String viaAddress, int port) {
        this.viaAddress = viaAddress;
        try {
            socket = new DatagramSocket(new InetSocketAddress(viaAddress, port));
        } catch (SocketException ex) {
            throw new IllegalStateException("cannot bind " + viaAddress + ":" + port, ex);
        }
        this.port = socket.getLocalPort();
        Thread receiver = new Thread(this::receive, "sip-" + this.port);
        receiver.setDaemon(true);
        receiver.start();
    }

    /** Halts: closes the socket and drops the transactions. */
    public void b() {
        socket.close();
        for (h tx : transactions.values()) {
            tx.b();
        }
    }

    public String c() {
        return viaAddress;
    }

    public int d() {
        return port;
    }

    /** The transport, lower case. */
    public String e() {
        return j.b_3 != null && j.b_3.length > 0 ? j.b_3[0].toLowerCase() : "udp";
    }

    public com.zoolu.c.k g() {
        return log;
    }

    /** A new branch. */
    public static String i() {
        return "z9hG4bK" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** A Via for a request sent from here, with a new branch. */
    public ai createVia() {
        return new ai("SIP/2.0/" + e().toUpperCase() + " " + viaAddress + ":" + port + ";branch=" + i() + ";rport");
    }

    public void addTransaction(String key, h tx) {
        transactions.put(key, tx);
    }

    public void removeTransaction(String key, h tx) {
        transactions.remove(key, tx);
    }

    /** Key of the client transaction a message belongs to: top Via branch and CSeq method. */
    public static String transactionKey(e msg) {
        return msg.F().getBranch() + " " + msg.Q().getMethod();
    }

    /**
     * Sends a request to its first Route, else to its request URI; a response to where its request
     * came from, else to the received/rport or sent-by of its top Via.
     */
    public void sendMessage(e msg) {
        String host;
        int toPort;
        if (msg.isRequest()) {
            o route = msg.getHeader("Route");
            com.zoolu.b.a.SipUri dest = route != null ? new com.zoolu.b.a.a(route.getValue()).a() : msg.p().b();
            host = dest.b();
            toPort = dest.getPort() > 0 ? dest.getPort() : 5060;
        } else if (msg.getRemoteHost() != null) {
            host = msg.getRemoteHost();
            toPort = msg.getRemotePort();
        } else {
            ai via = msg.F();
            String received = via.getParam("received");
            String rport = via.getParam("rport");
            host = received != null ? received : via.getHost();
            toPort = rport != null && rport.length() > 0 ? Integer.parseInt(rport) : via.getPort();
        }
        byte[] data = msg.toString().getBytes(StandardCharsets.ISO_8859_1);
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), toPort));
        } catch (IOException ex) {
            // UDP: a lost message is retransmitted by its transaction or times out there
        }
    }

    private void receive() {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException ex) {
                break;
            }
            String text = new String(buf, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            if (text.trim().isEmpty()) {
                continue; // keep-alive
            }
            try {
                e msg = e.parse(text);
                msg.setRemote(packet.getAddress().getHostAddress(), packet.getPort());
                if (msg.isRequest()) {
                    RequestListener l = listener;
                    if (l != null) {
                        l.onRequest(this, msg);
                    }
                } else {
                    h tx = transactions.get(transactionKey(msg));
                    if (tx != null) {
                        tx.onResponse(msg);
                    }
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace(); // a malformed message or a fault in a listener: keep receiving
            }
        }
    }
}
