/*
 * Keeps the contact, record and new-contact stores in step with incoming events and republishes
 * their contents to the screens. As a process-wide singleton, it runs every event in
 * handleCoreEvent on its own HandlerThread, calls the matching store, then reports through
 * UCore.notifyListeners; a few events are also re-sent to every core through UCore.dispatchEvent.
 * Each notify helper pairs a type with either the full list (flush true) or null (flush false), so
 * listeners receive either fresh data or a bare signal to refetch. Store calls made from
 * handleCoreEvent run one at a time, in queue order.
 */
package com.lanvemex.core;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.DBManager;
import com.lanvemex.data.GestureDataManager;
import com.lanvemex.data.QuickDialManager;
import com.lanvemex.data.PhoneFilterManager;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.data.model.QuickDialEntry;
import com.lanvemex.http.ApiClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles data events on its own thread and reports the results to the core's listeners.
 */
public class DataCore extends CoreEventHandler {
	private static DataCore instance = null;

	private ContactManager contactStore;
	private CallLogManager messageStore;

	private CallLogManager2 callRecordStore;
	private DBManager chatStore;

	private DataCore(UCore dispatch) {
		
		Logger.logDebug("DataCore", "DataCore...");
		
		this.core = dispatch;

		contactStore = ContactManager.getInstance();

		messageStore = CallLogManager.getInstance();
		callRecordStore = CallLogManager2.getInstance();
		chatStore = DBManager.getInstance();

	}

	/**
	 * Synchronized lazy creation: the UCore passed on the first call becomes core for good, and
	 * the argument of every later call is ignored.
	 */
	public synchronized static DataCore getInstance(UCore dispatch) {
		if (null == instance) {
			instance = new DataCore(dispatch);
		}
		return instance;
	}

	private void dispatch(int type, SmsLog record) {
		core.notifyListeners(type, record);
	}

	/**
	 * A null record is ignored. When addLog returns true, both unread counters (247, 337) are
	 * signalled, and the sorted record list is then republished in every case. Unread or notice
	 * records are forwarded to listeners as 243. Unread ones also play a sound when sound is on
	 * and not in mute time, and show a notification only while the app is in the foreground.
	 */
	private void handleCallRecord(SmsLog record) {
		if (record != null) {
			if (callRecordStore.addLog(record)) {
				core.notifyListeners(247, null);
				core.notifyListeners(337, null);
			}
			notifyCallRecords(true);
			if (record.isUnread() || record.isNotice()) {
				dispatch(243, record);
			}
			if (record.isUnread()) {
				if (Prefs.isMsgSound()
						&& !Prefs.isInMuteTime()) {
					CommonUtil.playAudio(R.raw.msg_recv);
				}
				if (UApplication.getInstance().isAppInForeground()) {
					CommonUtil.showUnreadNotification();
				}
			}
		}

	}

	/**
	 * Nothing is sent until the local contacts have loaded; after that, 204 carries either the
	 * full contact list or null as a refresh signal.
	 */
	private void notifyContacts(boolean flush) {
		if (contactStore.isLocalLoaded()) {
			if (flush) {
				ArrayList<Contact> contacts = contactStore.getAllContacts();
				core.notifyListeners(204,
						contacts);
			} else {
				core.notifyListeners(204, null);
			}
		}
	}

	/**
	 * Unlike notifyContacts, this has no loaded check, so 205 goes out even before the favorites
	 * were loaded.
	 */
	private void notifyGroups(boolean flush) {
		if (flush) {
			ArrayList<Contact> groups = contactStore.getFavorites();
			core.notifyListeners(205,
					groups);
		} else {
			core.notifyListeners(205,
					null);
		}
	}

	/**
	 * Event 100 lands here and does nothing in this core; SIPCore acts on the same event by
	 * logging in.
	 */
	private void idle() {

	}

	/**
	 * Gated on the roster being loaded; 206 carries getRosterContacts(true) or null.
	 */
	private void notifyRecentCalls(boolean flush) {
		if (contactStore.isRosterLoaded()) {
			if (flush) {
				ArrayList<Contact> recent = contactStore.getRosterContacts(true);
				core.notifyListeners(206,
						recent);
			} else {
				core.notifyListeners(206,
						null);
			}
		}
	}

	/**
	 * Both record lists go out together, 236 before 237.
	 */
	private void notifyMessageLists(boolean flush) {
		notifyChats(flush);
		notifyUnreadChats(flush);
	}

