package com.garlero.xmpp.pep;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;

// Smack 3.2.1's PubSubManager is final; nothing here used its methods, so this class stands alone.
public class PepSubManager {

	private List listeners = new ArrayList();
	private PacketFilter eventFilter;

	public PepSubManager(Connection con) {
		eventFilter = new PacketExtensionFilter("event",
				"http://jabber.org/protocol/pubsub#event");
		registerPacketListener(con);
	}

	// Notify all the listeners that an item has been received in a node.
	final void notifyListeners(String from, String node, List items) {
		for (PepListener listener : (List<PepListener>) listeners) {
			listener.onItems(from, node, items);
		}
	}

	private void registerPacketListener(Connection con) {

		con.addPacketListener(new PepPacketListener(this), eventFilter);
	}
}
