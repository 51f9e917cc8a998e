/*
 * Connects an XMPP engine to the app core in both directions. Engine callbacks become numbered
 * core events: login errors, roster changes, subscription requests, vCards, incoming messages and
 * delivery receipts. Numbered actions that reach handleCoreEvent become engine calls such as
 * connect, login, roster edits and message sends. One instance is built by create and shared
 * through getInstance, which returns null until create has run. Reconnects and retries go through
 * scheduleTimer, which schedules an alarm for XMPPTimerReceiver; stop sets the static ready flag
 * that isExited reports.
 */
package com.lanvemex.core;

import android.content.Context;
import android.text.TextUtils;

import com.garlero.xmpp.XMPPEngine;
import com.garlero.xmpp.XMPPEngineListener;
import com.garlero.xmpp.XmppConfig;
import com.garlero.xmpp.message.CvttMessage;
import com.garlero.xmpp.message.MessageParser;
import com.garlero.xmpp.message.Recipient;
import com.lanvemex.UApplication;
import com.lanvemex.common.AlarmScheduler;
import com.lanvemex.common.Codec;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.WakeLockManager;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;

public class XmppCore extends CoreEventHandler implements XMPPEngineListener {
	private static final String logTag = "XMPPCore";
	private XMPPEngine xmppClient;
	private Context context;
	private ContactManager contactManager;
	/**
	 * Assigned only inside create, so getInstance returns null before the first create call.
	 */
	private static XmppCore instance = null;
	/**
	 * Despite its name, this field holds the WakeLockManager whose keep-alive flag setSyncEnabled
	 * switches on and off.
	 */
	private WakeLockManager settings;
	/**
	 * Static and public; stop sets it to true and isExited returns it.
	 */
	public static boolean ready;
	/**
	 * The value 180 is handed to scheduleTimer whenever a login step is postponed for lack of
	 * network, and after action 105.
	 */
	private int retryDelay = 3 * 60;

	/**
	 * Takes the application context from UApplication rather than from the caller, and registers
	 * this object as the engine's listener, so every engine callback below arrives here.
	 */
	private XmppCore(UCore core) {
		Logger.logDebug(logTag, "XMPPCore...");
		super.core = core;
		context = UApplication.getInstance().getApplicationContext();
		xmppClient = XMPPEngine.createInstance(context, this);
		contactManager = ContactManager.getInstance();
		settings = new WakeLockManager();
	}

	public static XmppCore getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so two concurrent first calls cannot build two instances; later calls ignore
	 * their core argument and return the first instance.
	 */
	public static synchronized XmppCore create(UCore core) {
		if (instance == null) {
			instance = new XmppCore(core);
		}
		return instance;
	}

	/**
	 * Both a success code (0) and any error code end in postReconnect; only the log line differs.
	 */
	@Override
	public void onError(int error) {
		if (error == 0) {
			Logger.logDebug(logTag, "XMPP Login OK...");
		} else {
			Logger.logDebug(logTag, "XMPP Login Error...");
		}
		core.postReconnect();
	}

	/**
	 * Looks up number@host through loadVCard and copies the returned card into the contact at
	 * once; empty numbers and the fixed number 10000000000 are skipped.
	 */
	public void requestVCard(Contact contact) {
		String name = contact.getNumber();
		if (!TextUtils.isEmpty(name) && !name.equals("10000000000")) {
			VCard vcard = xmppClient.loadVCard(name + "@" + XmppConfig.host);
			applyVCard(contact, vcard);
		}
	}

	/**
	 * The nickname becomes the remark name, MOOD the alias, the saved avatar path the display name
	 * and BDAY the memo; null fields become "", a missing GENDER becomes "female", and the contact
	 * is always marked. vcard must not be null.
	 */
	public void applyVCard(Contact contact, VCard vcard) {
		String number = contact.getNumber();
		String nickName = vcard.getNickName();
		String mood = vcard.getField("MOOD");
		String gender = vcard.getField("GENDER");
		String birthday = vcard.getField("BDAY");
		byte[] avatar = vcard.getAvatar();

		contact.setRemarkName(nickName == null ? "" : nickName);
		contact.setAlias(mood == null ? "" : mood);
		// When savePhotoFile returns null the display name is set to "", so no earlier path is
		// left behind.
		File oldRemarkPortrait = CommonUtil.savePhotoFile(avatar, number);
		if (oldRemarkPortrait != null) {
			contact.setDisplayName(oldRemarkPortrait.getPath());
		} else {
			contact.setDisplayName("");
		}
		contact.setGender(gender == null ? "female" : gender);
		contact.setMemo(birthday == null ? "" : birthday);
		contact.setMarked(true);
	}

