/*
 * Receives packets that PepSubManager's filter lets through and keeps only pubsub items events
 * whose element type is items. It passes the sender, node and item list to
 * PepSubManager.notifyListeners.
 */
package com.garlero.xmpp.pep;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.pubsub.EventElement;
import org.jivesoftware.smackx.pubsub.EventElementType;
import org.jivesoftware.smackx.pubsub.ItemsExtension;

class PepPacketListener implements PacketListener {

	final PepSubManager manager;

	PepPacketListener(PepSubManager manager) {
		this.manager = manager;
	}

	@Override
	public void processPacket(Packet packet) {
		// The cast result is used without a null test because PepSubManager registers this
		// listener behind a filter that requires this extension.
		EventElement event = (EventElement) packet.getExtension("event",
				"http://jabber.org/protocol/pubsub#event");
		if (event.getEventType() != EventElementType.items) {
			return;
		}

		ItemsExtension eventItem = (ItemsExtension) event.getEvent();

		if (eventItem.getItemsElementType() != ItemsExtension.ItemsElementType.items) {
			return;
		}

		List items = eventItem.getItems();
		manager.notifyListeners(packet.getFrom(), eventItem.getNode(), items);

	}
}
