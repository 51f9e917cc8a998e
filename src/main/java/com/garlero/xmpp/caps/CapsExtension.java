/*
 * Holds the hash, node, ver and ext attributes of a caps element and writes them back out as a
 * single self-closing <c/> element.
 */
package com.garlero.xmpp.caps;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * XEP-0115 entity capabilities (&lt;c/&gt;), as CapsProvider reads it from presence.
 */
public class CapsExtension implements PacketExtension {
	/**
	 * A null attribute is left out of toXML.
	 */
	private String hash;
	private String node;
	private String ver;
	private String ext;

	public CapsExtension(String hash, String node, String ver) {
		this.hash = hash;
		this.node = node;
		this.ver = ver;
	}

	/**
	 * ext has no constructor parameter and stays null unless set.
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String getElementName() {
		return "c";
	}

	@Override
	public String getNamespace() {
		return "http://jabber.org/protocol/caps";
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder("<c xmlns=\"http://jabber.org/protocol/caps\"");
		if (hash != null) sb.append(" hash=\"").append(hash).append('"');
		if (node != null) sb.append(" node=\"").append(node).append('"');
		if (ver != null) sb.append(" ver=\"").append(ver).append('"');
		if (ext != null) sb.append(" ext=\"").append(ext).append('"');
		return sb.append("/>").toString();
	}
}
