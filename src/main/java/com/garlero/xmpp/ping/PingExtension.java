/*
 * Ping IQ whose child is <ping xmlns="urn:xmpp:ping"/>, except a RESULT, which has no child.
 */
package com.garlero.xmpp.ping;

import org.jivesoftware.smack.packet.IQ;

public class PingExtension extends IQ {

	public PingExtension() {

	}

	@Override
	public String getChildElementXML() {
		if (getType() == Type.RESULT)
			return null;
		else
			return "<ping xmlns=\"urn:xmpp:ping\" />";
	}

}