	/**
	 * The packet id is the log's contact name; onReceiptAcknowledged stores the acknowledged
	 * packerId in that same field, so the two line up.
	 */
	public void sendMessage(SmsLog smsLog) {
		if (smsLog != null) {
			String xmppTo = smsLog.getNumber() + "@" + XmppConfig.host;
			String body = smsLog.getContent();
			// Outgoing entries are replaced by CvttMessage XML of type MSG_AUDIO: the sender
			// field, encoded with Codec, is the attachment, the formatted content is the audio
			// time, and the own number and target number fill the name/uid fields. Other entries
			// send their raw content.
			if (smsLog.isOutgoing()) {
				CvttMessage message = new CvttMessage();
				message.setName(Prefs.getNumber());
				message.setUid(Prefs.getNumber());
				message.setType("MSG_AUDIO");
				message.setAttachment(Codec.encode(smsLog.getSender()));
				message.setAudioTime(smsLog.getFormattedContent());

				Vector<Recipient> recipients = new Vector<Recipient>();
				Recipient recipient = new Recipient();
				recipient.setName(smsLog.getNumber());
				recipient.setUid(smsLog.getNumber());
				recipients.add(recipient);
				message.setRecipients(recipients);
				body = message.toXml();
			}
			Message message = new Message(body);
			message.setBody(body);
			message.setPacketID(smsLog.getContactName());
			xmppClient.sendChatMessage(xmppTo, message);
		}
	}

	/**
	 * Ignores empty JIDs, the user's own number and numbers missing from the roster; otherwise
	 * dispatches event 220 with the bare number.
	 */
	@Override
	public void onContactChanged(String jid) {
		if (!TextUtils.isEmpty(jid)) {
			String number = CommonUtil.getNameBeforeAt(jid);

			if (!TextUtils.isEmpty(number) && !TextUtils.equals(Prefs.getNumber(), number)) {
				Contact contact = contactManager.findRosterContact(number);
				if (contact != null) {
					core.dispatchEvent(220, number);
				}
			}
		}
	}

	/**
	 * Builds a minimal SmsLog holding only the packet id and a folder, 1 for status 0 and 2 for
	 * any other status, and dispatches it as 245.
	 */
	@Override
	public void onReceiptAcknowledged(String packerId, int status) {
		SmsLog smsLog = new SmsLog();
		smsLog.setContactName(packerId);
		if (status == 0) {
			smsLog.setFolder(1);
		} else {
			smsLog.setFolder(2);
		}
		core.dispatchEvent(245, smsLog);
	}

	/**
	 * When Prefs.isCheckContact is on, the request is held for the user. It is recorded as a
	 * missed, ringing CallStatus with the request status as its note, a counter is raised, and
	 * listeners hear 223 and 337 before event 221 is dispatched. Otherwise the subscription is
	 * accepted at once.
	 */
	@Override
	public void onSubscriptionRequest(String jid, String status) {
		if (!TextUtils.isEmpty(jid)) {
			String number = CommonUtil.getNameBeforeAt(jid);
			if (!TextUtils.isEmpty(number)) {
				if (Prefs.isCheckContact()) {
					CallStatus missedCall = new CallStatus();
					missedCall.setType(CallStatus.TYPE_MISSED);
					missedCall.setState(CallStatus.STATE_RINGING);
					missedCall.setPhoneNumber(number);
					missedCall.setNote(status);
					Prefs.setHaveNewXmppContact(true);
					// Read, add one, write back: with no stored value the default 0 yields a
					// stored 1.
					Prefs.saveInt("000000001", Prefs.getIntPref("000000001", 0) + 1);
					core.notifyListeners(223, null);
					core.notifyListeners(337, "000000001");
					core.dispatchEvent(221, missedCall);
				} else {
					xmppClient.acceptSubscription(jid);
				}
			}
		}
	}

