/*
 * Routes each packet received on an XMPP connection to an XMPPEngine handler, chosen by packet
 * class. Callers attach it with registerWith once the connection exists and detach it with
 * unregisterFrom. Both methods ignore a null connection.
 */
package com.garlero.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class XMPPPacketListener implements PacketListener {
	private PacketFilter filter;
	private XMPPEngine router;

	public XMPPPacketListener(XMPPEngine router) {
		this.router = router;
		filter = new AcceptAllPacketFilter(this);
	}

	public void registerWith(XMPPConnection connection) {
		if (connection != null)
			connection.addPacketListener(this, filter);
	}

	public void unregisterFrom(XMPPConnection connection) {
		if (connection != null)
			connection.removePacketListener(this);
	}

	public void processPacket(Packet packet) {

		// RosterPacket is tested before the other types. Presence packets other than subscribe are
		// dropped, and anything that is not a roster packet, message or presence goes to
		// handlePing.
		if (packet instanceof RosterPacket) {
			router.handleRosterPacket(packet);
		} else if (packet instanceof Message) {
			router.handleReceivedMessage(packet);
		} else if (packet instanceof Presence) {
			if (((Presence) packet).getType() == Presence.Type.subscribe) {
				router.handleSubscriptionRequest(packet);
			}
		} else {
			router.handlePing(packet);
		}
	}

}