	private void notifyChats(boolean flush) {
		if (flush) {
			ArrayList<CallLog2> recentChats = messageStore.getRecentRecords();
			core.notifyListeners(236, recentChats);
		} else {
			core.notifyListeners(236, null);
		}
	}

	/**
	 * The roster refresh comes first so that the 206 and 204 sent after it reflect the refreshed
	 * roster.
	 */
	private void refreshAll() {
		contactStore.refreshRosterContacts();
		notifyRecentCalls(true);
		notifyContacts(true);
	}

	private void notifyUnreadChats(boolean flush) {
		if (flush) {
			ArrayList<CallLog2> messages = messageStore.getBlockedRecords();
			core.notifyListeners(237, messages);
		} else {
			core.notifyListeners(237, null);
		}
	}

	/**
	 * The store refreshes before publishing, so listeners get its current contents.
	 */
	private void reloadMessages() {

		messageStore.refreshAll();
		notifyMessageLists(true);
	}

	private void notifyCallRecords(boolean flush) {
		if (flush) {
			ArrayList<SmsLog> records = callRecordStore.copyLogs();
			// Stuck sessions first, the latest stuck on top; the rest keep their order.
			Collections.sort(records, new Comparator<SmsLog>() {
				@Override
				public int compare(SmsLog a, SmsLog b) {
					long stickA = a.getContact() == null ? 0L : a.getContact().getStickTime();
					long stickB = b.getContact() == null ? 0L : b.getContact().getStickTime();
					// Sorts in descending order of stick time, with a missing contact counted as
					// 0. For stick times a=200 and b=500 this returns 1, so b comes before a. Ties
					// return 0, and because Collections.sort is stable, two unstuck records (both
					// 0) keep their prior relative order.
					return stickA < stickB ? 1 : (stickA == stickB ? 0 : -1);
				}
			});
			// The same sorted list object goes to listeners under both 246 and 336.
			core.notifyListeners(246, records);
			core.notifyListeners(336, records);
		} else {
			core.notifyListeners(246, null);
			core.notifyListeners(336, null);
		}
	}

	/**
	 * Recounts with refreshCounts(false), then sends only null signals on 246 and 336, so
	 * listeners refetch.
	 */
	private void resetCallRecords() {
		callRecordStore.refreshCounts(false);
		notifyCallRecords(false);
	}

	/**
	 * Called from stop and from event 101; it has no effect in this core.
	 */
	public void clearState() {
	}

	/**
	 * Empties the message, record and contact stores without telling any listener.
	 */
	public void resetState() {
		messageStore.clearAll(false);
		callRecordStore.clearLogs(false);
		contactStore.clearAll();
	}

