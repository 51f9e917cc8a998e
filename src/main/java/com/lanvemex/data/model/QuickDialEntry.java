package com.lanvemex.data.model;

import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;

/**
 * One-key dial: the number called by a long press on key num (0-9). A null phone clears the key.
 */
public class QuickDialEntry {
	private int num;
	private String phone;

	public QuickDialEntry(int num, String phone) {
		this.num = num;
		this.phone = phone;
	}

	public int getNum() {
		return num;
	}

	public String getPhone() {
		return phone;
	}

	public Contact getContact() {
		return phone == null ? null : ContactManager.getInstance().findAnyContact(phone);
	}
}
