/*
 * Keeps the app's in-memory contacts in two lists. Local phone-book entries (type caller) are read
 * from the Android contacts provider. Roster contacts (type callee) are built from XMPP roster
 * entries or loaded from the DBManager store. Local contacts are indexed by normalized phone
 * number in phoneIndex and roster contacts by account number in rosterIndex, and each list has its
 * own read-write lock. A local and a roster contact sharing a raw number are paired, with profile
 * fields copied between them, while a phone entry whose number is a roster account number is
 * parked in pendingContacts. Favorites are stored as number keys and resolved to contacts by
 * refreshFavorites after the lists change, and lookups return null until localLoaded or
 * rosterLoaded is set by a load.
 */
package com.lanvemex.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;
import com.lanvemex.net.ApiClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;

public class ContactManager {
	private static ContactManager instance = null;
	/**
	 * DBManager singleton used to persist roster contacts, star keys and deletions.
	 */
	DBManager store = DBManager.getInstance();
	// Guards localContacts.
	private ReentrantReadWriteLock.ReadLock localReadLock;
	private ReentrantReadWriteLock.WriteLock localWriteLock;
	// Guards rosterContacts.
	private ReentrantReadWriteLock.ReadLock rosterReadLock;
	private ReentrantReadWriteLock.WriteLock rosterWriteLock;
	/**
	 * Orders localContacts and the merged list returned by getAllContacts.
	 */
	private Comparator nameComparator = new ContactComparator(this);
	private Comparator rosterComparator = new SpecialFirstComparator(this);
	/**
	 * Resolved favorite Contact objects; canAddFavorite caps their count at six.
	 */
	private ArrayList favorites = new ArrayList();
	/**
	 * Number keys of starred contacts as read from the store; refreshFavorites rebuilds favorites
	 * from these keys.
	 */
	private ArrayList favoriteKeys = new ArrayList();
	private ArrayList localContacts = new ArrayList();
	/**
	 * Set only by the reload methods; until then findLocalContact, getAllContacts and
	 * getPhoneContacts see no local contacts.
	 */
	private boolean localLoaded;
	private ArrayList rosterContacts = new ArrayList();
	private boolean rosterLoaded;
	/**
	 * Phone-book contacts kept out of localContacts because their number is a roster account
	 * number; they return to the local list through mergePendingIntoLocal, restorePendingContacts
	 * or removeRosterContact.
	 */
	private ArrayList pendingContacts = new ArrayList();
	/**
	 * Incoming CallStatus records made by loadRoster for roster entries whose subscription is not
	 * mutual.
	 */
	private ArrayList callRecords = new ArrayList();
	/**
	 * Normalized phone number to local Contact; loadLocalContacts also uses it to drop duplicate
	 * numbers.
	 */
	private ConcurrentHashMap phoneIndex = new ConcurrentHashMap();
	/**
	 * Roster account number (getNumber) to roster Contact, matched exactly with no normalization.
	 */
	private ConcurrentHashMap rosterIndex = new ConcurrentHashMap();
	/**
	 * Search caches map a search key to its filtered list; they go stale when a list changes until
	 * clearSearchCaches runs.
	 */
	private HashMap searchCache = new HashMap();
	private HashMap localSearchCache = new HashMap();
	private HashMap rosterSearchCache = new HashMap();
	/**
	 * Set while the system contact editor is being launched; this class clears it only when the
	 * launch throws.
	 */
	public static boolean isInserting = false;

	/**
	 * Returns the manager's own instance for the contact: callers are looked up in phoneIndex and
	 * callees in rosterIndex, both by call number; any other type or null gives null.
	 */
	public synchronized Contact findByEntry(Contact contact) {
		Contact found = null;
		if (contact != null) {
			if (contact.isCaller()) {
				found = findLocalContact(contact.getCallNumber());
			} else if (contact.isCallee()) {
				found = findRosterContact(contact.getCallNumber());
			}
		}
		return found;
	}

