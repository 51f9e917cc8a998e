package com.garlero.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.DeliveryReceipt;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The XMPP engine against prosody on loopback (.ci/prosody.sh start). The second account is a plain Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
// the engine alone, without the app (UApplication would create the engine first, with the core as its listener)
@Config(application = android.app.Application.class)
public class XMPPEngineTest {
	static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	static final XMPPEngineListener recorder = new XMPPEngineListener() {
		public void onContactAdded(RosterEntry entry) { events.add("added " + entry.getUser()); }
		public void onContactChanged(String jid) { events.add("changed " + jid); }
		public void onContactsLoaded(Collection contacts) { events.add("loaded " + contacts.size()); }
		public void onConnectionStateChanged(int nextTime) { events.add("next " + nextTime); }
		public void onError(int errorCode) { events.add("error " + errorCode); }
		public void onMessageReceived(Message message) { events.add("message " + message.getBody()); }
		public void onOwnVCardLoaded(VCard vcard) { events.add("own vcard"); }
		public void onReceiptAcknowledged(String packetId, int status) { events.add("receipt " + packetId); }
		public void onStatusChanged(int status) { events.add("status " + status); }
		public void onSubscriptionRequest(String jid, String status) { events.add("request " + jid + " " + status); }
		public void onVCardLoaded(String jid, VCard vcard) { events.add("vcard " + jid); }
	};

	XMPPEngine engine;
	String me;
	String peerNumber;
	XMPPConnection peer;
	final BlockingQueue<Packet> peerGot = new LinkedBlockingQueue<Packet>();

	static String register(String password) throws Exception {
		String number = "1" + String.format("%010d", Math.abs(System.nanoTime()) % 10000000000L);
		Process p = new ProcessBuilder("bash", ".ci/prosody.sh", "register", number, password).inheritIO().start();
		assertEquals("prosodyctl register", 0, p.waitFor());
		return number;
	}

	static void await(String event) throws InterruptedException {
		for (String e; (e = events.poll(10, TimeUnit.SECONDS)) != null;) {
			if (e.equals(event)) return;
		}
		throw new AssertionError("no event: " + event);
	}

	@Before
	public void setUp() throws Exception {
		XmppConfig.host = "localhost";
		XmppConfig.port = 15222;
		engine = XMPPEngine.createInstance(null, recorder);
		me = register("A1B2C3");
		engine.saveCredentials(me, "A1B2C3");
		events.clear();
	}

	@After
	public void tearDown() {
		engine.shutdown();
		if (peer != null) peer.disconnect();
	}

	void startPeer() throws Exception {
		peerNumber = register("D4E5F6");
		peer = new XMPPConnection(new ConnectionConfiguration("localhost", 15222));
		peer.connect();
		peer.login(peerNumber, "D4E5F6", "test");
		peer.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) { peerGot.add(packet); }
		}, null);
		peer.sendPacket(new Presence(Presence.Type.available));
	}

	<T extends Packet> T peerAwait(Class<T> type, String xmlPart) throws InterruptedException {
		for (Packet p; (p = peerGot.poll(10, TimeUnit.SECONDS)) != null;) {
			if (type.isInstance(p) && p.toXML().contains(xmlPart)) return type.cast(p);
		}
		throw new AssertionError("peer got no " + xmlPart);
	}

	@Test
	public void logsIn() throws Exception {
		assertTrue(engine.login());
		await("error 0");
		await("status 10");
		assertTrue(engine.isOnline());
	}

	@Test
	public void wrongPasswordFailsLogin() throws Exception {
		engine.saveCredentials(me, "WRONG");
		assertFalse(engine.login());
		String first = events.poll(10, TimeUnit.SECONDS);
		assertTrue(first, first.startsWith("error ") && !first.equals("error 0"));
		await("status 11");
		assertFalse(engine.isOnline());
	}

	@Test
	public void keepAliveLogsInAgainAfterADrop() throws Exception {
		assertTrue(engine.login());
		engine.getConnectionAdapter().getConnection().disconnect();
		events.clear();
		long start = System.currentTimeMillis();
		engine.keepAlive();
		// no wait on the old connection's roster (Smack's 5 s reply timeout)
		assertTrue(System.currentTimeMillis() - start < 5000);
		await("status 11");
		await("status 10");
		assertTrue(engine.isOnline());
	}

	@Test
	public void textMessageWithReceiptsBothWays() throws Exception {
		startPeer();
		assertTrue(engine.login());
		Message out = new Message();
		out.setBody("hello");
		out.setPacketID("sms-1");
		assertEquals("sms-1", engine.sendChatMessage(peerNumber + "@localhost", out));
		Message got = peerAwait(Message.class, "hello");
		assertNotNull(got.getExtension("request", "urn:xmpp:receipts"));
		Message receipt = new Message(me + "@localhost", Message.Type.normal);
		receipt.addExtension(new DeliveryReceipt(got.getPacketID()));
		peer.sendPacket(receipt);
		await("receipt sms-1");

		Message in = new Message(me + "@localhost", Message.Type.chat);
		in.setBody("hi back");
		in.addExtension(new org.jivesoftware.smackx.packet.DeliveryReceiptRequest());
		peer.sendPacket(in);
		await("message hi back");
		assertTrue(peerAwait(Message.class, "urn:xmpp:receipts").toXML().contains(in.getPacketID()));
	}

	@Test
	public void friendRequestWithWordsThenBothRostersHoldEachOther() throws Exception {
		startPeer();
		assertTrue(engine.login());
		assertTrue(engine.addRosterEntry(peerNumber, "it is me"));
		Presence request = peerAwait(Presence.class, "subscribe");
		assertEquals(Presence.Type.subscribe, request.getType());
		assertEquals("it is me", request.getStatus());
		// the peer accepts and asks back; the engine answers a request from a contact it asked itself
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(me + "@localhost");
		peer.sendPacket(subscribed);
		Presence back = new Presence(Presence.Type.subscribe);
		back.setTo(me + "@localhost");
		peer.sendPacket(back);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			RosterEntry mine = engine.findRosterEntry(peerNumber + "@localhost");
			RosterEntry theirs = peer.getRoster().getEntry(me + "@localhost");
			if (mine != null && theirs != null && mine.getType() == RosterPacket.ItemType.both && theirs.getType() == RosterPacket.ItemType.both) return;
			Thread.sleep(100);
		}
		throw new AssertionError("rosters not mutual");
	}

	@Test
	public void requestFromStrangerGoesToListenerWithWords() throws Exception {
		startPeer();
		assertTrue(engine.login());
		Presence ask = new Presence(Presence.Type.subscribe);
		ask.setTo(me + "@localhost");
		ask.setStatus("add me please");
		peer.sendPacket(ask);
		await("request " + peerNumber + "@localhost add me please");
	}

	@Test
	public void vCardFieldSavedAndRead() throws Exception {
		startPeer();
		assertTrue(engine.login());
		assertTrue(engine.setMood("sunny"));
		assertTrue(engine.setNickname("Ann"));
		VCard seen = new VCard();
		seen.load(peer, me + "@localhost");
		assertEquals("sunny", seen.getField("MOOD"));
		assertEquals("Ann", seen.getNickName());
	}
}
