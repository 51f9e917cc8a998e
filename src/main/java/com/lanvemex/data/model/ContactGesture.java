package com.lanvemex.data.model;

import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;

/**
 * A contact bound to a drawn gesture (gesture dial). The name is the entry name in the gesture
 * library; the contact is looked up by number when it was not set.
 */
public class ContactGesture {
	private String name;
	private String number;
	private String imagePath;
	private transient Contact contact;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Contact getContact() {
		if (contact == null && number != null) {
			contact = ContactManager.getInstance().findAnyContact(number);
		}
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}
}