	/**
	 * The vCard is applied and event 216 fired only for numbers already in the roster; anything
	 * else is dropped.
	 */
	@Override
	public void onVCardLoaded(String jid, VCard vcard) {
		String number = CommonUtil.getNameBeforeAt(jid);
		Contact contact = contactManager.findRosterContact(number);
		if (contact != null) {
			applyVCard(contact, vcard);
			core.dispatchEvent(216, contact);
		}
	}

	/**
	 * Synchronized; runs one requestVCard in turn for each contact with a non-empty number other
	 * than 10000000000 and an empty remark. Event 217 fires once after the loop even if no card
	 * was loaded; a null or empty list fires nothing.
	 */
	public synchronized void syncContacts(ArrayList<Contact> contacts) {
		if (contacts != null && contacts.size() >= 1) {
			for (Contact contact : contacts) {
				String name = contact.getNumber();
				if (!TextUtils.isEmpty(name) && !name.equals("10000000000") && contact.isRemarkEmpty()) {
					requestVCard(contact);
				}
			}
			core.dispatchEvent(217, null);
		}
	}

	/**
	 * Forwards non-null roster entry collections as event 203 without inspecting them.
	 */
	@Override
	public void onContactsLoaded(Collection entries) {
		if (entries != null) {
			core.dispatchEvent(203, entries);
		}
	}

	/**
	 * Only numbers that are neither the user's own nor already in the roster become a new
	 * TYPE_CALLEE contact before event 219.
	 */
	@Override
	public void onContactAdded(RosterEntry entry) {
		String jid = entry.getUser();
		if (!TextUtils.isEmpty(jid)) {
			String number = CommonUtil.getNameBeforeAt(jid);
			if (!TextUtils.isEmpty(number) && !TextUtils.equals(Prefs.getNumber(), number)) {
				Contact contact = contactManager.findRosterContact(number);
				if (contact == null) {
					contact = new Contact(Contact.TYPE_CALLEE);
					contact.setNumber(number);
					contact.setRemarkName(entry.getName());
					contact.setRawNumber(entry.getPhone());
					// applyVCard runs after setRemarkName, so when a card is loaded its nickname,
					// or "", replaces the entry's name.
					requestVCard(contact);
					core.dispatchEvent(219, contact);
				}
			}
		}
	}

	/**
	 * Every kept message becomes an incoming SmsLog in folder 4, dispatched as 243. Its contact
	 * name and timestamp both come from the same current time in milliseconds.
	 */
	@Override
	public void onMessageReceived(Message msg) {
		if (msg != null) {
			SmsLog smsLog = new SmsLog();
			String from = msg.getFrom();
			String number = CommonUtil.getNameBeforeAt(from);
			String content = msg.getBody();
			// 1: text, 3: voice
			int mediaType = 1;

			// XML bodies are parsed. If the parser throws or the body is not well-formed, the body
			// is kept as plain text with mediaType 1.
			if (content.startsWith("<cvttmessage") || content.startsWith("<?xml")) {
				// A parse failure leaves parser null, so the body falls through as plain text.
				MessageParser parser = null;
				try {
					parser = new MessageParser(content);
				} catch (Exception e) {
				}
				// Parsed messages of any type other than MSG_AUDIO return here and produce no
				// event at all.
				if (parser != null && parser.getMessage() != null) {
					if (!parser.getMessage().getType().equals("MSG_AUDIO")) {
						return;
					}
					String attachment = parser.getMessage().getAttachment();
					content = parser.getMessage().getAudioTime() + SmsLog.EMPTY_MARKER;
					byte[] voiceData = Codec.decode(attachment);
					File voiceFile = null;
					// The voice file is named number_timestamp, and content becomes the audio time
					// plus EMPTY_MARKER.
					voiceFile = CommonUtil.saveVoiceFile(voiceData, number + "_" + CommonUtil.formatTimestamp(System.currentTimeMillis()));
					// A voice entry stores the saved file path in the sender field, mirroring how
					// sendMessage reads the sender field for its attachment.
					smsLog.setSender(voiceFile.getPath());
					mediaType = 3;
				}
			}
			long timestamp = System.currentTimeMillis();
			smsLog.setContactName(String.valueOf(timestamp));
			smsLog.setTimestamp(timestamp);
			smsLog.setNumber(number);
			smsLog.setType(mediaType);
			smsLog.setContent(content);
			smsLog.setFolder(4);
			core.dispatchEvent(243, smsLog);
		}
	}