	/**
	 * Every event that UCore.dispatchEvent fans out arrives here, including types this core does
	 * not handle, which fall through the switch silently. Each cast of param assumes the sender's
	 * type; a wrong type throws ClassCastException, which CoreHandler catches and logs.
	 */
	@Override
	public void handleCoreEvent(final int type, final Object param) {

		Logger.logDebug("DataCore", "DataCore handleCoreEvent:"+type);
		
		switch (type) {
		// stop quits this thread and ends the process.
		case 300:
			stop();
			break;
		case 100:
			idle();
			break;
		case 101:
			clearState();
			break;
		case 104:
			resetState();
			break;
		// The roster loads from the local store first, so every following notification and reload
		// reflects it.
		case 202:
			contactStore.loadRosterFromStore();
			notifyRecentCalls(true);
			notifyContacts(true);
			reloadMessages();
			resetCallRecords();
			break;
		// A null payload is ignored. After the given roster is loaded and everything is
		// republished, 214 goes to all three cores, this one included (it has no case for it), and
		// local contacts are uploaded last.
		case 203:{
			if (param != null) {
				contactStore.loadRoster((Collection) param);
				notifyRecentCalls(true);
				notifyGroups(true);
				notifyContacts(true);
				reloadMessages();
				resetCallRecords();
				core.dispatchEvent(214, null);
				contactStore.uploadLocalContacts();
			}
		}
			break;
		case 200:
			contactStore.reloadLocalContacts();
			notifyContacts(true);
			break;
		// Full reload: contacts first, then both record lists, then the contact and favorite
		// notifications.
		case 199:
			contactStore.reloadAllContacts();
			reloadMessages();
			resetCallRecords();
			notifyContacts(true);
			notifyGroups(true);
			break;
		// Loads favorites from the store before republishing 205.
		case 201:
			contactStore.loadFavorites();
			notifyGroups(true);
			break;
		case 204:
			notifyContacts(true);
			break;
		case 205:
			notifyGroups(true);
			break;
		case 206:
			notifyRecentCalls(true);
			notifyContacts(true);
			break;
		// Starts the contact store's sync thread; nothing is sent to listeners here.
		case 207:
			contactStore.startSyncThread();
			break;
		// Each favorite edit (208 add, 209 remove, 250 remove by key) republishes 205; a null
		// payload does nothing.
		case 208:
			if (param != null) {
				Contact favorite = (Contact) param;
				contactStore.addFavorite(favorite);
				notifyGroups(true);
			}
			break;
		case 209:
			if (param != null) {
				Contact favorite = (Contact) param;
				contactStore.removeFavorite(favorite);
				notifyGroups(true);
			}
			break;
		case 250:
			if(param != null){
				String account = (String) param;
				contactStore.removeFavoriteByKey(account);
				notifyGroups(true);
			}
			break;

		// up is the incoming contact and contact is what updateContact returns. Listeners hear of
		// it only when a contact came back and up is flagged changed. The contact lists are then
		// sent in full and the record lists as null signals, and the changed flag is cleared on
		// the returned contact last.
		case 215: {
			Contact up = (Contact) param;
			Contact contact = contactStore.updateContact(up);
			if (contact != null && up.isChanged()) {

				notifyRecentCalls(true);
				notifyContacts(true);

				notifyMessageLists(false);
				notifyCallRecords(false);
				core.notifyListeners(215,
						contact);

				contact.setChanged(false);
			}

		}
			break;
		// Nothing happens unless deleteContact returns true. A changed contact gets full contact
		// lists and has its flag cleared; otherwise the contact lists get only null signals. The
		// record lists get null signals in both cases.
		case 216: {

			Contact contact = (Contact) param;
			if (contactStore.deleteContact(contact)) {

				core.notifyListeners(216, contact);

				if (contact.isChanged()) {

					notifyRecentCalls(true);
					notifyContacts(true);

					contact.setChanged(false);
				} else {

					notifyRecentCalls(false);
					notifyContacts(false);

				}

				notifyMessageLists(false);
				notifyCallRecords(false);

			}

		}
			break;
		// Refreshes the roster and republishes it, then starts the sync thread.
		case 217:
			refreshAll();
			contactStore.startSyncThread();
			break;
		// When addRosterContact succeeds, everything is republished. A record timestamped now is
		// then built, with its contact name set to that millisecond timestamp as a string and its
		// content the auto_new_contact_msg text, and fed through handleCallRecord. A CallStatus
		// marked incoming and ended is also upserted and announced as 222.
		case 219:{
			Contact _contact = (Contact) param;
			if(contactStore.isRosterLoaded()){
				boolean _res = contactStore.addRosterContact(_contact);
				if(_res){
					notifyContacts(true);
					notifyRecentCalls(true);
					reloadMessages();
					resetCallRecords();
					SmsLog recrod = new SmsLog();
					long timestamp = System.currentTimeMillis();
					String msgId = String.valueOf(timestamp);
					recrod.setContactName(msgId);
					recrod.setTimestamp(timestamp);
					String number = _contact.getNumber();
					recrod.setNumber(number);
					recrod.setType(1);
					recrod.setContent(UApplication.getInstance().getString(R.string.auto_new_contact_msg));
					recrod.setFolder(3);
					handleCallRecord(recrod);
					CallStatus entity = new CallStatus();
					entity.setType(CallStatus.TYPE_INCOMING);
					entity.setState(CallStatus.STATE_ENDED);
					entity.setTimestamp(timestamp);
					entity.setContactName(_contact.getRemarkName());
					entity.setPhoneNumber(number);
					entity.setLocation(_contact.getRawNumber());
					chatStore.upsertNewContact(entity,true);
					core.notifyListeners(222, entity);
				}
		}else{
				// roster not loaded yet, retry shortly
				postCoreEventDelayed(219, _contact, 10L);
			}
		}
		break;
		// Removes the roster contact by number, dropping it from favorites too when it is one,
		// then republishes and resets that number's new-contact entry; 222 goes out with a null
		// payload.
		case 220:{
			String _number = (String) param;
			contactStore.removeRosterContact(_number);
			if(contactStore.isFavorite(_number)){
				contactStore.removeFavoriteByKey(_number);		
				notifyGroups(true);
			}
			notifyContacts(true);
			notifyRecentCalls(true);
			reloadMessages();
			resetCallRecords();
			chatStore.resetNewContact(_number);
			core.notifyListeners(222, null);

		}
		break;
		// The roster list gets only a null signal here, while the contact list is sent in full.
		case 218: {

			Contact contact = (Contact) param;
			contactStore.addLocalContact(contact);
			notifyContacts(true);
			notifyRecentCalls(false);
			reloadMessages();
			resetCallRecords();
		}
			break;

		// Records are loaded before reloadMessages refreshes and publishes them.
		case 230: {
			messageStore.loadRecords();
			reloadMessages();
		}
			break;
		case 231: {
			// Version B's SessionFragment sends 231 with the contact whose stick time it set, and
			// 232 with the contact whose do-not-disturb it turned: the sessions reload, nothing
			// is cleared or deleted.
			if (param instanceof Contact) {
				notifyCallRecords(true);
				break;
			}
			// Any other payload, null included, empties the record store and republishes both
			// lists.
			messageStore.clearAll(true);
			notifyMessageLists(true);

		}
			break;
		case 232: {
			if (param instanceof Contact) {
				notifyCallRecords(true);
				break;
			}
			// Otherwise the payload is cast to CallLog2 and deleted from the record store.
			CallLog2 message = (CallLog2) param;
			messageStore.deleteRecord(message);
			notifyMessageLists(true);
		}
			break;
		case 235: {

			notifyMessageLists(true);
		}
			break;
		case 236:
			notifyChats(true);
			break;
		// Only a record with a cached name is linked to a contact looked up by its number. Every
		// non-null record is then stored and both lists republished. A type-3 record also raises
		// 238, and the record is echoed as 233 to listeners only, not to the cores, so it does not
		// return to this case.
		case 233: {
			if (param != null) {
				CallLog2 message = (CallLog2) param;
				if (message.getCachedName() != null) {
					Contact contact = contactStore.findAnyContact(message.getNumber());
					message.setContact(contact);
				}
				messageStore.addRecord(message);
				notifyMessageLists(true);
				if (message.getType() == 3) {
					core.notifyListeners(238, null);
				}
				core.notifyListeners(
						233, message);
			}
		}
			break;
		// The string map replaces a stored record, then both lists are republished.
		case 234: {
			@SuppressWarnings("unchecked")
			HashMap<String, String> info = (HashMap<String, String>) param;
			messageStore.replaceRecordFromMap(info);
			notifyMessageLists(true);
		}
			break;
		// reloadLogs(null) runs before reloadMessages refreshes and publishes.
		case 239: {
			messageStore.reloadLogs(null);
			reloadMessages();
		}
			break;
		case 402: {
			// Version B sends 402 with a gesture's name to remove it (AddGestureActivity).
			if (param instanceof String) {
				GestureDataManager.getInstance().removeByName((String) param);
				core.notifyListeners(404, GestureDataManager.getInstance().getGestures());
				break;
			}
			// Any other payload is cast to a string map that describes the records to delete.
			@SuppressWarnings("unchecked")
			HashMap<String, String> info = (HashMap<String, String>) param;
			messageStore.handleDelete(info);
			notifyMessageLists(true);
		}
			break;
		// Load, recount and publish the sorted records, then signal both unread counters.
		case 240: {

			callRecordStore.loadLogs();
			callRecordStore.refreshCounts(true);
			notifyCallRecords(true);

			core.notifyListeners(247, null);
			core.notifyListeners(337, null);

		}
			break;
		// Clears the records, publishes the now-empty sorted list and signals both counters.
		case 241: {
			callRecordStore.clearLogs(true);
			notifyCallRecords(true);

			core.notifyListeners(247, null);
			core.notifyListeners(337, null);

		}
			break;
		// handleCallRecord ignores a null record.
		case 243: {
			handleCallRecord((SmsLog) param);
		}
			break;
		case 244: {
			@SuppressWarnings("unchecked")
			HashMap<String, String> info = (HashMap<String, String>) param;
			callRecordStore.replaceLogFromMap(info);
			notifyCallRecords(true);
		}
			break;
		case 249: {
			@SuppressWarnings("unchecked")
			HashMap<String, String> data = (HashMap<String, String>) param;
			callRecordStore.replaceLogsFromMap(data);
			notifyCallRecords(true);
		}
			break;
		// Unchecked cast: the list's elements are assumed to be SmsLog.
		case 242: {

			if (param != null) {
				ArrayList<SmsLog> params = (ArrayList<SmsLog>) param;

				callRecordStore.deleteLogs(params);
				notifyCallRecords(true);

				core.notifyListeners(
						247, null);
				core.notifyListeners(337, null);

			}

		}
			break;
		case 247:
		case 337: {
			// A given number's session has its unread count zeroed; 247 and 337 are always sent.
			if (param != null) {
				String number = (String) param;
				callRecordStore.deleteLogByNumber(number);

			}
			// These go to listeners, not to the cores, so sending 247 here does not re-enter this
			// case.
			core.notifyListeners(247, null);
			core.notifyListeners(337, null);

		}
			break;
		// 246 and 330 both republish the sorted records under 246 and 336.
		case 246:
		case 330:
			notifyCallRecords(true);

			break;
		// The deleted record is echoed unchanged as 245; the record list is not republished here.
		case 245: {

			SmsLog record = (SmsLog) param;
			callRecordStore.deleteLog(record);

			dispatch(245, record);

		}
			break;
		// The current time overwrites any timestamp the sender set before the insert.
		case 221: {
			CallStatus entity = (CallStatus) param;
			long timesamp = System.currentTimeMillis();
			entity.setTimestamp(timesamp);
			chatStore.insertNewContact(entity);
			core.notifyListeners(222, entity);
		}
			break;
		// Upserts quietly: no listener is told.
		case 410:{

			if(param!=null){
				CallStatus entity =(CallStatus)param;
				chatStore.upsertNewContact(entity,true);
			}


		}
			break;

		// Reloads the share-record manager; nothing is sent.
		case 224: {
			ShareRecordManager callInManager = ShareRecordManager.getInstance();
			callInManager.reload();
		}
			break;

		// A null number is ignored.
		case 700: {
			if (param != null) {
				String phone = (String) param;
				PhoneFilterManager.getInstance().addNumberToFilter(phone);
			}
		}
			break;

		// Version B's gesture dial (401 add, 403 replace, 404 list) and one-key dial (411 set,
		// 414 list); each change is answered with the new list.
		case 401:
			GestureDataManager.getInstance().addGesture((ContactGesture) param);
			core.notifyListeners(404, GestureDataManager.getInstance().getGestures());
			break;
		case 403:
			GestureDataManager.getInstance().updateGesture((ContactGesture) param);
			core.notifyListeners(404, GestureDataManager.getInstance().getGestures());
			break;
		case 404:
			core.notifyListeners(404, GestureDataManager.getInstance().getGestures());
			break;
		case 411:
			QuickDialManager.getInstance().setQuickDial((QuickDialEntry) param);
			core.notifyListeners(414, QuickDialManager.getInstance().getQuickDials());
			break;
		case 414:
			core.notifyListeners(414, QuickDialManager.getInstance().getQuickDials());
			break;
		// Version B's profile edits (field name to value): saved in the back-end's profile, and the
		// fields the own vCard holds (the sign as its mood) saved there as event 260.
		case 501:
			if (param != null) {
				Map<String, String> fields = (Map<String, String>) param;
				ApiClient.updateUserInfo(fields, null, null);
				// Pairs of (incoming field, vCard field): the even index is the key looked up in
				// fields, and the odd index is the name it is saved under. For fields {emotion: x}
				// only the second pair matches, which sends setting {mood: x} as 260; each
				// matching field gets its own 260 event.
				String[] vcardFields = { "nickname", "nickname", "emotion", "mood", "birthday", "birthday", "gender",
						"gender" };
				for (int i = 0; i < vcardFields.length; i += 2) {
					if (fields.containsKey(vcardFields[i])) {
						HashMap<String, String> setting = new HashMap<String, String>();
						setting.put(vcardFields[i + 1], fields.get(vcardFields[i]));
						core.dispatchEvent(260, setting);
					}
				}
			}
			break;

		}

	}
	/**
	 * Reached on this core's thread through event 300: the looper is told to quit, exited is set
	 * for UCore.isAllReady, and the process is asked to exit.
	 */
	@Override
	public void stop() {
		super.stop();
		clearState();

		exited = true;
		UApplication.getInstance().exitProcess();

	}
	@Override
	public boolean isExited() {
		return exited;
	}

}