	/**
	 * Contacts with an empty name sort last, names with a letter first come before others, and the
	 * rest compare ignoring case. For example, "bob" against "Alice" gives 1, and "9Kim" against
	 * "Alice" also gives 1 because of the letter rule.
	 */
	int compareContacts(Contact first, Contact second) {
		int result = 0;
		String firstName = TextUtils.isEmpty(first.getDisplayText()) ? ""
				: first.getBestName();
		String secondName = TextUtils.isEmpty(second.getDisplayText()) ? ""
				: second.getBestName();
		if ((TextUtils.isEmpty(firstName)) && (!TextUtils.isEmpty(secondName))) {
			result = 1;
		} else if ((!TextUtils.isEmpty(firstName)) && (TextUtils.isEmpty(secondName))) {
			result = -1;
		} else if ((!TextUtils.isEmpty(firstName)) && (!TextUtils.isEmpty(secondName))) {
			// Names starting with a letter come first.
			if ((!CommonUtil.isAlphabetic(firstName.substring(0, 1)))
					&& (CommonUtil.isAlphabetic(secondName.substring(0, 1)))) {
				result = 1;
				return result;
			}
			if ((CommonUtil.isAlphabetic(firstName.substring(0, 1)))
					&& (!CommonUtil.isAlphabetic(secondName.substring(0, 1)))) {
				result = -1;
				return result;
			}
			if (firstName.compareToIgnoreCase(secondName) == 0) {
				result = 0;
			} else if (firstName.compareToIgnoreCase(secondName) < 0) {
				result = -1;
			} else if (firstName.compareToIgnoreCase(secondName) > 0) {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Pairs a new local contact with the roster. If the raw number is a roster account number, the
	 * local entry is parked as pending, the roster contact takes its display text, and the method
	 * returns false. Otherwise the roster list is scanned by raw number, and on a match the roster
	 * profile fields are copied onto the local contact and it returns true; with no match the
	 * local contact is reset.
	 */
	private boolean mergeWithRoster(Contact contact) {
		boolean merged = true;
		if (contact != null) {
			String rawNumber = contact.getRawNumber();
			Contact rosterContact = findRosterContact(rawNumber);
			if (rosterContact == null) {
				this.rosterReadLock.lock();
				Iterator iterator = this.rosterContacts.iterator();
				while (iterator.hasNext()) {
					Contact candidate = (Contact) iterator.next();
					if (TextUtils.equals(candidate.getRawNumber(), rawNumber)) {
						rosterContact = candidate;
						break;
					}
				}
				this.rosterReadLock.unlock();
				if (rosterContact != null) {
					rosterContact.setExpanded(true);
					rosterContact.setDisplayName(contact.getDisplayName());
					contact.setExpanded(true);
					contact.setMarked(rosterContact.isMarked());
					contact.setNumber(rosterContact.getNumber());
					contact.setNickname(rosterContact.getNickname());
					contact.setRemarkName(rosterContact.getRemarkName());
					contact.setAlias(rosterContact.getAlias());
					contact.setGender(rosterContact.getGender());
					contact.setMemo(rosterContact.getMemo());
					contact.setCompany(rosterContact.getCompany());
					contact.setStarred(rosterContact.isStarred());
				} else {
					contact.reset();
					merged = false;
				}
			} else {
				movePendingContact(contact);
				rosterContact.setDisplayName(contact.getDisplayText());
				merged = false;
			}
		} else {
			merged = false;
		}
		return merged;
	}

	/**
	 * Pairs a roster contact with local data. A local entry whose number equals the roster account
	 * number is first parked as pending so the same person is not listed twice. A local entry
	 * matching the raw number then gives its name and star to the roster contact and receives the
	 * roster profile fields. Without a match the roster contact is reset and takes a pending
	 * entry's name if one exists. Before local contacts load, findLocalContact returns null, so
	 * every call takes the reset path.
	 */
	private boolean syncContactFields(Contact contact) {
		boolean synced = true;
		if (contact != null) {
			String number = contact.getNumber();
			String rawNumber = contact.getRawNumber();
			movePendingContact(findLocalContact(number));
			Contact localContact = findLocalContact(rawNumber);
			if (localContact != null) {
				contact.setExpanded(true);
				contact.setDisplayName(localContact
						.getDisplayName());
				contact.setStarred(localContact.isStarred());
				localContact.setExpanded(true);
				localContact.setMarked(contact.isMarked());
				localContact.setNumber(number);
				localContact.setNickname(contact.getNickname());
				localContact.setRemarkName(contact.getRemarkName());
				localContact.setAlias(contact.getAlias());
				localContact.setGender(contact.getGender());
				localContact.setMemo(contact.getMemo());
				localContact.setCompany(contact.getCompany());
			} else {
				contact.reset();
				Contact pending = findPendingContact(number);
				if (pending != null) {
					contact.setDisplayName(pending.getDisplayText());
				}

				synced = false;
			}
		} else {
			synced = false;
		}
		return synced;
	}

	/**
	 * Walks favoriteKeys in order, starring each resolved contact and its paired contact with the
	 * key as primary number. Keys that resolve to nothing are skipped but stay in favoriteKeys, so
	 * they come back once that contact loads.
	 */
	private boolean refreshFavorites() {
		ArrayList list = new ArrayList();
		Iterator iterator = this.favoriteKeys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Contact contact = findAnyContact(key);
			if (contact != null) {
				contact.setStarred(true);
				contact.setPrimaryNumber(key);
				Contact paired = findPairedContact(contact);
				if (paired != null) {
					paired.setStarred(true);
					paired.setPrimaryNumber(key);
				}
				list.add(contact);
			}
		}
		// Clears the old list object before replacing it, so copies already returned by
		// getFavorites are unaffected.
		this.favorites.clear();
		this.favorites = list;
		return true;
	}

	/**
	 * Unstars every roster contact; reloadAllContacts runs this before refreshFavorites re-stars
	 * those still keyed.
	 */
	private void resetRosterFlags() {
		if ((this.rosterLoaded) && (this.rosterContacts != null)) {
			Iterator iterator = this.rosterContacts.iterator();
			while (iterator.hasNext()) {
				((Contact) iterator.next()).setStarred(false);
			}
		}
	}

	/**
	 * Reads every phone row (number in data1, plus display_name) into new caller contacts and
	 * indexes each in phoneIndex as it goes. Numbers lose "-", spaces and "+" and then pass
	 * through stripCountryCode; for example "+1 555-0100" becomes "15550100" before that step. A
	 * number already in phoneIndex is skipped, so callers must clear the index first. A null
	 * cursor gives an empty list, and an exception keeps the rows read so far.
	 */
	public ArrayList loadLocalContacts(Context context) {
		ArrayList contacts = null;
		if (context == null) {
			context = UApplication.getInstance().getApplicationContext();
		}
		contacts = new ArrayList();
		String[] projection = { "data1", "display_name" };
		Cursor cursor = null;
		if ((cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, null)) == null) {
			return contacts;
		}
		try {
			String name;
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				name = cursor.getString(1);
				if (!TextUtils.isEmpty(number)) {
					number = number.replace("-", "").replace(" ", "")
							.replace("+", "");

					number = CommonUtil.stripCountryCode(number);
					if (!TextUtils.isEmpty(number)) {
						if (TextUtils.isEmpty(name)) {
							name = number;
						}
						if (!this.phoneIndex.containsKey(number)) {
							Contact contact = new Contact(Contact.TYPE_CALLER);
							contact.setDisplayName(name);
							contact.setRawNumber(number);
							this.phoneIndex.put(number, contact);
							contacts.add(contact);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Builds caller contacts for one picked contact URI, one per phone number not already in
	 * phoneIndex, without adding them to the index. It returns null when the context or URI is
	 * null, and otherwise a list that may be empty.
	 */
	public ArrayList loadContactByUri(Context context, Uri uri) {
		ArrayList result = null;
		ArrayList contacts = new ArrayList(1);
		if ((context != null) && (uri != null)) {
			try {
				Cursor contactCursor = context.getContentResolver().query(uri, null, null, null, null);
				try {
				if ((contactCursor != null) && contactCursor.moveToFirst()) {
					long contactId = contactCursor.getLong(contactCursor.getColumnIndex("_id"));
					String name = contactCursor.getString(contactCursor.getColumnIndex("display_name"));
					if (contactCursor.getColumnIndex("has_phone_number") > 0) {
						Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
						if (phoneCursor != null) {
							try {
							while (phoneCursor.moveToNext()) {
								String phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
								if (!TextUtils.isEmpty(phone)) {
									String number = phone.replace("-", "").replace(" ", "").replace("+", "");

									number = CommonUtil.stripCountryCode(number);
									if ((!TextUtils.isEmpty(number)) && (!this.phoneIndex.containsKey(number))) {
										// Once an empty name falls back to a number it keeps that
										// value, so with numbers "100" and "200" both contacts are
										// named "100".
										if (TextUtils.isEmpty(name)) {
											name = number;
										}
										Contact contact = new Contact(Contact.TYPE_CALLER);
										contact.setDisplayName(name);
										contact.setRawNumber(number);
										contacts.add(contact);
									}
								}
							}
							} finally {
								phoneCursor.close();
							}
						}
					}
				}
				} finally {
					if (contactCursor != null) {
						contactCursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = contacts;
		}
		return result;
	}

	/**
	 * An empty key clears all three caches and returns a fresh merged list; any other key filters
	 * through searchCache.
	 */
	public ArrayList searchContacts(String key) {
		ArrayList result = null;
		if (TextUtils.isEmpty(key)) {
			clearSearchCaches();
			result = getAllContacts();
		} else {
			result = filterBySearchKey(null, this.searchCache, key);
		}
		return result;
	}

	/**
	 * The dial pad's search: contacts whose number or name holds the key, each as a call log of
	 * its number, then calls with numbers not in the contacts.
	 */
	public List<Object> search(String key) {
		List<Object> result = new ArrayList<Object>();
		for (Object contact : searchContacts(key)) {
			CallLog2 log = new CallLog2();
			log.setNumber(((Contact) contact).getCallNumber());
			log.setContact((Contact) contact);
			result.add(log);
		}
		// Calls already linked to a contact are skipped because contact rows are listed above. The
		// number match is a substring test, so an empty key adds every unlinked call.
		for (Object log : CallLogManager.getInstance().getRecentRecords()) {
			if (((CallLog2) log).getContact() == null && ((CallLog2) log).getNumber().contains(key)) {
				result.add(log);
			}
		}
		return result;
	}

	/**
	 * The caller type searches the local list and every other type searches the roster. An empty
	 * key clears all caches and returns the manager's own list object rather than a filtered copy.
	 */
	public ArrayList searchContactsByType(String key, int type) {
		ArrayList result = null;
		if (type == Contact.TYPE_CALLER) {
			result = this.localContacts;
		} else {
			result = this.rosterContacts;
		}
		if (TextUtils.isEmpty(key)) {
			clearSearchCaches();
		} else {
			HashMap cache;
			if (type == Contact.TYPE_CALLER) {
				cache = this.localSearchCache;
			} else {
				cache = this.rosterSearchCache;
			}
			result = filterBySearchKey(result, cache, key);
		}
		return result;
	}

	/**
	 * A cached result for the exact key is returned as is. Otherwise the list is filtered with
	 * matchesAnyField and cached under the key. For "ab" the source is the cached "a" result if
	 * present, else the given source, else getAllContacts.
	 */
	public ArrayList filterBySearchKey(ArrayList source,
			HashMap cache, String key) {
		ArrayList result = null;
		result = (ArrayList) cache.get(key);
		if (result == null) {
			// Narrow down from the cached result of the key without its last character.
			if (key.length() > 1) {
				result = (ArrayList) cache
						.get(key.substring(0, key.length() - 1));
			}
			if (result == null) {
				if (source == null) {
					source = getAllContacts();
				}
			} else {
				source = result;
			}
			result = new ArrayList();
			Iterator iterator = source.iterator();
			while (iterator.hasNext()) {
				Contact contact = (Contact) iterator.next();
				if (contact.matchesAnyField(key)) {
					result.add(contact);
				}
			}
			cache.put(key, result);
		}
		return result;
	}

	/**
	 * Optionally sorts the roster in place under the write lock, then returns a new list holding
	 * the same Contact objects.
	 */
	public synchronized ArrayList getRosterContacts(boolean sort) {
		ArrayList list = new ArrayList();
		if (sort) {
			this.rosterWriteLock.lock();
			Collections.sort(this.rosterContacts, this.rosterComparator);
			this.rosterWriteLock.unlock();
		}
		this.rosterReadLock.lock();
		list.addAll(this.rosterContacts);
		this.rosterReadLock.unlock();
		return list;
	}

	/**
	 * Opens the system insert-contact screen with request code 1, passing the name and phone
	 * extras only when they are non-null.
	 */
	public void openInsertContactEditor(Activity activity,
			String name, String phone) {
		try {
			isInserting = true;
			Intent intent = new Intent("android.intent.action.INSERT",
					Uri.parse("content://com.android.contacts/contacts"));
			intent.putExtra("finishActivityOnSaveCompleted", true);
			if (name != null) {
				intent.putExtra("name", name);
			}
			if (phone != null) {
				intent.putExtra("phone", phone);
			}
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			isInserting = false;
		} catch (Exception e) {
			e.printStackTrace();
			isInserting = false;
		}
	}

	/**
	 * Takes the given list as the roster itself. The index is rebuilt and the list sorted under
	 * the write lock, and then favorites are refreshed so stars land on the new objects.
	 */
	public synchronized void setRosterContacts(ArrayList contacts) {
		this.rosterWriteLock.lock();
		this.rosterContacts = contacts;
		rebuildRosterIndex();
		Collections.sort(this.rosterContacts, this.rosterComparator);
		this.rosterWriteLock.unlock();
		this.rosterLoaded = true;
		refreshFavorites();
	}

	/**
	 * Rebuilds the roster from XMPP entries. mergePendingIntoLocal runs first so local entries are
	 * unparked and unpaired before syncContactFields pairs them again with the new roster. The
	 * account number is the user id before "@", and the user's own number is skipped. Mutual
	 * ("both") entries become callee contacts, and other entries whose phone matches a local
	 * contact are appended to callRecords, which this method never clears.
	 */
	public void loadRoster(Collection entries) {
		if (entries != null) {
			mergePendingIntoLocal();
			Collection rosterList = new ArrayList<Contact>();
			String ownNumber = Prefs.getNumber();
			String number = null;
			CallStatus callStatus = null;
			Iterator iterator = entries.iterator();
			while (iterator.hasNext()) {
				RosterEntry entry = (RosterEntry) iterator.next();
				number = CommonUtil.getNameBeforeAt(entry.getUser());
				if ((!TextUtils.isEmpty(number)) && (!number.equals(ownNumber))) {
					String name = entry.getName();
					String phone = entry.getPhone();
					if (entry.getType().equals(RosterPacket.ItemType.both)) {
						Contact contact = new Contact(Contact.TYPE_CALLEE);
						contact.setNumber(number);
						// The number 95013790000 skips the remark, raw number and local pairing
						// and instead gets a fixed display name and alias and is pinned.
						if (!number.equals("95013790000")) {
							contact.setRemarkName(name);
							contact.setRawNumber(phone);
							// rosterIndex still holds the previous roster at this point, because
							// setRosterContacts rebuilds it only afterwards. A known number carries
							// over its profile fields, stick time and do-not-disturb and is marked
							// pinned.
							Contact cached = (Contact) this.rosterIndex.get(number);
							if (cached != null) {
								contact.setPinned(true);
								contact.setNickname(cached.getNickname());
								contact.setAlias(cached.getAlias());
								contact.setCompany(cached.getCompany());
								contact.setGender(cached.getGender());
								contact.setMemo(cached.getMemo());
								contact.setStickTime(cached.getStickTime());
								contact.setDoNotDisturb(cached.isDoNotDisturb());
							} else {
								contact.setPinned(false);
							}

							syncContactFields(contact);
						} else {
							contact.setPinned(true);
							contact.setDisplayName("Acme小秘书");
							contact.setAlias("欢迎使用Acme!");
						}
						rosterList.add(contact);
					} else {
						// Subscription not mutual yet: record it as a pending request.
						Contact localContact = findLocalContact(phone);
						if (localContact != null) {
							callStatus = new CallStatus();
							callStatus.setContactName(localContact
									.getDisplayText());
							callStatus
									.setType(CallStatus.TYPE_INCOMING);
							callStatus.setState(CallStatus.STATE_IDLE);
							callStatus.setTimestamp(System
									.currentTimeMillis());
							callStatus.setPhoneNumber(number);
							callStatus.setLocation(phone);
							callRecords.add(callStatus);
						}
					}
				}
			}
			setRosterContacts((ArrayList<Contact>) rosterList);
		}
	}

	/**
	 * Callers pair by account number in the roster and callees by raw number in the local index;
	 * other types give null.
	 */
	public Contact findPairedContact(Contact contact) {
		Contact paired = null;
		if (contact.isCaller()) {
			paired = findRosterContact(contact.getNumber());
		} else if (contact.isCallee()) {
			paired = findLocalContact(contact.getRawNumber());
		}
		return paired;
	}

	/**
	 * Normalizes the number with stripCountryCode so it matches the keys written by
	 * loadLocalContacts.
	 */
	public Contact findLocalContact(String number) {
		Contact contact = null;
		if (this.localLoaded) {
			number = CommonUtil.stripCountryCode(number);
			if (!TextUtils.isEmpty(number)) {
				contact = (Contact) this.phoneIndex.get(number);
			}
		}

		return contact;

	}

	public boolean isLocalLoaded() {
		return this.localLoaded;
	}

	/**
	 * Uploads only when local contacts have loaded and the recommend preference is on. A list of
	 * 250 goes in three batches: offsets 0, 100 and 200 with counts 100, 100 and 50. An empty list
	 * sends nothing and returns true, while any exception stops the remaining batches and returns
	 * false.
	 */
	public boolean uploadContacts(ArrayList contacts) {
		boolean uploaded = false;
		if ((this.localLoaded) && (Prefs.isRecommendContact())) {
			try {
				String ownNumber = Prefs.getNumber();
				int offset = 0;
				int total = contacts.size();
				int count = 0;
				// Upload in batches of at most 100 contacts.
				while (offset < total) {
					count = total - offset >= 100 ? 100 : total - offset;

					ApiClient.getInstance().uploadContacts(false, ownNumber,
							contacts, offset, count);
					offset += count;
				}
				uploaded = true;
			} catch (Exception e) {
				uploaded = false;
				e.printStackTrace();
			}
		}
		return uploaded;
	}

	public Contact findRosterContact(String number) {
		Contact contact = null;
		if (this.rosterLoaded) {
			if (!TextUtils.isEmpty(number)) {
				contact = (Contact) this.rosterIndex.get(number);
			}
		}

		return contact;
	}

	public boolean isRosterLoaded() {
		return this.rosterLoaded;
	}

	/**
	 * Re-pairs the contact with local data and hands it to the store's asynchronous insert; the
	 * number 95013790000 is refused and the method returns false.
	 */
	public boolean deleteContact(Contact contact) {
		boolean done = false;
		if ((contact != null) && (!contact.matchesAnyNumber("95013790000"))) {
			syncContactFields(contact);
			this.store.asyncInsertContact(contact);
			done = true;
		}

		return done;
	}

	/**
	 * Copies only the nickname onto the roster instance with the same account number and onto its
	 * paired local contact, then persists the roster instance. It returns null when the number is
	 * not in the roster.
	 */
	public Contact updateContact(Contact contact) {
		Contact rosterContact = null;
		if (contact != null) {
			String number = contact.getNumber();
			String nickname = contact.getNickname();
			rosterContact = findRosterContact(number);
			if (rosterContact != null) {
				rosterContact.setNickname(nickname);
				Contact paired = findPairedContact(rosterContact);
				if (paired != null) {
					paired.setNickname(nickname);
				}
				this.store.asyncInsertContact(rosterContact);
			}
		}
		return rosterContact;
	}

	/**
	 * Checks the roster index before the local one, so a number present in both resolves to the
	 * roster contact.
	 */
	public synchronized Contact findAnyContact(String number) {
		Contact contact = null;
		if (!TextUtils.isEmpty(number)) {
			contact = (Contact) this.rosterIndex.get(number);
			if (contact == null) {
				contact = findLocalContact(number);
			}
		}

		return contact;
	}

	public void clearSearchCaches() {
		this.searchCache.clear();
		this.localSearchCache.clear();
		this.rosterSearchCache.clear();
	}

	/**
	 * Linear scan using CommonUtil.isSameNumber rather than exact equality; returns the first
	 * match.
	 */
	public Contact findPendingContact(String number) {
		Iterator iterator = this.pendingContacts.iterator();
		while (iterator.hasNext()) {
			Contact pending = (Contact) iterator.next();
			if (CommonUtil.isSameNumber(pending.getRawNumber(),
					number))
				return pending;
		}
		return null;
	}

	/**
	 * Returns a new list of local contacts plus roster contacts that are not selected. It is
	 * sorted only when the roster is loaded, because the local list alone is already kept in
	 * nameComparator order.
	 */
	public synchronized ArrayList getAllContacts() {
		ArrayList list = new ArrayList();
		if (this.localLoaded) {
			this.localReadLock.lock();
			list.addAll(this.localContacts);
			this.localReadLock.unlock();
		}
		if (this.rosterLoaded) {
			this.rosterReadLock.lock();
			Iterator iterator = this.rosterContacts.iterator();
			while (iterator.hasNext()) {
				Contact contact = (Contact) iterator.next();
				if (!contact.isSelected()) {
					list.add(contact);
				}
			}
			this.rosterReadLock.unlock();
			Collections.sort(list, nameComparator);
		}
		return list;

	}

	/**
	 * Ignores numbers already indexed or pending. If the number is a roster account number, the
	 * contact is parked as pending and lends its name to the roster contact; otherwise it is
	 * paired by raw number and inserted into the index and the sorted list.
	 */
	public void addLocalContact(Contact contact) {
		if ((this.localLoaded) && (contact != null)) {
			String rawNumber = contact.getRawNumber();
			if ((this.phoneIndex.get(rawNumber) == null) && (!hasPendingContact(rawNumber))) {
				Contact rosterContact = findRosterContact(rawNumber);
				if (rosterContact != null) {
					rosterContact.setDisplayName(contact.getDisplayText());
					this.pendingContacts.add(contact);
				} else {
					mergeWithRoster(contact);
					this.phoneIndex.put(rawNumber, contact);
					this.localWriteLock.lock();
					this.localContacts.add(contact);
					Collections.sort(this.localContacts, this.nameComparator);
					this.localWriteLock.unlock();
				}
			}
		}
	}

	/**
	 * Collects local contacts with no account number whose raw number CommonUtil.isMobileNumber
	 * accepts; before loading it returns an empty list.
	 */
	public ArrayList getPhoneContacts() {
		ArrayList list;
		if (!this.localLoaded) {
			list = new ArrayList();
		} else {
			list = new ArrayList();
			this.localReadLock.lock();
			Iterator iterator = this.localContacts.iterator();
			while (iterator.hasNext()) {
				Contact contact = (Contact) iterator.next();
				if ((!contact.hasNumber()) && (CommonUtil.isMobileNumber(contact.getRawNumber()))) {
					list.add(contact);
				}
			}
			this.localReadLock.unlock();
		}
		return list;
	}

	public boolean hasPendingContact(String number) {
		Iterator iterator = this.pendingContacts.iterator();
		while (iterator.hasNext()) {
			Contact pending = (Contact) iterator.next();
			if (CommonUtil.isSameNumber(pending.getRawNumber(),
					number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keyed by account number, so a number already indexed returns false. The contact is paired
	 * before indexing, appended without re-sorting, and persisted.
	 */
	public boolean addRosterContact(Contact contact) {
		boolean added = false;
		if ((this.rosterLoaded) && (contact != null)) {
			String number = contact.getNumber();
			if (this.rosterIndex.get(number) == null) {
				syncContactFields(contact);
				this.rosterIndex.put(number, contact);
				this.rosterWriteLock.lock();
				this.rosterContacts.add(contact);
				this.rosterWriteLock.unlock();
				this.store.asyncInsertContact(contact);
				added = true;

			}

		}

		return added;
	}

	/**
	 * Returns the live list, so callers see and make later changes.
	 */
	public synchronized ArrayList getCallRecords() {
		if (this.callRecords == null) {
			this.callRecords = new ArrayList();
		}
		return this.callRecords;
	}

	/**
	 * Parks a local contact: it moves to pendingContacts and leaves localContacts and the index
	 * under its call number.
	 */
	public void movePendingContact(Contact contact) {
		if (contact != null) {
			this.pendingContacts.add(contact);
			this.localContacts.remove(contact);
			this.phoneIndex.remove(contact.getCallNumber());
		}
	}

	/**
	 * Removes the roster contact, resets its paired local contact, and returns any pending phone
	 * entry with that number to the sorted local list before deleting the number from the store.
	 * The number 95013790000 cannot be removed.
	 */
	public void removeRosterContact(String number) {
		if ((this.rosterLoaded) && (!TextUtils.isEmpty(number))
				&& (!TextUtils.isEmpty(number)) && (!number.equals("95013790000"))) {
			Contact rosterContact = (Contact) this.rosterIndex.get(number);
			if (rosterContact != null) {
				this.rosterIndex.remove(number);
				this.rosterWriteLock.lock();
				this.rosterContacts.remove(rosterContact);
				this.rosterWriteLock.unlock();
				Contact other = findPairedContact(rosterContact);
				if (other != null) {
					other.reset();
				}
				other = findPendingContact(number);
				if (other != null) {
					this.phoneIndex.put(number, other);
					this.localWriteLock.lock();
					this.localContacts.add(other);
					Collections.sort(this.localContacts, this.nameComparator);
					this.localWriteLock.unlock();
					this.pendingContacts.remove(other);
				}
				this.store.deleteContact(number);
			}
		}
	}

	/**
	 * Copies the roster under the read lock and hands the copy to ListSaveThread, and only when at
	 * least one roster contact exists.
	 */
	public synchronized void startSyncThread() {
		if ((this.rosterContacts != null) && (this.rosterContacts.size() >= 1)) {
			ArrayList list = new ArrayList();
			this.rosterReadLock.lock();
			list.addAll(this.rosterContacts);
			this.rosterReadLock.unlock();
			new ListSaveThread(this, list).start();
		}
	}

	/**
	 * The key is the account number when present, else the raw number. The manager's own instance
	 * and its pair are starred and the key is stored once. Only a contact not already listed by
	 * isSameContact is appended, which also triggers the store's asyncDeleteNumberLogs for the
	 * key. With six favorites the call does nothing.
	 */
	public void addFavorite(Contact contact) {
		if ((contact != null) && (canAddFavorite())) {
			String key = null;
			if (contact.hasNumber()) {
				key = contact.getNumber();
			} else {
				key = contact.getRawNumber();
			}

			Contact entry = findByEntry(contact);
			if (entry != null) {
				boolean isNew = true;
				entry.setStarred(true);
				entry.setPrimaryNumber(key);
				Contact paired = findPairedContact(entry);
				if (paired != null) {
					paired.setStarred(true);
					paired.setPrimaryNumber(key);
				}
				Iterator iterator = this.favorites.iterator();
				while (iterator.hasNext()) {
					Contact favorite = (Contact) iterator.next();
					if (favorite.isSameContact(entry)) {
						isNew = false;
					}
				}
				if (!this.favoriteKeys.contains(key)) {
					this.favoriteKeys.add(key);
				}
				if (isNew) {
					this.favorites.add(entry);
					this.store.asyncDeleteNumberLogs(key);
				}
			}
		}
	}

	public boolean isFavorite(String key) {
		boolean favorite = false;
		if (favoriteKeys != null) {
			favorite = favoriteKeys.contains(key);
		}
		return favorite;
	}

	/**
	 * Replaces the keys with the store's star list and resolves them against the current lists.
	 */
	public synchronized void loadFavorites() {
		this.favoriteKeys = this.store.getStarContacts();
		refreshFavorites();
	}

	/**
	 * Removes the first favorite matching by isSameContact together with both its raw and account
	 * numbers as keys. The break right after the removal keeps the iterator from advancing over
	 * the modified list. The pair is unstarred and the store entry deleted even when no favorite
	 * matched.
	 */
	public void removeFavorite(Contact contact) {
		if (contact != null) {
			Iterator iterator = this.favorites.iterator();
			while (iterator.hasNext()) {
				Contact favorite = (Contact) iterator.next();
				if (favorite.isSameContact(contact)) {
					favorite.setStarred(false);
					favorite.setPrimaryNumber("");
					this.favorites.remove(favorite);
					this.favoriteKeys.remove(contact.getRawNumber());
					this.favoriteKeys.remove(contact.getNumber());
					break;
				}
			}

			Contact paired = findPairedContact(contact);
			if (paired != null) {
				paired.setStarred(false);
				paired.setPrimaryNumber("");
			}
			this.store.deleteStarContact(contact);
		}
	}

	/**
	 * Matches by primary number; the key leaves favoriteKeys and the store even when no favorite
	 * matched it.
	 */
	public void removeFavoriteByKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			Iterator iterator = this.favorites.iterator();
			while (iterator.hasNext()) {
				Contact favorite = (Contact) iterator.next();
				if (favorite.matchesPrimaryNumber(key)) {
					favorite.setStarred(false);
					favorite.setPrimaryNumber("");
					this.favorites.remove(favorite);
					Contact paired = findPairedContact(favorite);
					if (paired != null) {
						paired.setStarred(false);
						paired.setPrimaryNumber("");
					}
					break;
				}
			}

			this.favoriteKeys.remove(key);
			this.store.deleteStarContactByNumber(key);

		}
	}

	/**
	 * Returns a new list, so callers can iterate while favorites change.
	 */
	public synchronized ArrayList getFavorites() {
		ArrayList list = new ArrayList();
		list.addAll(this.favorites);
		return list;
	}

	/**
	 * The index is cleared first because loadLocalContacts skips numbers already indexed;
	 * otherwise every number would be dropped. Pending contacts and pairings are left as they are.
	 */
	public synchronized void reloadLocalContacts() {
		this.localWriteLock.lock();
		this.phoneIndex.clear();
		this.localContacts = loadLocalContacts(null);
		Collections.sort(this.localContacts, this.nameComparator);
		this.localLoaded = true;
		this.localWriteLock.unlock();
	}

	/**
	 * Full reload in order: caches and pending entries are dropped, local contacts are reloaded,
	 * roster contacts are re-paired, roster stars are cleared, and favorites are re-applied to the
	 * fresh objects.
	 */
	public synchronized void reloadAllContacts() {
		clearSearchCaches();
		this.localWriteLock.lock();
		this.phoneIndex.clear();
		this.pendingContacts.clear();
		this.localContacts = loadLocalContacts(null);
		Collections.sort(this.localContacts, this.nameComparator);
		this.localLoaded = true;
		this.localWriteLock.unlock();
		refreshRosterContacts();
		resetRosterFlags();
		refreshFavorites();
	}

	/**
	 * Returns the live list object, which reloads replace with a new one.
	 */
	public synchronized ArrayList getLocalContacts() {
		if (this.localContacts == null) {
			this.localContacts = new ArrayList();
		}
		return this.localContacts;

	}

	/**
	 * Resets local contacts paired with the current roster, then moves pending entries into the
	 * index and local list. Entries whose number is already indexed are dropped, since the pending
	 * list is cleared in full.
	 */
	public synchronized void mergePendingIntoLocal() {
		this.rosterReadLock.lock();
		Iterator rosterIterator = this.rosterContacts.iterator();
		while (rosterIterator.hasNext()) {
			Contact rosterContact = (Contact) rosterIterator.next();
			Contact localContact = (Contact) this.phoneIndex
					.get(rosterContact.getRawNumber());
			if (localContact != null) {
				localContact.reset();
			}
		}
		this.rosterReadLock.unlock();
		this.localWriteLock.lock();
		Iterator pendingIterator = this.pendingContacts.iterator();
		while (pendingIterator.hasNext()) {
			Contact pending = (Contact) pendingIterator.next();
			String rawNumber = pending.getRawNumber();
			if (this.phoneIndex.get(rawNumber) == null) {
				this.phoneIndex.put(rawNumber, pending);
				this.localContacts.add(pending);
			}
		}
		this.pendingContacts.clear();
		Collections.sort(this.localContacts, this.nameComparator);
		this.localWriteLock.unlock();
	}

	/**
	 * Keys by account number; when two roster contacts share a number, the later one in the list
	 * wins.
	 */
	public synchronized void rebuildRosterIndex() {
		this.rosterIndex.clear();
		this.rosterReadLock.lock();
		Iterator iterator = this.rosterContacts.iterator();
		while (iterator.hasNext()) {
			Contact contact = (Contact) iterator.next();
			this.rosterIndex.put(contact.getNumber(),
					contact);
		}
		this.rosterReadLock.unlock();
	}

	/**
	 * refreshRosterContacts takes the roster write lock again and rebuildRosterIndex the read lock
	 * while this method holds the write lock. A ReentrantReadWriteLock lets the writing thread take
	 * both, so this does not deadlock. A null or empty store result returns false and leaves
	 * rosterLoaded unchanged.
	 */
	public synchronized boolean loadRosterFromStore() {
		boolean loaded = false;
		this.rosterWriteLock.lock();
		// The store result replaces the roster before the check, so an empty result still empties
		// the in-memory roster.
		this.rosterContacts = this.store.getContacts();
		if ((this.rosterContacts != null) && (this.rosterContacts.size() > 0)) {
			loaded = true;
			rebuildRosterIndex();
			this.rosterLoaded = true;
			refreshRosterContacts();
			Collections.sort(this.rosterContacts, this.rosterComparator);
		}
		this.rosterWriteLock.unlock();
		return loaded;
	}

	/**
	 * Passes the live local list, so batches read it while it may change.
	 */
	public boolean uploadLocalContacts() {
		return uploadContacts(getLocalContacts());
	}

	/**
	 * Needs both lists loaded. Every local contact is reset, then each roster contact except
	 * 95013790000 is paired again. The |= evaluates every call, and the roster is re-sorted only
	 * when at least one pairing succeeded, which is also the return value.
	 */
	public boolean refreshRosterContacts() {
		boolean isSync = false;
		if ((this.localLoaded) && (this.rosterLoaded)) {
			this.localReadLock.lock();
			Iterator iterator = this.localContacts.iterator();
			while (iterator.hasNext())
				((Contact) iterator.next()).reset();
			this.localReadLock.unlock();
			this.rosterWriteLock.lock();
			iterator = this.rosterContacts.iterator();
			while (iterator.hasNext()) {
				Contact contact = (Contact) iterator.next();
				if (!contact.getNumber().equals("95013790000")) {
					isSync |= syncContactFields(contact);
				}
			}
			if (isSync) Collections.sort(this.rosterContacts, this.rosterComparator);
			this.rosterWriteLock.unlock();
		}

		return isSync;
	}

	/**
	 * Returns every pending entry to the local list, re-sorts it, and indexes each entry by its
	 * call number.
	 */
	public void restorePendingContacts() {
		if (this.pendingContacts != null) {
			this.localContacts.addAll(this.pendingContacts);
			Collections.sort(this.localContacts, this.nameComparator);
			Iterator iterator = this.pendingContacts.iterator();
			while (iterator.hasNext()) {
				Contact pending = (Contact) iterator.next();
				this.phoneIndex.put(pending.getCallNumber(),
						pending);
			}
			this.pendingContacts.clear();
		}
	}

	public boolean canAddFavorite() {
		return this.favorites.size() < 6;
	}

	/**
	 * Resets local contacts and unparks pending ones, then empties favorites, roster, call records
	 * and the roster index. favoriteKeys and the local list are kept, and rosterLoaded goes false
	 * so roster lookups return null.
	 */
	public void clearAll() {
		Iterator iterator = this.localContacts.iterator();
		while (iterator.hasNext())
			((Contact) iterator.next()).reset();

		restorePendingContacts();
		this.favorites.clear();
		this.rosterContacts.clear();
		this.callRecords.clear();
		this.rosterIndex.clear();
		this.rosterLoaded = false;

	}

	/**
	 * Two independent read-write locks, one for the local list and one for the roster; both loaded
	 * flags start false.
	 */
	private ContactManager() {
		ReentrantReadWriteLock localLock = new ReentrantReadWriteLock();
		ReentrantReadWriteLock rosterLock = new ReentrantReadWriteLock();
		this.localReadLock = localLock.readLock();
		this.localWriteLock = localLock.writeLock();
		this.rosterReadLock = rosterLock.readLock();
		this.rosterWriteLock = rosterLock.writeLock();
		this.localLoaded = false;
		this.rosterLoaded = false;
	}

	/**
	 * Creates the single instance on first call; the method is synchronized on the class so only
	 * one instance is made.
	 */
	public static synchronized ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;

	}
}