	/**
	 * Copies the user's own card into Prefs, passing false to every setter that takes the flag. A
	 * null avatar clears the photo URI, while a failed save keeps the old one; gender is stored as
	 * received, even when null, and a missing INFO-PERCENT becomes "0%".
	 */
	@Override
	public void onOwnVCardLoaded(VCard vcard) {
		String nickName = vcard.getNickName();
		String mood = vcard.getField("MOOD");
		String gender = vcard.getField("GENDER");
		String birthday = vcard.getField("BDAY");
		String extras = vcard.getField("EXTRAS");
		String infoPercent = vcard.getField("INFO-PERCENT");
		String autoRoster = vcard.getField("AUTOROSTER");
		byte[] avatar = vcard.getAvatar();

		Prefs.setNickname(nickName == null ? "" : nickName, false);
		Prefs.setMood(mood == null ? "" : mood, false);
		// Only an AUTOROSTER of exactly "0" turns checking on: "0" gives true, while "1" or a
		// missing field gives false.
		Prefs.setCheckContact(!TextUtils.isEmpty(autoRoster) && TextUtils.equals(autoRoster, "0"), false);
		if (avatar != null) {
			File photoFile = CommonUtil.savePhotoFile(avatar, Prefs.getNumber());
			if (photoFile != null) {
				Prefs.setPhotoUri(photoFile.getPath(), false);
			}
		} else {
			Prefs.setPhotoUri("", false);
		}
		Prefs.setGender(gender, false);
		Prefs.setBirthday(birthday == null ? "" : birthday, false);

		Logger.logDebug(logTag, "infoPercent" + infoPercent);
		Prefs.updateInfoPercent(infoPercent == null ? "0%" : infoPercent, false);
		Prefs.parseExtrasInfo(extras);
	}

	public void setSyncEnabled(boolean enable) {
		settings.setKeepAliveEnabled(enable);
	}

	/**
	 * Handles only the first key found, in this fixed order. A map holding both "nickname" and
	 * "mood" updates the nickname only. Returns the engine's result, or true when no key matches;
	 * for check_contact only "1", in any case, means true.
	 */
	public boolean applySettings(HashMap settings) {
		boolean result = true;
		if (settings.containsKey("nickname")) {
			String nickName = (String) settings.get("nickname");
			result = xmppClient.setNickname(nickName);
		} else if (settings.containsKey("mood")) {
			String mood = (String) settings.get("mood");
			result = xmppClient.setMood(mood);
		} else if (settings.containsKey("photo")) {
			String photoName = (String) settings.get("photo");
			result = xmppClient.setPhoto(photoName);
		} else if (settings.containsKey("birthday")) {
			String birthday = (String) settings.get("birthday");
			result = xmppClient.setBirthday(birthday);
		} else if (settings.containsKey("gender")) {
			String gender = (String) settings.get("gender");
			result = xmppClient.setGender(gender);
		} else if (settings.containsKey("extras")) {
			String extras = (String) settings.get("extras");
			result = xmppClient.setExtras(extras);
		} else if (settings.containsKey("info_percent")) {
			String percent = (String) settings.get("info_percent");
			result = xmppClient.setInfoPercent(percent);
		} else if (settings.containsKey("check_contact")) {
			boolean check = ((String) settings.get("check_contact")).equalsIgnoreCase("1");
			result = xmppClient.setAutoRoster(check);
		}
		return result;
	}

	/**
	 * Every status change posts a reconnect; status 12 is also both dispatched and sent to
	 * listeners as 110.
	 */
	@Override
	public void onStatusChanged(int status) {
		core.postReconnect();
		if (status == 12) {
			core.dispatchEvent(110, null);
			core.notifyListeners(110, null);
		}
	}

