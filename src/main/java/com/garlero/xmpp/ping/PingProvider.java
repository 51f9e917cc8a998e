/*
 * Turns any incoming ping IQ into a new PingExtension without reading anything from the parser.
 */
package com.garlero.xmpp.ping;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PingProvider implements IQProvider {

	public PingProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return new PingExtension();
	}

}
