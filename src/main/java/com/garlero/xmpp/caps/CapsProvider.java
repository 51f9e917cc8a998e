/*
 * Builds a CapsExtension from the ver, hash, node and ext attributes of the current start tag and
 * reads no child elements. An attribute that is absent comes through as null.
 */
package com.garlero.xmpp.caps;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class CapsProvider implements PacketExtensionProvider {

	public CapsProvider() {
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) {
		String version = parser.getAttributeValue("", "ver");
		String hash = parser.getAttributeValue("", "hash");
		String node = parser.getAttributeValue("", "node");
		String ext = parser.getAttributeValue("", "ext");
		CapsExtension capsextension = new CapsExtension(hash, node, version);
		capsextension.setExt(ext);
		return capsextension;
	}
}