	/**
	 * Each action casts content to its own type, so callers must pass the matching object.
	 * Network-dependent actions check availability first. Offline, 102, 106 and 103 reschedule
	 * after retryDelay, while the rest are skipped silently.
	 */
	@Override
	public void handleCoreEvent(int action, Object content) {
		switch (action) {
		case 100:
			xmppClient.connect();
			break;
		case 101:
			// The timer is scheduled with delay 0 before the engine is reset.
			scheduleTimer(0);
			xmppClient.reset();
			break;
		case 102:
		case 106:
			if (Settings2.isNetworkAvailable()) {
				xmppClient.updateCredentialsAndRestart(Prefs.getNumber(), Prefs.getPasswordMd5());
			} else {
				scheduleTimer(retryDelay);
			}
			break;
		case 103:
			// Credentials are saved before the network check, so they are stored even when login
			// is postponed.
			xmppClient.saveCredentials(Prefs.getNumber(), Prefs.getPasswordMd5());
			if (Settings2.isNetworkAvailable()) {
				xmppClient.login();
			} else {
				scheduleTimer(retryDelay);
			}
			break;
		case 104:
			xmppClient.shutdown();
			break;
		case 105:
			xmppClient.reset();
			scheduleTimer(retryDelay);
			// After a reset and a delayed retry, keep-alive is switched off.
			setSyncEnabled(false);
			break;
		case 111:
			xmppClient.keepAlive();
			setSyncEnabled(false);
			break;
		case 300:
			stop();
			break;
		case 210:
			if (Settings2.isNetworkAvailable()) {
				CallStatus smContact = (CallStatus) content;
				xmppClient.addRosterEntry(smContact.getPhoneNumber(), smContact.getNote());
			}
			break;
		case 211:
			if (Settings2.isNetworkAvailable()) {
				String jid = (String) content;
				// content is a bare number; the host is appended to form the JID.
				xmppClient.acceptSubscription(jid + "@" + XmppConfig.host);
			}
			break;
		case 212:
			if (Settings2.isNetworkAvailable()) {
				String jid = (String) content;
				xmppClient.removeContact(jid + "@" + XmppConfig.host);
			}
			break;
		case 213:
			if (Settings2.isNetworkAvailable()) {
				Contact remarkContact = (Contact) content;
				xmppClient.requestVCard(remarkContact.getNumber() + "@" + XmppConfig.host);
			}
			break;
		case 214:
			if (Settings2.isNetworkAvailable()) {
				syncLocalContacts();
			}
			break;
		case 120:
			if (Settings2.isNetworkAvailable()) {
				SmsLog smsLog = (SmsLog) content;
				sendMessage(smsLog);
			}
			break;
		case 260:
			if (Settings2.isNetworkAvailable() && content != null) {
				HashMap settings = (HashMap) content;
				applySettings(settings);
			}
			break;
		default:
			break;
		}
	}

	public boolean isConnected() {
		return xmppClient.isOnline();
	}

	/**
	 * Synchronized, and feeds the contact manager's roster list, fetched with false, into
	 * syncContacts.
	 */
	public synchronized void syncLocalContacts() {
		syncContacts(contactManager.getRosterContacts(false));
	}

	/**
	 * The engine's state value is passed straight through as the alarm delay.
	 */
	@Override
	public void onConnectionStateChanged(int state) {
		scheduleTimer(state);
	}

	/**
	 * Order matters: base stop, alarm with delay 0, engine reset, ready set so isExited reports
	 * true, and only then the process exit.
	 */
	@Override
	public void stop() {
		super.stop();
		scheduleTimer(0);
		xmppClient.reset();
		ready = true;
		UApplication.getInstance().exitProcess();
	}

	/**
	 * Every call targets XMPPTimerReceiver; stop and action 101 pass 0.
	 */
	public synchronized void scheduleTimer(int delay) {
		final Class xmppTimerReceiver = XMPPTimerReceiver.class;
		AlarmScheduler.schedule(null, delay, xmppTimerReceiver);
	}

	@Override
	public boolean isExited() {
		return ready;
	}

	/**
	 * Keep-alive is enabled first; offline this posts 105, online 111, and both of those turn
	 * keep-alive off again after their engine call.
	 */
	public void relogin() {
		setSyncEnabled(true);
		if (!Settings2.isNetworkAvailable()) {
			postCoreEvent(105, null);
		} else {
			postCoreEvent(111, null);
		}
	}
}
