/*
 * Holds one recipient's name and uid; both start as empty strings, not null.
 */
package com.garlero.xmpp.message;

public class Recipient {
	String name = "";
	String uid = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
