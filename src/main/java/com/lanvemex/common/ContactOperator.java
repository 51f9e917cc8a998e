package com.lanvemex.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;

/**
 * A number into the phone's contacts: a new contact or an existing one, through the system
 * editor (request 1); the caller's onActivityResult hands the editor's answer to handleResult.
 */
public class ContactOperator {

	public static void createContact(Activity activity, String name, String number) {
		ContactManager.getInstance().openInsertContactEditor(activity, name, number);
	}

	public static void addToLocal(String number, Activity activity) {
		ContactManager.getInstance().openInsertContactEditor(activity, null, number);
	}

	public static void addToExistContact(Activity activity, String name, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		if (!TextUtils.isEmpty(name)) {
			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		}
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		try {
			ContactManager.isInserting = true;
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			Logger.printError(e);
			ContactManager.isInserting = false;
		}
	}

	/** Each contact saved in the editor is announced as event 218. */
	public static void handleResult(Intent data, Activity activity) {
		ArrayList<Contact> contacts = ContactManager.getInstance().loadContactByUri(activity, data.getData());
		if (contacts != null) {
			for (Contact contact : contacts) {
				if (contact != null) {
					UCore.getInstance().dispatchEvent(218, contact);
				}
			}
		}
	}
}
