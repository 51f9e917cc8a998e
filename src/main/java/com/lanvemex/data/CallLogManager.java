/*
 * Keeps in-memory call history from two sources: records held by DBManager and rows of the Android
 * call log provider. Stored records load into a flat list, from which one per-number summary list
 * for all records and one for type 3 records are rebuilt. reloadLogs folds provider rows into two
 * maps keyed by the stripped number. getRecentRecords and getBlockedRecords merge each list with
 * its map and sort by PhotoCache.descendingComparator. Deletes update memory first, then storage
 * or the provider. Map entries carry contacts, display counts and subtypes only after refreshAll
 * runs updateNumberLogs and updateBlockedNumbers.
 */
package com.lanvemex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallLogManager {
	/**
	 * Created lazily in getInstance; every list and map below lives in this one object.
	 */
	private static CallLogManager instance = null;

	/**
	 * Set to true by deleteFromProvider and deleteByNumber whenever the provider reports at least
	 * one deleted row; nothing in this class sets it back to false.
	 */
	public static boolean providerChanged = false;
	private Uri callLogUri = Calls.CONTENT_URI;
	/**
	 * Replaced wholesale by loadRecords. replaceRecord's binary search assumes this list stays
	 * sorted by PhotoCache.descendingComparator.
	 */
	private ArrayList recentRecords = new ArrayList();// stored records
	private ArrayList groupedRecords = new ArrayList();// one entry per number
	private ArrayList blockedRecords = new ArrayList();// one entry per number,
														// type 3 only
	private Map recordsByNumber = new HashMap();
	/**
	 * Both maps hold provider summaries keyed by the stripped number and are filled only by
	 * reloadLogs. The map above keeps the newest row per number, with kind raised once for each
	 * further row; this one keeps a separate copy per number whose kind counts only that number's
	 * type 3 rows.
	 */
	private Map blockedByNumber = new HashMap();
	/**
	 * storage owns the stored records; contactResolver attaches contacts to summary entries.
	 */
	private DBManager storage = DBManager.getInstance();
	private ContactManager contactResolver = ContactManager.getInstance();
	private boolean loaded = false;

	private CallLogManager() {
	}
	
	static int counter=0;

	public static synchronized CallLogManager getInstance() {
		if (instance == null)
			instance = new CallLogManager();
		return instance;
	}

	/**
	 * Reads provider rows for one number, newest first, as CallLog2 records. A mode above 0 caps
	 * the row count and 0 returns every row. Returns null for an empty number and an empty list
	 * when the query yields no cursor; a read error is printed and the rows read so far are
	 * returned.
	 */
	private ArrayList queryLogs(String number, int mode) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		String hyphenNumber = "";
		String plainNumber = number;
		// When the number has special characters, the form from CommonUtil.removeSeparators is
		// queried too, through the IN clause below, so rows stored in either form match.
		if (CommonUtil.hasSpecialChars(plainNumber)) {
			hyphenNumber = CommonUtil.removeSeparators(plainNumber);
		}
		String[] projection = { Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE,
				Calls.DURATION, Calls.TYPE };
		final Context context = UApplication.getInstance();
		ArrayList records = new ArrayList();
		String sortOrder = Calls.DEFAULT_SORT_ORDER;
		// Calls.DEFAULT_SORT_ORDER sorts by date descending, so for example mode 5 keeps only the
		// five newest rows.
		if (mode > 0) {
			sortOrder += " limit " + mode;
		}
		Cursor cursor;
		if (!TextUtils.isEmpty(hyphenNumber)) {
			cursor = context.getContentResolver().query(callLogUri, projection,
					Calls.NUMBER + " in ( ?, ?) ",
					new String[] { plainNumber, hyphenNumber }, sortOrder);
		} else {
			cursor = context.getContentResolver().query(callLogUri, projection,
					Calls.NUMBER + "=? ", new String[] { plainNumber },
					sortOrder);
		}
		if (cursor == null) {
			return records;
		}
		try {
			while (cursor.moveToNext()) {
				String cacheNum = cursor.getString(0);
				if (!TextUtils.isEmpty(cacheNum)) {
					String cacheName = "";
					// A formatted number keeps its original text in the cached name field while
					// the number loses spaces, hyphens and plus signs; for example "+1 555-0100"
					// is stored as "15550100" with the original text as the cached name.
					if (CommonUtil.hasSpecialChars(cacheNum)) {
						cacheName = cacheNum;
						cacheNum = cacheNum.replace(" ", "").replace("-", "")
								.replace("+", "");
					}
					// Numbers shorter than three characters after stripping are dropped.
					if (cacheNum.length() >= 3) {
						CallLog2 log = new CallLog2();
						log.setState(0);
						log.setNumber(cacheNum);
						log.setCachedName(cacheName);
						log.setTimestamp(cursor.getLong(2));
						log.setDuration((int) cursor.getLong(3));
						int type = cursor.getInt(4);
						// provider call types mapped onto the app's type codes
						if (type == Calls.OUTGOING_TYPE) {
							log.setType(1);
						} else if (type == Calls.INCOMING_TYPE) {
							log.setType(2);
						} else if (type == Calls.MISSED_TYPE) {
							log.setType(3);
						} else {
							// Any provider type other than the three above is counted as type 1.
							log.setType(1);
						}
						records.add(log);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			cursor.close();
		}
		return records;
	}

	// mode 3 limits the delete to provider rows of type 3
	private void deleteFromProvider(ArrayList callLogNumbers, int accountID) {
		// Returns early on null or empty input, because an IN clause with no placeholders would be
		// invalid SQL.
		if (callLogNumbers == null || callLogNumbers.size() <= 0) {
			return;
		}
		// Adds one placeholder per number, with the numbers' string values as arguments; for
		// example three numbers give " number in ( ?,?,? ) ".
		StringBuilder idBuilder = new StringBuilder(" number in ( ");
		String[] args = new String[callLogNumbers.size()];
		for (int idx = 0; idx < callLogNumbers.size(); idx++) {
			idBuilder.append("?");
			args[idx] = String.valueOf(callLogNumbers.get(idx));
			if (idx == callLogNumbers.size() - 1) {
				idBuilder.append(" ) ");
			} else {
				idBuilder.append(",");
			}
		}
		if (accountID == 3) {
			idBuilder.append(" and type = " + String.valueOf(3));
		}
		Uri uri = Calls.CONTENT_URI;
		int del_num = UApplication.getInstance().getContentResolver()
				.delete(uri, idBuilder.toString(), args);
		Logger.logInfo("CallLogManager", "del num:" + del_num);
		if (del_num > 0)
			providerChanged = true;
	}

	/**
	 * Deletes provider rows whose number equals the given text exactly. Mode 3 restricts the
	 * delete to rows of type 3, and any other mode deletes all of them. A delete error is printed
	 * and leaves providerChanged untouched.
	 */
	private void deleteByNumber(String number, int mode) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		int res = 0;
		Uri uri = Calls.CONTENT_URI;
		Context context = UApplication.getInstance();
		try {
			if (mode != 3) {
				res = context.getContentResolver().delete(uri,
						Calls.NUMBER + "= ?", new String[] { number });
			} else {
				res = context
						.getContentResolver()
						.delete(uri,
								Calls.NUMBER
										+ "=? and type ="
										+ String.valueOf(3),
								new String[] { number });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (res > 0) {
			providerChanged = true;
		}
	}

	/**
	 * Removes stored records for each selected entry whose isAnswered is false; answered entries
	 * are left to removeRecords in the same handleDelete pass. A contact matches through any of
	 * its numbers, and otherwise the entry's own number is matched. Every matching flat record is
	 * removed, but only the first matching summary in each summary list. The collected numbers go
	 * to storage in one call at the end, with both getRawNumber and getNumber included for an
	 * expanded contact.
	 */
	private void removeListedRecords(ArrayList selected) {
		if (selected == null || selected.size() == 0) {
			return;
		}
		ArrayList pendingDeletes = new ArrayList();
		Iterator itr = selected.iterator();
		while (itr.hasNext()) {
			CallLog2 del_q = (CallLog2) itr.next();
			if (del_q.isAnswered()) {
				continue;
			}
			Contact contact = del_q.getContact();
			if (contact != null) {
				int i = 0;
				// The index advances only when nothing is removed, so the element shifted into the
				// freed slot is still checked.
				while (i < recentRecords.size()) {
					CallLog2 _history = (CallLog2) recentRecords.get(i);
					if (contact.matchesAnyNumber(_history.getNumber())) {
						recentRecords.remove(_history);
					} else {
						i++;
					}
				}
			} else {
				int i = 0;
				while (i < recentRecords.size()) {
					CallLog2 _history = (CallLog2) recentRecords.get(i);
					if (_history.matchesNumberOrLookup(del_q.getNumber(), false)) {
						recentRecords.remove(_history);
					} else {
						i++;
					}
				}
			}
			// Only the first matching summary is removed. The break also stops the iterator from
			// being advanced after the list changed underneath it, which ArrayList iterators
			// reject.
			Iterator itr_grouped = groupedRecords.iterator();
			while (itr_grouped.hasNext()) {
				CallLog2 _grouped = (CallLog2) itr_grouped.next();
				if (contact != null) {
					if (contact.matchesAnyNumber(_grouped.getNumber())) {
						groupedRecords.remove(_grouped);
						break;
					}
					// With a contact, a summary that does not match the contact is skipped without
					// trying the entry's own number.
					continue;
				}
				if (_grouped.matchesNumberOrLookup(del_q.getNumber(), false)) {
					groupedRecords.remove(_grouped);
					break;
				}
			}
			Iterator itr_blocked = blockedRecords.iterator();
			while (itr_blocked.hasNext()) {
				CallLog2 _blocked = (CallLog2) itr_blocked.next();
				if (contact != null) {
					if (contact.matchesAnyNumber(_blocked.getNumber())) {
						blockedRecords.remove(_blocked);
						break;
					}
					continue;
				}
				if (_blocked.matchesNumberOrLookup(del_q.getNumber(), false)) {
					blockedRecords.remove(_blocked);
					break;
				}
			}
			if (contact != null && contact.isExpanded()) {
				pendingDeletes.add(contact.getRawNumber());
				pendingDeletes.add(contact.getNumber());
			} else {
				pendingDeletes.add(del_q.getNumber());
			}
		}
		storage.deleteCallLogsByNumberListAll(pendingDeletes);
	}

	/**
	 * Type 3 counterpart of removeListedRecords, again only for entries whose isAnswered is false.
	 * It removes only type 3 flat records and the first matching type 3 summary, then deletes the
	 * collected numbers through deleteCallLogsByNumberList.
	 */
	private void removeBlockedRecords(ArrayList selected) {
		if (selected == null || selected.size() == 0) {
			return;
		}
		ArrayList numbersToDelete = new ArrayList();
		Iterator itr = selected.iterator();
		while (itr.hasNext()) {
			CallLog2 del_q = (CallLog2) itr.next();
			if (del_q.isAnswered()) {
				continue;
			}
			Contact contact = del_q.getContact();
			String number = del_q.getNumber();
			if (contact != null) {
				int i = 0;
				while (i < recentRecords.size()) {
					CallLog2 _history = (CallLog2) recentRecords.get(i);
					if (_history.getType() == 3
							&& contact.matchesAnyNumber(_history.getNumber())) {
						recentRecords.remove(_history);
					} else {
						i++;
					}
				}
			} else {
				int i = 0;
				while (i < recentRecords.size()) {
					CallLog2 _history = (CallLog2) recentRecords.get(i);
					if (_history.getType() == 3
							&& _history.matchesNumberOrLookup(number, false)) {
						recentRecords.remove(_history);
					} else {
						i++;
					}
				}
			}
			Iterator itr_blocked = blockedRecords.iterator();
			while (itr_blocked.hasNext()) {
				CallLog2 _blocked = (CallLog2) itr_blocked.next();
				if (contact != null) {
					if (contact.matchesAnyNumber(_blocked.getNumber())) {
						blockedRecords.remove(_blocked);
						break;
					}
					continue;
				}
				if (_blocked.matchesNumberOrLookup(del_q.getNumber(), false)) {
					blockedRecords.remove(_blocked);
					break;
				}
			}
			if (contact != null && contact.isExpanded()) {
				numbersToDelete.add(contact.getNumber());
				numbersToDelete.add(contact.getRawNumber());
			} else {
				numbersToDelete.add(number);
			}
		}
		// The all-types summaries are rebuilt only after the flat list is pruned, because their
		// display counts were summed from the removed records.
		rebuildGroupedList();
		storage.deleteCallLogsByNumberList(numbersToDelete);
	}

	/**
	 * Puts a copy of a type 3 record at the head of the type 3 summaries; records of other types
	 * are ignored. If a summary matches the clean number, the copy takes that summary's contact
	 * and its kind and display count plus one, and the old summary is dropped; for example a
	 * summary with 4 and 4 gives a head entry with 5 and 5. A contact is looked up only if none
	 * was inherited.
	 */
	private void addBlockedRecord(CallLog2 call_log) {
		if (call_log.getType() != 3) {
			return;
		}
		CallLog2 copy = new CallLog2(call_log);
		String number = copy.getCleanNumber();
		Iterator itr_blocked = blockedRecords.iterator();
		while (itr_blocked.hasNext()) {
			CallLog2 _blocked = (CallLog2) itr_blocked.next();
			if (_blocked.matchesNumberOrLookup(number, true)) {
				copy.setKind(_blocked.getKind() + 1);
				copy.setDisplayType(_blocked.getDisplayType() + 1);
				copy.setContact(_blocked.getContact());
				blockedRecords.remove(_blocked);
				break;
			}
		}
		if (copy.getContact() == null) {
			copy.setContact(contactResolver.findAnyContact(number));
		}
		blockedRecords.add(0, copy);
	}

	/**
	 * An expanded contact is queried by both getNumber and getRawNumber, and any other contact by
	 * getCallNumber. A null contact gives an empty list.
	 */
	public ArrayList getFilteredRecords(Contact contact) {
		ArrayList result = new ArrayList();
		if (contact == null) {
			return result;
		}
		if (contact.isExpanded()) {
			result = storage.queryCallLogsByNumbers(contact.getNumber(),
					contact.getRawNumber());
		} else {
			result = storage.getCallLogsByNumber(contact.getCallNumber());
		}
		return result;
	}

	/**
	 * Combines the contact's stored records with provider rows for search_num, or for the
	 * contact's call number when search_num is empty. If one side is null or empty, the other is
	 * returned as is; that result can be null when queryLogs got an empty number. Otherwise both
	 * sides go into a new list sorted by PhotoCache.descendingComparator.
	 */
	public ArrayList getSearchedRecords(Contact contact, String search_num) {
		if (contact == null) {
			return new ArrayList();
		}
		ArrayList siter_logs = getFilteredRecords(contact);
		ArrayList search_logs;
		if (!TextUtils.isEmpty(search_num)) {
			search_logs = queryLogs(search_num, 0);
		} else {
			search_logs = queryLogs(contact.getCallNumber(), 0);
		}
		if (siter_logs == null || siter_logs.size() == 0) {
			return search_logs;
		}
		if (search_logs == null || search_logs.size() == 0) {
			return siter_logs;
		}
		ArrayList call_logs = new ArrayList();
		call_logs.addAll(siter_logs);
		call_logs.addAll(search_logs);
		Collections.sort(call_logs, PhotoCache.descendingComparator);
		return call_logs;
	}

	// rebuilds the per-number summaries from the system call log
	public void reloadLogs(Context context) {
		String[] projection = new String[] { Calls.NUMBER, Calls.CACHED_NAME,
				Calls.DATE, Calls.DURATION, Calls.TYPE };
		// A null context falls back to the application instance.
		if (context == null)
			context = UApplication.getInstance();
		// Both maps are emptied before the query, so a null cursor leaves them empty rather than
		// stale.
		recordsByNumber.clear();
		blockedByNumber.clear();
		// Rows arrive newest first, so the first row seen for each number becomes that number's
		// summary.
		Cursor cursor = context.getContentResolver().query(callLogUri,
				projection, null, null, Calls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String cacheNum = cursor.getString(0);
				// Rows with no number, or with the number returned by Prefs.getNumber, are
				// skipped.
				if (TextUtils.isEmpty(cacheNum)
						|| cacheNum.equals(Prefs.getNumber()))
					continue;
				String cacheName = "";
				if (CommonUtil.hasSpecialChars(cacheNum)) {
					cacheName = cacheNum;
					cacheNum = cacheNum.replace(" ", "").replace("-", "")
							.replace("+", "");
				}
				if (cacheNum.length() >= 3) {
					CallLog2 log = new CallLog2();
					log.setState(0);
					log.setNumber(cacheNum);
					log.setCachedName(cacheName);
					log.setTimestamp(cursor.getLong(2));
					log.setDuration((int) cursor.getLong(3));
					int type = cursor.getInt(4);
					if (type == Calls.OUTGOING_TYPE) {
						log.setType(1);
					} else if (type == Calls.INCOMING_TYPE) {
						log.setType(2);
					} else if (type == Calls.MISSED_TYPE) {
						log.setType(3);
					} else {
						log.setType(1);
					}
					// Type 3 rows are also counted in a separate copy per number; for example
					// three type 3 rows for one number leave an entry with kind 3. Because it is a
					// copy, its count is independent of the all-types entry.
					if (log.getType() == 3) {
						if (blockedByNumber.containsKey(cacheNum)) {
							CallLog2 log_blocked = (CallLog2) blockedByNumber
									.get(cacheNum);
							log_blocked.setKind(log_blocked.getKind() + 1);
						} else {
							CallLog2 log_blocked = new CallLog2(log);
							log_blocked.setKind(1);
							blockedByNumber.put(cacheNum, log_blocked);
						}
					}
					// Later, older rows for a known number only raise the summary's kind. A
					// non-empty cached name from such a row overwrites the stored one, so the
					// oldest formatted spelling read is the one kept.
					if (recordsByNumber.containsKey(cacheNum)) {
						CallLog2 log_grouped = (CallLog2) recordsByNumber
								.get(cacheNum);
						log_grouped.setKind(log_grouped.getKind() + 1);
						if (!TextUtils.isEmpty(cacheName)) {
							log_grouped.setCachedName(cacheName);
						}
						continue;
					}
					recordsByNumber.put(cacheNum, log);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Chooses the delete by getSubType, which updateNumberLogs sets to 0 and updateBlockedNumbers
	 * sets to 1. Subtype 0 drops the number from both maps and deletes all its provider rows; any
	 * other subtype goes through deleteNumberLogs and deletes type 3 rows only. The cached name is
	 * handled first as a second number, because reloadLogs stores the provider's formatted text
	 * there. A null record is ignored.
	 */
	public void deleteRecord(CallLog2 del_log) {
		if (del_log == null) {
			return;
		}
		String number = del_log.getNumber();
		int type = del_log.getSubType();
		if (type == 0) {
			if (del_log.hasCachedName()) {
				String cacheName = del_log.getCachedName();
				removeNumber(cacheName);
			}
			removeNumber(number);
		} else {
			if (del_log.hasCachedName()) {
				String number2 = del_log.getCachedName();
				deleteNumberLogs(number2);
			}
			deleteNumberLogs(number);
		}
	}

	/**
	 * Takes one occurrence off the first flat record that matches del_log's number and subtype;
	 * del_log must be non-null. If the count reaches zero, the record leaves the list; otherwise a
	 * copy of repl_log takes over the remaining count and is inserted at its sorted position.
	 * After the summaries are rebuilt, storage.deleteCallLog is called with del_log's contact
	 * name. Storage then either deletes the group or updates the record.
	 */
	@Deprecated
	public void replaceRecord(CallLog2 del_log, CallLog2 repl_log) {
		if (repl_log != null) {
			repl_log = new CallLog2(repl_log);
		}
		String number = del_log.getNumber();
		CallLog2 target = null;
		Iterator itr = recentRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 _history = (CallLog2) itr.next();
			if (_history.matchesNumberOrLookup(number, false)
					&& _history.getSubType() == del_log.getSubType()) {
				target = _history;
				target.setKind(target.getKind() - 1);
				if (target.getKind() == 0) {
					recentRecords.remove(target);
				} else if (repl_log != null) {
					// the replacement takes over the count and keeps the list sorted
					repl_log.setKind(target.getKind());
					recentRecords.remove(target);
					int index_pos = Collections.binarySearch(recentRecords,
							repl_log, PhotoCache.descendingComparator);
					// binarySearch returns minus the insertion point minus one when no equal
					// element exists; for example -3 becomes index 2.
					if (index_pos < 0) {
						index_pos = -index_pos - 1;
					}
					recentRecords.add(index_pos, repl_log);
					target = repl_log;
					// Cleared so the insert at the end does not store the replacement twice;
					// updateCallLog saves it instead, as target.
					repl_log = null;
				}
				break;
			}
		}
		rebuildGroupedList();
		// The type 3 summaries are rebuilt only when the deleted record was type 3.
		if (del_log.getType() == 3) {
			rebuildBlockedList();
		}
		storage.deleteCallLog(del_log.getContactName());
		if (target != null) {
			if (target.getKind() == 0) {
				storage.deleteCallLogsByGroup(number, target.getSubType());
			} else {
				storage.updateCallLog(target);
			}
		}
		if (repl_log != null) {
			storage.insertCallLog(repl_log);
		}
	}

	/**
	 * The map removals need the stripped number as the key, while the provider delete matches the
	 * exact stored text. Mode 2 deletes rows of every type.
	 */
	public void removeNumber(String number) {
		recordsByNumber.remove(number);
		blockedByNumber.remove(number);
		deleteByNumber(number, 2);
	}

	/**
	 * Handles only entries whose isAnswered is true, the complement of removeListedRecords. Their
	 * map entries are removed, and all their provider rows, of any type, are deleted in one batch.
	 * The cached name is added as a second number because, for provider-built records, it holds
	 * the formatted text the provider stored.
	 */
	public void removeRecords(ArrayList deleteRecords) {
		if (deleteRecords == null || deleteRecords.size() == 0) {
			return;
		}
		ArrayList delete_num = new ArrayList();
		Iterator itr = deleteRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 call_record = (CallLog2) itr.next();
			if (!call_record.isAnswered()) {
				continue;
			}
			String number = call_record.getNumber();
			recordsByNumber.remove(number);
			blockedByNumber.remove(number);
			if (call_record.hasCachedName()) {
				delete_num.add(number);
				delete_num.add(call_record.getCachedName());
			} else {
				delete_num.add(number);
			}
		}
		deleteFromProvider(delete_num, 2);
	}

	/**
	 * Reads the records from the keys "del_log" and "replace_log"; when the replacement is
	 * missing, one occurrence is only removed.
	 */
	@Deprecated
	public void replaceRecordFromMap(HashMap host) {
		CallLog2 del_log = (CallLog2) host.get("del_log");
		CallLog2 repl_log = (CallLog2) host.get("replace_log");
		replaceRecord(del_log, repl_log);
	}

	/**
	 * Empties the three lists but leaves both provider maps; true also deletes every stored record
	 * through storage.
	 */
	public void clearAll(boolean clear_provider) {
		groupedRecords.clear();
		blockedRecords.clear();
		recentRecords.clear();
		if (clear_provider) {
			storage.deleteAllCallLogs();
		}
	}

	/**
	 * The summary lists stay stale until rebuildGroupedList and rebuildBlockedList run, as
	 * refreshAll does.
	 */
	public void loadRecords() {
		recentRecords = storage.getCallLogs();
		loaded = true;
	}

	/**
	 * Adds a copy at the head of the flat list and absorbs the first entry with the same number
	 * and subtype; for example an existing entry with kind 2 is removed and the copy gets kind 3.
	 * The copy also updates the summaries, and storage then inserts it with its index.
	 */
	public void addRecord(CallLog2 call_log) {
		CallLog2 copy = new CallLog2(call_log);
		String number = copy.getNumber();
		Iterator itr = recentRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 host = (CallLog2) itr.next();
			if (host.matchesNumberOrLookup(number, false)
					&& host.getSubType() == copy.getSubType()) {
				copy.setKind(host.getKind() + 1);
				recentRecords.remove(host);
				break;
			}
		}
		recentRecords.add(0, copy);
		addGroupedRecord(copy);
		// The type 3 summary is built from the caller's record, so its count comes from the
		// existing summary and not from the flat entry's new kind.
		if (call_log.getType() == 3) {
			addBlockedRecord(call_log);
		}
		storage.insertCallLogAndIndex(copy);
	}

	/**
	 * Removes every matching flat record and the first matching summary in each list. The stored
	 * records are then deleted by both numbers for an expanded contact, or by call number
	 * otherwise. The provider maps are not touched.
	 */
	public void removeByFilter(Contact contact) {
		if (contact == null) {
			return;
		}
		// remove cached records
		int i = 0;
		while (i < recentRecords.size()) {
			CallLog2 call_log = (CallLog2) recentRecords.get(i);
			if (contact.matchesAnyNumber(call_log.getNumber())) {
				recentRecords.remove(call_log);
			} else {
				i++;
			}
		}
		// remove grouped records
		Iterator itr_grouped = groupedRecords.iterator();
		while (itr_grouped.hasNext()) {
			CallLog2 _grouped = (CallLog2) itr_grouped.next();
			if (contact.matchesAnyNumber(_grouped.getNumber())) {
				groupedRecords.remove(_grouped);
				break;
			}
		}
		// remove blocked records
		Iterator itr_blocked = blockedRecords.iterator();
		while (itr_blocked.hasNext()) {
			CallLog2 _blocked = (CallLog2) itr_blocked.next();
			if (contact.matchesAnyNumber(_blocked.getNumber())) {
				blockedRecords.remove(_blocked);
				break;
			}
		}

		// delete stored records
		if (contact.isExpanded()) {
			storage.deleteCallLogsByNumbers(contact.getNumber(),
					contact.getRawNumber());
		} else {
			storage.deleteCallLogsByNumber(contact.getCallNumber());
		}
	}

	/**
	 * Removes a number's type 3 map entry and subtracts its count from the all-types entry,
	 * dropping that entry when nothing would remain; for example counts of 5 and 2 leave 3, while
	 * 2 and 2 remove it. The provider's type 3 rows are deleted whether or not a map entry
	 * existed.
	 */
	public void deleteNumberLogs(String number) {
		CallLog2 call_log = (CallLog2) blockedByNumber.remove(number);
		if (call_log != null) {
			CallLog2 call_log2 = (CallLog2) recordsByNumber.get(number);
			if (call_log2 != null) {
				if (call_log2.getKind() <= call_log.getKind()) {
					recordsByNumber.remove(number);
				} else {
					call_log2.setKind(call_log2.getKind() - call_log.getKind());
				}
			}
		}
		deleteByNumber(number, 3);
	}

	/**
	 * Type 3 path for entries whose isAnswered is true. Each entry removes its number's type 3 map
	 * entry and subtracts its own kind from the all-types entry. The provider then deletes only
	 * type 3 rows for the collected numbers and cached names.
	 */
	public void deleteRecords(ArrayList deleteRecords) {
		if (deleteRecords == null || deleteRecords.size() == 0) {
			return;
		}
		ArrayList delete_num = new ArrayList();
		Iterator itr = deleteRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 call_record = (CallLog2) itr.next();
			if (!call_record.isAnswered()) {
				continue;
			}
			String number = call_record.getNumber();
			blockedByNumber.remove(number);
			CallLog2 log_grouped = (CallLog2) recordsByNumber.get(number);
			if (log_grouped != null) {
				if (log_grouped.getKind() <= call_record.getKind()) {
					recordsByNumber.remove(number);
				} else {
					log_grouped.setKind(log_grouped.getKind()
							- call_record.getKind());
				}
			}
			if (call_record.hasCachedName()) {
				delete_num.add(number);
				delete_num.add(call_record.getCachedName());
			} else {
				delete_num.add(number);
			}
		}
		deleteFromProvider(delete_num, 3);
	}

	// del_logs_type 0 deletes recent records, 1 deletes type 3 records
	public void handleDelete(HashMap host) {
		if (host == null)
			return;
		ArrayList del_logs = (ArrayList) host
				.get("del_logs");
		// The "del_logs_type" value must be present, because unboxing a missing Integer throws
		// NullPointerException.
		int del_type = (Integer) host.get("del_logs_type");
		if (del_logs == null || del_logs.size() == 0) {
			return;
		}
		// Only types 0 and 1 are acted on; any other value returns without change.
		if (!CommonUtil.containsInt(del_type, new int[] { 0, 1 })) {
			return;
		}
		// Each branch runs the stored-record path first and then the provider path. The isAnswered
		// split sends every entry through exactly one of the two.
		if (del_type == 0) {
			removeListedRecords(del_logs);
			removeRecords(del_logs);
		} else {
			removeBlockedRecords(del_logs);
			deleteRecords(del_logs);
		}
	}

	// reads the newest entry of the system call log
	public CallLog2 getLatestRecord() {
		String[] projection = new String[] { Calls.NUMBER, Calls.CACHED_NAME,
				Calls.DATE, Calls.DURATION, Calls.TYPE };
		Context context = UApplication.getInstance();
		ArrayList records = new ArrayList(1);
		// The limit reads only the newest row. If that row has no number, or fewer than three
		// characters after stripping, null is returned rather than an older row.
		Cursor cursor = context.getContentResolver().query(callLogUri,
				projection, null, null, Calls.DEFAULT_SORT_ORDER + " limit 1");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String cacheNum = cursor.getString(0);
					if (!TextUtils.isEmpty(cacheNum)) {
						String cacheName = "";
						if (CommonUtil.hasSpecialChars(cacheNum)) {
							cacheName = cacheNum;
							cacheNum = cacheNum.replace(" ", "")
									.replace("-", "").replace("+", "");
						}
						if (cacheNum.length() >= 3) {
							CallLog2 log = new CallLog2();
							log.setState(0);
							log.setNumber(cacheNum);
							log.setCachedName(cacheName);
							log.setTimestamp(cursor.getLong(2));
							log.setDuration((int) cursor.getLong(3));
							int type = cursor.getInt(4);
							if (type == Calls.OUTGOING_TYPE) {
								log.setType(1);
							} else if (type == Calls.INCOMING_TYPE) {
								log.setType(2);
							} else if (type == Calls.MISSED_TYPE) {
								log.setType(3);
							} else {
								log.setType(1);
							}
							records.add(log);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// records is never null here, so the check reduces to whether a row was kept.
		return records != null && records.size() > 0 ? (CallLog2) records.get(0)
				: null;
	}

	/**
	 * Stored records only, matched on the exact call number, with no provider rows.
	 */
	public ArrayList getStoredRecords(String callNumber) {
		return storage.getCallLogsByNumber(callNumber);
	}

	/**
	 * Puts a copy at the head of the summaries and merges the first summary that matches with the
	 * true flag. The copy takes that summary's kind and display count plus one. The old summary is
	 * removed after the loop, so the iterator is never advanced past a change. A contact is looked
	 * up only when the copy brought none.
	 */
	public void addGroupedRecord(CallLog2 record) {
		CallLog2 copy = new CallLog2(record);
		String number = copy.getNumber();
		CallLog2 target = null;
		Iterator itr = groupedRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 host = (CallLog2) itr.next();
			if (host.matchesNumberOrLookup(number, true)) {
				copy.setKind(host.getKind() + 1);
				copy.setDisplayType(host.getDisplayType() + 1);
				target = host;
				break;
			}
		}
		if (target != null)
			groupedRecords.remove(target);
		if (copy.getContact() == null)
			copy.setContact(contactResolver.findAnyContact(number));
		groupedRecords.add(0, copy);
	}

	/**
	 * Type 3 counterpart of removeByFilter. It drops the contact's type 3 flat records and first
	 * matching type 3 summary, then rebuilds the all-types summaries because their counts included
	 * those records. Finally it deletes the type 3 stored records by the contact's numbers.
	 */
	public void removeFilterRecords(Contact contact) {
		if (contact == null) {
			return;
		}
		// recent records
		int i = 0;
		while (i < recentRecords.size()) {
			CallLog2 call_record = (CallLog2) recentRecords.get(i);
			if (call_record.getType() == 3
					&& contact.matchesAnyNumber(call_record.getNumber())) {
				recentRecords.remove(call_record);
			} else {
				i++;
			}
		}
		// blocked records
		Iterator itr_blocked = blockedRecords.iterator();
		while (itr_blocked.hasNext()) {
			CallLog2 _blocked = (CallLog2) itr_blocked.next();
			if (contact.matchesAnyNumber(_blocked.getNumber())) {
				blockedRecords.remove(_blocked);
				break;
			}
		}
		rebuildGroupedList();
		if (contact.isExpanded()) {
			storage.deleteCallLogsByNumbersType3(contact.getNumber(),
					contact.getRawNumber());
		} else {
			storage.deleteCallLogsByNumberType3(contact.getCallNumber());
		}
	}

	/**
	 * Returns a new sorted list that holds the same objects as the summaries and the provider map,
	 * so editing an entry changes cached state.
	 */
	public ArrayList getRecentRecords() {
		ArrayList call_logs = new ArrayList();
		call_logs.addAll(groupedRecords);
		call_logs.addAll(recordsByNumber.values());
		Collections.sort(call_logs, PhotoCache.descendingComparator);
		return call_logs;
	}

	/**
	 * Uses the same merging rules as getSearchedRecords, keyed by a single call number.
	 */
	public ArrayList getMergedRecords(String callNumber) {
		ArrayList siter_logs, call_logs;
		siter_logs = getStoredRecords(callNumber);
		call_logs = queryLogs(callNumber, 0);
		if (siter_logs == null || siter_logs.size() == 0) {
			return call_logs;
		}
		if (call_logs == null || call_logs.size() == 0) {
			return siter_logs;
		}
		ArrayList global_val = new ArrayList();
		global_val.addAll(siter_logs);
		global_val.addAll(call_logs);
		Collections.sort(global_val, PhotoCache.descendingComparator);
		return global_val;
	}

	/**
	 * State 1 selects the stored-record delete. Rows built from the provider get state 0 and so go
	 * to deleteRecord.
	 */
	public void dispatchRecord(CallLog2 selected_item) {
		if (selected_item == null) {
			return;
		}
		if (selected_item.getState() == 1) {
			deleteRecordByType(selected_item);
		} else {
			deleteRecord(selected_item);
		}
	}

	/**
	 * Type 3 equivalent of getRecentRecords, merging the type 3 summaries with the provider's type
	 * 3 entries.
	 */
	public ArrayList getBlockedRecords() {
		ArrayList call_logs = new ArrayList();
		call_logs.addAll(blockedRecords);
		call_logs.addAll(blockedByNumber.values());
		Collections.sort(call_logs, PhotoCache.descendingComparator);
		return call_logs;
	}

	// call type 0 is a grouped recent record, otherwise a type 3 record
	public void deleteRecordByType(CallLog2 del_log) {
		// rebuildGroupedList sets call type 0 and rebuildBlockedList sets 1; del_log must be
		// non-null. With a contact, the delete spans all of its numbers; without one, it uses the
		// record's number.
		String number = del_log.getNumber();
		int type = del_log.getCallType();
		Contact contact = del_log.getContact();
		if (type == 0) {
			if (contact == null) {
				deleteNumberAll(number);
			} else {
				removeByFilter(contact);
			}
		} else {
			if (contact == null) {
				deleteBlockedNumber(number);
			} else {
				removeFilterRecords(contact);
			}
		}
	}

	/**
	 * Number-based counterpart of removeByFilter. It needs no rebuild because the matching summary
	 * is removed directly.
	 */
	public void deleteNumberAll(String callNumber) {
		if (TextUtils.isEmpty(callNumber)) {
			return;
		}
		// recent records
		int i = 0;
		while (i < recentRecords.size()) {
			CallLog2 call_log = (CallLog2) recentRecords.get(i);
			if (call_log.matchesNumberOrLookup(callNumber, false)) {
				recentRecords.remove(call_log);
			} else {
				i++;
			}
		}
		// grouped records
		Iterator itr_grouped = groupedRecords.iterator();
		while (itr_grouped.hasNext()) {
			CallLog2 _grouped = (CallLog2) itr_grouped.next();
			if (_grouped.matchesNumberOrLookup(callNumber, false)) {
				groupedRecords.remove(_grouped);
				break;
			}
		}
		// blocked records
		Iterator itr_blocked = blockedRecords.iterator();
		while (itr_blocked.hasNext()) {
			CallLog2 _blocked = (CallLog2) itr_blocked.next();
			if (_blocked.matchesNumberOrLookup(callNumber, false)) {
				blockedRecords.remove(_blocked);
				break;
			}
		}
		storage.deleteCallLogsByNumber(callNumber);
	}

	/**
	 * Rebuilds both summary lists from the flat list, then gives the provider entries contacts,
	 * display counts and subtypes 0 and 1 so deleteRecord can tell them apart.
	 */
	public void refreshAll() {
		rebuildGroupedList();
		rebuildBlockedList();
		updateNumberLogs();
		updateBlockedNumbers();
	}

	/**
	 * Removes a number's type 3 flat records and its first type 3 summary. It then rebuilds the
	 * all-types summaries so their summed counts drop the removed records, and deletes the stored
	 * type 3 records.
	 */
	public void deleteBlockedNumber(String number) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		if (TextUtils.isEmpty(number)) {
			return;
		}
		// recent records
		int i = 0;
		while (i < recentRecords.size()) {
			CallLog2 call_record = (CallLog2) recentRecords.get(i);
			if (call_record.getType() == 3
					&& call_record.matchesNumberOrLookup(number, false)) {
				recentRecords.remove(call_record);
			} else {
				i++;
			}
		}
		// blocked records
		Iterator itr_blocked = blockedRecords.iterator();
		while (itr_blocked.hasNext()) {
			CallLog2 _blocked = (CallLog2) itr_blocked.next();
			if (_blocked.matchesNumberOrLookup(number, false)) {
				blockedRecords.remove(_blocked);
				break;
			}
		}
		rebuildGroupedList();
		storage.deleteCallLogsByNumberType3(number);
	}

	// finds a cached record with exactly this number
	public CallLog2 findRecord(String number) {
		CallLog2 log = null;
		if (TextUtils.isEmpty(number) || recentRecords == null) {
			return log;
		}
		Iterator itr = recentRecords.iterator();
		while (itr.hasNext()) {
			log = (CallLog2) itr.next();
			// The comparison is exact, so a number stored in another format is not found; the
			// first hit is returned, or null if there is none.
			if (log.getNumber().equals(number)) {
				return log;
			}
		}
		log = null;
		return log;
	}

	/**
	 * Gives each provider summary a contact, a display count equal to its kind, and subtype 0,
	 * which deleteRecord reads as "delete all of this number's rows".
	 */
	public void updateNumberLogs() {
		if (recordsByNumber != null) {
			Iterator itr = recordsByNumber.values().iterator();
			while (itr.hasNext()) {
				CallLog2 log = (CallLog2) itr.next();
				log.setContact(contactResolver.findAnyContact(log.getNumber()));
				log.setDisplayType(log.getKind());
				log.setSubType(0);
			}
		}
	}

	/**
	 * Same as updateNumberLogs for the type 3 entries, but with subtype 1, so deleteRecord deletes
	 * only type 3 rows.
	 */
	public void updateBlockedNumbers() {
		Iterator itr = blockedByNumber.values().iterator();
		while (itr.hasNext()) {
			CallLog2 log = (CallLog2) itr.next();
			log.setContact(contactResolver.findAnyContact(log.getNumber()));
			log.setDisplayType(log.getKind());
			log.setSubType(1);
		}
	}

	// groups the cached records by number, summing their counts
	public void rebuildGroupedList() {
		// A new list replaces the old one instead of clearing it, so any reference already handed
		// out keeps the old contents.
		groupedRecords = new ArrayList();
		Iterator itr = recentRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 _history = (CallLog2) itr.next();
			String number = _history.getNumber();
			// matched stays true until an existing summary absorbs this record; while it is true,
			// a new summary is needed.
			boolean matched = true;
			Iterator itr_grouped = groupedRecords.iterator();
			while (itr_grouped.hasNext()) {
				CallLog2 _grouped = (CallLog2) itr_grouped.next();
				if (_grouped.matchesNumberOrLookup(number, true)) {
					if (_grouped.getContact() == null) {
						_grouped.setContact(contactResolver
								.findAnyContact(number));
					}
					// Display counts sum the flat kinds, in first-seen order; for example flat
					// records A kind 2, B kind 1, A kind 3 give summaries A with 5 and B with 1.
					_grouped.setDisplayType(_grouped.getDisplayType()
							+ _history.getKind());
					matched = false;
					break;
				}
			}
			if (matched) {
				CallLog2 copy = new CallLog2(_history);
				// Call type 0 routes this entry down deleteRecordByType's all-types path.
				copy.setCallType(0);
				copy.setContact(contactResolver.findAnyContact(number));
				copy.setDisplayType(copy.getKind());
				groupedRecords.add(copy);
			}
		}
	}

	// groups the cached type 3 records by number, summing their counts
	public void rebuildBlockedList() {
		// Same grouping as rebuildGroupedList, limited to type 3 records; call type 1 sends these
		// entries down deleteRecordByType's type 3 path.
		blockedRecords = new ArrayList();
		Iterator itr = recentRecords.iterator();
		while (itr.hasNext()) {
			CallLog2 _history = (CallLog2) itr.next();
			if (_history.getType() == 3) {
				String number = _history.getNumber();
				boolean matched = true;
				Iterator itr_grouped = blockedRecords.iterator();
				while (itr_grouped.hasNext()) {
					CallLog2 _grouped = (CallLog2) itr_grouped.next();
					if (_grouped.matchesNumberOrLookup(number, true)) {
						if (_grouped.getContact() == null) {
							_grouped.setContact(contactResolver
									.findAnyContact(number));
						}
						_grouped.setDisplayType(_grouped.getDisplayType()
								+ _history.getKind());
						matched = false;
						break;
					}
				}
				if (matched) {
					CallLog2 copy = new CallLog2(_history);
					copy.setCallType(1);
					copy.setContact(contactResolver.findAnyContact(number));
					copy.setDisplayType(copy.getKind());
					blockedRecords.add(copy);
				}
			}
		}
	}
}
