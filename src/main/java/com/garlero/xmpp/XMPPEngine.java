/*
 * Singleton engine around a Smack XMPP connection: it connects and logs in with credentials from
 * XmppConfig, keeps the roster, sends chat messages, presence, pings and XEP-0184 receipts, and
 * loads or saves vCards, reporting results to one XMPPEngineListener. The connection lives in a
 * lazily built XMPPConnectionAdapter that both disconnect paths drop, so the next
 * getConnectionAdapter call builds a fresh one. Liveness is counted in unansweredPings: sendPing
 * adds one, handlePing clears it on the matching reply or a server ping, and keepAlive reconnects
 * once isConnectionHealthy fails. The delay handed to onConnectionStateChanged comes from
 * getPingInterval after a ping or login, and from getReconnectDelay after a failed reconnect or
 * restart. createInstance must run before getInstance returns anything but null.
 */
package com.garlero.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlero.xmpp.util.StatusUtils;
import com.garlero.xmpp.caps.CapsProvider;
import com.garlero.xmpp.ping.PingExtension;
import com.garlero.xmpp.ping.PingProvider;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.PrivateDataManager;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.DeliveryReceipt;
import org.jivesoftware.smackx.packet.DeliveryReceiptRequest;
import org.jivesoftware.smackx.packet.LastActivity;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DeliveryReceiptProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MessageEventProvider;
import org.jivesoftware.smackx.provider.RosterExchangeProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.pubsub.provider.EventProvider;
import org.jivesoftware.smackx.pubsub.provider.ItemProvider;
import org.jivesoftware.smackx.pubsub.provider.ItemsProvider;
import org.jivesoftware.smackx.pubsub.provider.PubSubProvider;
import org.jivesoftware.smackx.search.UserSearch;

public class XMPPEngine {

	/**
	 * Roster entries from the last loadContacts call that reached the roster; handed to
	 * onContactsLoaded when non-empty.
	 */
	private Collection contacts;
	private XMPPEngineListener listener;

	/**
	 * 10 is what isOnline tests and what a successful login sets; 11 is set by disconnect, a
	 * failed login and resetState; 12 comes from setInvisible.
	 */
	private int status;
	/**
	 * Packet ID of the last ping sent; handlePing compares incoming packet IDs against it to
	 * recognize the server's reply.
	 */
	private String pingPacketId = "";

	/**
	 * Pings sent without a matching reply; isConnectionHealthy treats three or more as dead, and a
	 * missing or inactive session adds three at once.
	 */
	private int unansweredPings = 0;
	/**
	 * Failed keepAlive reconnect attempts, which pick the step in getReconnectDelay; cleared by
	 * clearConnectionCounters.
	 */
	private int reconnectCount = 0;
	/**
	 * Once set by a failed health check, every later keepAlive reconnects instead of pinging until
	 * clearConnectionCounters, run by a successful login, clears it.
	 */
	private boolean reconnectPending = false;

	/**
	 * Chat created by the most recent sendChatMessage; replaced on every send.
	 */
	private Chat chat;
	/**
	 * Last error: 1 for login failures, 2 for connect failures, 3 for a SASL failure, or the
	 * server's code via recordError.
	 */
	private int errorCode = 0;
	private String errorMessage = "";

	/**
	 * Set once loadContacts delivered a non-empty roster; later calls return early until
	 * resetState clears it.
	 */
	private boolean contactsLoaded = false;
	private boolean reconnecting = false;
	/**
	 * Mirrors the outcome of the last login; resetState clears it.
	 */
	private boolean enabled = false;
	/**
	 * Roster of the current authenticated connection; login clears it before connecting and sets
	 * it after authentication, and findRosterEntry overwrites it on each call.
	 */
	private Roster roster;
	/**
	 * Created once by createInstance; getInstance returns null before that.
	 */
	private static XMPPEngine instance = null;
	private XMPPRosterListener rosterListener;
	/**
	 * Registered on each freshly opened connection by connect and unregistered by both disconnect
	 * paths.
	 */
	private XMPPPacketListener packetListener;

	/**
	 * Built on demand by getConnectionAdapter and set to null by disconnect and disconnectSync.
	 */
	private XMPPConnectionAdapter connectionAdapter = null;

	/**
	 * Unsynchronized read; null until createInstance has run.
	 */
	public static XMPPEngine getInstance() {
		return instance;
	}

	/**
	 * Later calls ignore their context and listener and return the first instance.
	 */
	public static synchronized XMPPEngine createInstance(Context context, XMPPEngineListener listener) {
		if (instance == null) {
			instance = new XMPPEngine(context, listener);
		}
		return instance;
	}

	/**
	 * Leaves the previous error fields untouched when the exception carries no XMPPError.
	 */
	private void recordError(XMPPException xmppException) {
		XMPPError xmppError = xmppException.getXMPPError();
		if (xmppError != null) {
			errorCode = xmppError.getCode();
			errorMessage = xmppError.getMessage();
		}
	}

	/**
	 * Passes a delay value (ping interval or reconnect delay) to the listener; nothing happens
	 * when the engine was built without a listener.
	 */
	private void notifyStatusChanged(int nextTime) {
		if (listener != null) {
			listener.onConnectionStateChanged(nextTime);
		}
	}

	private void notifyError(int nextTime) {
		if (listener != null) {
			listener.onError(nextTime);
		}
	}

	/**
	 * Registers parsers with the process-wide ProviderManager so incoming IQs and extensions with
	 * these element and namespace pairs arrive as typed packets. It also turns off Smack's own
	 * keep-alive, leaving liveness to keepAlive and sendPing, and sets subscriptions to manual so
	 * handleSubscriptionRequest decides each reply.
	 */
	private void registerProviders() {
		SmackConfiguration.setKeepAliveInterval(-1);
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());

		try {
			// Loaded by name so the remaining registrations still run if the class is absent; the
			// failure is only logged.
			pm.addIQProvider("query", "jabber:iq:time", Class.forName("org.jivesoftware.smackx.packet.Time"));
		} catch (ClassNotFoundException e) {
			Log.w("XMPPEngine", "Can't load class for org.jivesoftware.smackx.packet.Time");
		}

		pm.addExtensionProvider("x", "jabber:x:roster", new RosterExchangeProvider());
		pm.addExtensionProvider("x", "jabber:x:event", new MessageEventProvider());
		pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());
		// Data Forms
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());

		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());

		// Privacy
		pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());

		// XEP-0203
		pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());

		// XEP-0184
		pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceiptProvider());
		// Service
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());

		// 聊天状态扩展处理
		ChatStateExtension.Provider chatStateExtension = new ChatStateExtension.Provider();
		// One provider instance serves all five chat-state elements.
		pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", chatStateExtension);
		pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", chatStateExtension);
		pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", chatStateExtension);
		pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", chatStateExtension);
		pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", chatStateExtension);

		// EntityCapsExtension 实体能力扩展处理
		pm.addExtensionProvider("c", "http://jabber.org/protocol/caps", new CapsProvider());

		// PubSub 处理
		pm.addIQProvider("pubsub", "http://jabber.org/protocol/pubsub", new PubSubProvider());
		pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub", new ItemsProvider());
		pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub", new ItemsProvider());
		pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub", new ItemProvider());
		pm.addExtensionProvider("items", "http://jabber.org/protocol/pubsub#event", new ItemsProvider());
		pm.addExtensionProvider("item", "http://jabber.org/protocol/pubsub#event", new ItemProvider());
		pm.addExtensionProvider("event", "http://jabber.org/protocol/pubsub#event", new EventProvider());

		// IQ - ping
		pm.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());

		// Version.
		try {
			pm.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.packet.Version"));
		} catch (ClassNotFoundException e) {
			// the version provider is optional
		}

		// vCard
		pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

		// Offline Message Requests
		pm.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());
		// Offline Message Indicator
		pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageInfo.Provider());

		// Last Activity
		pm.addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());

		// User Search
		pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());

		// further setup
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());

		// Registered after PingProvider for the same element and namespace, so this class-based
		// entry is the one ProviderManager keeps.
		pm.addIQProvider("ping", "urn:xmpp:ping", PingExtension.class);
	}

	/**
	 * Private so instances come only from createInstance; providers are registered before any
	 * connection exists.
	 */
	private XMPPEngine(Context context, XMPPEngineListener listener) {
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPEngine", "XMPPEngine()...");
		}

		this.listener = listener;
		registerProviders();

		rosterListener = new XMPPRosterListener(this);
		packetListener = new XMPPPacketListener(this);
	}

	/**
	 * Returns true only for a live session with fewer than three unanswered pings. Example: two
	 * unanswered pings give true, and one more unanswered sendPing makes the next check false.
	 */
	private boolean isConnectionHealthy() {
		boolean healthy = false;

		// a missing or inactive session counts as three missed pings
		if (getConnectionAdapter() == null) {
			unansweredPings += 3;
		} else if (!getConnectionAdapter().isSessionActive()) {
			unansweredPings += 3;
		} else {
			healthy = unansweredPings < 3;
		}

		return healthy;
	}

	/**
	 * A null jid makes loadVCard fetch the logged-in user's own vCard; a failed load is not
	 * reported.
	 */
	private void loadOwnVCard() {
		VCard vcard = loadVCard(null);

		if (vcard != null) {
			if (listener != null)
				listener.onOwnVCardLoaded(vcard);
		}
	}

	/**
	 * Returns the sent message's packet ID, or an empty string when the jid is empty, there is no
	 * authenticated connection or chat manager, or sending throws; the ID can be matched against
	 * the one later passed to onReceiptAcknowledged.
	 */
	public String sendChatMessage(String jid, Message message) {
		String requestId = "";

		if (TextUtils.isEmpty(jid) || (getConnectionAdapter() == null) || (getConnectionAdapter().getAuthenticatedConnection() == null) || (getConnectionAdapter().getAuthenticatedConnection().getChatManager() == null)) {
			return requestId;
		}

		// A new Chat with no message listener is created for every send.
		chat = getConnectionAdapter().getAuthenticatedConnection().getChatManager().createChat(jid, null);

		// send the message with an XEP-0184 receipt request
		if (chat != null) {
			DeliveryReceiptRequest drr = null;
			try {
				drr = new DeliveryReceiptRequest();
				// The receipt request is added to the caller's Message object itself, so a Message
				// passed in twice carries two requests.
				message.addExtension(drr);
				chat.sendMessage(message);
				// Read after sending so the returned ID is the one that went out.
				requestId = message.getPacketID();
			} catch (XMPPException xmppException) {
			} catch (Exception ee) {
			}
		}

		return requestId;
	}

	/**
	 * Notifies the listener before sending presence, and this call has no null check, so the
	 * engine needs a listener. 10 sends presence for value 100, 11 for value 200; any other
	 * status, such as 12, only notifies.
	 */
	public void setStatus(int status) {
		this.status = status;
		this.listener.onStatusChanged(status);
		if (this.status == 10) {
			sendPresence(100);
		} else if (this.status == 11) {
			sendPresence(200);
		}
	}

	/**
	 * Only stores the credentials in XmppConfig for the next login; nothing reconnects here.
	 */
	public void saveCredentials(String username, String password) {
		XmppConfig.setAppId(username);
		XmppConfig.setAppKey(password);
		Logger.logError("xmpp uid", XmppConfig.getAppId());
	}

	/**
	 * Ignores pushes until login has set roster; otherwise it calls loadContacts, which returns at
	 * once after the first non-empty load.
	 */
	public void handleRosterPacket(Packet packet) {
		if (this.roster == null) {
			return;
		}

		// Smack 3.2.1's Roster applies roster pushes itself.
		loadContacts();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns true only when a vCard was fetched, after the listener has received it.
	 */
	public boolean requestVCard(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return false;
		}

		VCard vcard = loadVCard(jid);
		boolean retVal = vcard != null;

		if (vcard != null) {
			if (listener != null) {
				listener.onVCardLoaded(jid, vcard);
			}
		}

		return retVal;
	}

	/**
	 * Load, change, save cycle on the user's own vCard over the raw connection; any Exception or
	 * Error gives false. The third argument goes to Smack's VCard.setField, where true stores the
	 * value without XML escaping.
	 */
	public boolean saveVCardField(String key, String value, boolean appendTo) {
		boolean retVal = false;

		if ((getConnectionAdapter() != null)
				&& (getConnectionAdapter().getConnection() != null)) {
			try {
				// Smack 3.2.1 has no VCard.saveField: load the own vCard, set the field, save it.
				VCard bo = new VCard();
				bo.load(getConnectionAdapter().getConnection());
				bo.setField(key, value, appendTo);
				bo.save(getConnectionAdapter().getConnection());
				retVal = true;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}

	/**
	 * A null or blank jid loads the own vCard. Returns null without an authenticated connection or
	 * on XMPPException (recording the error); any other exception is only printed and the VCard
	 * object is still returned.
	 */
	public VCard loadVCard(String jid) {
		if ((getConnectionAdapter() == null)
				|| (getConnectionAdapter().getAuthenticatedConnection() == null)) {
			return null;
		}

		VCard vcard = new VCard();
		try {
			if ((jid == null) || jid.trim().equals("")) {
				vcard.load(getConnectionAdapter().getAuthenticatedConnection());
			} else {
				vcard.load(getConnectionAdapter().getAuthenticatedConnection(), jid);
			}
		} catch (XMPPException xmppException) {
			if (xmppException.getXMPPError() != null) {
				recordError(xmppException);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vcard;
	}

	/**
	 * StatusUtils maps the given value to the presence type; the priority sent is always 1.
	 * Nothing is sent without an authenticated connection.
	 */
	public void sendPresence(int statusPriority) {
		Presence presence = new Presence(StatusUtils.toPresenceType(statusPriority));
		presence.setPriority(1);
		presence.setType(StatusUtils.toPresenceType(statusPriority));

		if ((getConnectionAdapter() != null)
				&& (getConnectionAdapter().getAuthenticatedConnection() != null)) {
			getConnectionAdapter().getAuthenticatedConnection().sendPacket(presence);
		}
	}

	/**
	 * Holds the engine lock across both steps, so keepAlive or login cannot run between saving the
	 * credentials and restarting.
	 */
	public synchronized void updateCredentialsAndRestart(String userId, String password) {
		saveCredentials(userId, password);
		restart();
	}

	/**
	 * The reply depends on the sender's roster entry: no entry or type none gets an unsubscribe
	 * and is passed to the listener with the request's status text; type to gets subscribed; any
	 * other type goes through acceptSubscription, which also adds a roster entry.
	 */
	public void handleSubscriptionRequest(Packet request) {
		String contact = request.getFrom();
		String status = StatusUtils.extractStatus(request.toXML());
		RosterEntry rosterEntry = XMPPEngine.getInstance().findRosterEntry(contact);

		if (rosterEntry == null || rosterEntry.getType().equals(RosterPacket.ItemType.none)) {
			Presence subscription = new Presence(Presence.Type.unsubscribe);
			subscription.setTo(contact);
			subscription.setFrom(XmppConfig.getAppId() + "@" + XmppConfig.host);
			getConnectionAdapter().getAuthenticatedConnection().sendPacket(subscription);
			if (this.listener != null) {
				this.listener.onSubscriptionRequest(contact, status);
			}
		} else if (rosterEntry.getType().equals(RosterPacket.ItemType.to)) {
			Presence subscribedPacket = new Presence(Presence.Type.subscribed);
			subscribedPacket.setTo(contact);
			subscribedPacket.setFrom(XmppConfig.getAppId() + "@" + XmppConfig.host);
			getConnectionAdapter().getAuthenticatedConnection().sendPacket(subscribedPacket);
		} else {
			acceptSubscription(contact);
		}
	}

	public boolean isAvailable() {
		return true;
	}

	/**
	 * true stores 0 and false stores 1 in the AUTOROSTER field.
	 */
	public boolean setAutoRoster(boolean want) {
		return setVCardField("AUTOROSTER", "" + (want ? 0 : 1));
	}

	/**
	 * State is cleared before disconnecting, so the listener hears disconnect's setStatus(11).
	 */
	public void reset() {
		resetState();
		disconnect();
	}

	/**
	 * Sends an XEP-0184 delivery receipt.
	 * 
	 * @param jid
	 * @param packetId
	 */
	public void sendDeliveryReceipt(String jid, String packetId) {
		if (XmppConfig.debugEnabled) {
			Log.d("", "sending XEP-0184 ack to " + jid + " id=" + packetId);
		}

		if ((getConnectionAdapter() != null)
				&& (getConnectionAdapter().getAuthenticatedConnection() != null)) {
			// Type normal, carrying only the receipt extension that echoes the original packet ID.
			Message msg = new Message(jid, Message.Type.normal);
			msg.addExtension(new DeliveryReceipt(packetId));
			getConnectionAdapter().getAuthenticatedConnection().sendPacket(msg);
		}
	}

	/**
	 * Handles an incoming message, including XEP-0184 receipts and receipt requests.
	 * 
	 * @param packet
	 */
	public void handleReceivedMessage(Packet packet) {
		// Callers must pass a Message; any other packet type fails this cast.
		Message msg = (Message) packet;

		if (msg.getType() == Message.Type.error) {
			return;
		}

		DeliveryReceipt dr = (DeliveryReceipt) msg.getExtension("received", "urn:xmpp:receipts");
		// A receipt is reported with status 0 and never reaches onMessageReceived.
		if (dr != null) {
			if (listener != null) {
				listener.onReceiptAcknowledged(dr.getId(), 0);
			}
			if (XmppConfig.debugEnabled) {
				Log.e("XMPPEngine", "got delivery receipt for " + dr.getId());
			}
		} else {
			// The receipt is sent before the listener sees the message, addressed to the sender
			// with the incoming packet ID.
			if (msg.getExtension("request", "urn:xmpp:receipts") != null) {
				sendDeliveryReceipt(msg.getFrom(), msg.getPacketID());
			}

			if (listener != null) {
				listener.onMessageReceived(msg);
			}
		}
	}

	public boolean setNickname(String nickname) {
		return setVCardField("NICKNAME", nickname == null ? "" : nickname);
	}

	/**
	 * Touches no connection, roster or chat; status becomes 11 directly, without notifying the
	 * listener or sending presence.
	 */
	public void resetState() {
		clearConnectionCounters();
		pingPacketId = "";
		errorCode = 0;
		errorMessage = "";
		contactsLoaded = false;
		reconnecting = false;
		status = 11;
		enabled = false;
	}

	/**
	 * A packet whose ID equals the last ping's ID counts as the server's reply and clears the
	 * count. A packet whose XML text contains both "<ping" and "get" is taken as a server ping and
	 * answered with an IQ result reusing its ID.
	 */
	public void handlePing(Packet packet) {
		if (pingPacketId.equals(packet.getPacketID())) {
			unansweredPings = 0;
		}

		if (packet.toXML().contains("<ping") && packet.toXML().contains("get")) {
			PingExtension pp = new PingExtension();
			pp.setPacketID(packet.getPacketID());
			pp.setType(IQ.Type.RESULT);
			pp.setFrom(XmppConfig.appId + "@" + XmppConfig.host + "/" + XmppConfig.resource);
			pp.setTo(XmppConfig.host);
			// The reply goes over the raw connection, so it is sent whenever the socket is
			// connected, even before authentication; the count is cleared either way.
			if ((getConnectionAdapter().getConnection() != null) && getConnectionAdapter().getConnection().isConnected()) {
				getConnectionAdapter().getConnection().sendPacket(pp);
			}
			unansweredPings = 0;
		}
	}

	public boolean setPhoto(String base64Image) {
		// Wraps the base64 data in TYPE and BINVAL tags marked as JPEG; the true flag keeps those
		// tags unescaped. A null image gives empty BINVAL.
		return saveVCardField("PHOTO", "<TYPE>image/jpeg</TYPE><BINVAL>" + (base64Image == null ? "" : base64Image) + "</BINVAL>", true);
	}

	public boolean setVCardField(String name, String value) {
		return saveVCardField(name, value, false);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean setMood(String mood) {
		return setVCardField("MOOD", mood == null ? "" : mood);
	}

	/**
	 * Returns true only when an authenticated connection exists and nothing threw; the JID is
	 * contactId@host and the entry goes into the "Friends" group. If roster is still null, the
	 * createEntry path throws and the result is false.
	 */
	public boolean addRosterEntry(String contactId, String contactName) {
		boolean retVal = true;
		boolean requestSent = false;

		if ((getConnectionAdapter() != null)
				&& (getConnectionAdapter().getAuthenticatedConnection() != null)) {
			try {
				if (TextUtils.isEmpty(contactName)) {
					// Smack's createEntry sends the roster set and the subscription request
					// itself.
					roster.createEntry(contactId + "@" + XmppConfig.host, contactId, new String[] { "Friends" });
				} else {
					// Smack 3.2.1 has no createEntryWithWords: a roster set, then one subscribe
					// carrying the words as its status.
					RosterPacket rosterSet = new RosterPacket();
					rosterSet.setType(IQ.Type.SET);
					RosterPacket.Item item = new RosterPacket.Item(contactId + "@" + XmppConfig.host, contactId);
					item.addGroupName("Friends");
					rosterSet.addRosterItem(item);
					getConnectionAdapter().getAuthenticatedConnection().sendPacket(rosterSet);
					Presence subscribe = new Presence(Presence.Type.subscribe);
					subscribe.setTo(contactId + "@" + XmppConfig.host);
					subscribe.setStatus(contactName);
					getConnectionAdapter().getAuthenticatedConnection().sendPacket(subscribe);
				}
			} catch (XMPPException xmppException) {
				if (xmppException.getXMPPError() != null) {
					recordError(xmppException);
				}
				retVal = false;
			} catch (Exception e) {
				e.printStackTrace();
				retVal = false;
			}
			requestSent = retVal;
		}

		return requestSent;
	}

	public boolean isOnline() {
		return this.status == 10;
	}

	public boolean setGender(String gender) {
		return setVCardField("GENDER", gender == null ? "" : gender);
	}

	/**
	 * Never returns null: the first call after construction or after a disconnect builds a new
	 * adapter, and the lock keeps two threads from building two.
	 */
	public synchronized XMPPConnectionAdapter getConnectionAdapter() {
		if (this.connectionAdapter == null) {
			this.connectionAdapter = new XMPPConnectionAdapter(this);
		}
		return this.connectionAdapter;
	}

	public boolean setBirthday(String birthday) {
		return setVCardField("BDAY", birthday == null ? "" : birthday);
	}

	/**
	 * Returns true if the socket was already up or connect brought it up. The packet listener is
	 * registered only after a fresh connect. A failure sets errorCode 2 unless the server sent an
	 * XMPPError, and every false result reaches the listener as onError(2).
	 */
	public boolean connect() {
		boolean connecting = false;
		XMPPConnectionAdapter cad = getConnectionAdapter();

		try {
			if (!cad.isConnectedToServer()) {
				cad.connect();
				if (cad.isConnectedToServer()) {
					connecting = true;
					packetListener.registerWith(cad.getConnection());
				} else {
					connecting = false;
				}
			} else {
				connecting = true;
			}
		} catch (XMPPException xmppException) {
			if (xmppException.getXMPPError() != null) {
				recordError(xmppException);
			} else {
				errorCode = 2;
				errorMessage = "xmppError is null";
			}
			xmppException.printStackTrace();
		} catch (Exception e) {
			errorCode = 2;
			errorMessage = e.toString();
			e.printStackTrace();
		} catch (Error localError) {
			errorCode = 2;
			errorMessage = localError.toString();
			localError.printStackTrace();
		}
		if (!connecting) {
			notifyError(2);
		}

		return connecting;
	}

	public boolean setExtras(String meta) {
		return setVCardField("EXTRAS", meta == null ? "" : meta);
	}

	/**
	 * Status 11 comes first, which sends presence while the connection may still be up. Then the
	 * packet listener is unregistered and the adapter closed. The adapter is dropped even if
	 * closing throws, so the next use starts fresh.
	 */
	public synchronized void disconnect() {
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPEngine", "disconnect()...");
		}
		setStatus(11);
		try {
			XMPPConnectionAdapter cad = getConnectionAdapter();

			packetListener.unregisterFrom(cad.getConnection());
			cad.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPEngine", "after xmppEngine.getConnectionAdapter().disconnect()");
		}
		this.connectionAdapter = null;
	}

	public boolean setInfoPercent(String percent) {
		return setVCardField("INFO-PERCENT", percent == null ? "" : percent);
	}

	/**
	 * Same order as disconnect, but it closes through disconnectConnection and is not
	 * synchronized.
	 */
	public void disconnectSync() {
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPEngine", "disconnectSync()...");
		}
		setStatus(11);
		try {
			XMPPConnectionAdapter cad = getConnectionAdapter();

			packetListener.unregisterFrom(cad.getConnection());
			cad.disconnectConnection();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPEngine", "after xmppEngine.getConnectionAdapter().disconnect()");
		}
		this.connectionAdapter = null;
	}

	/**
	 * Sends subscribed, then adds the part of the contact that CommonUtil.truncateBefore returns
	 * as a roster entry with no name, so addRosterEntry takes its createEntry path; returns that
	 * result.
	 */
	public boolean acceptSubscription(String contact) {
		Presence subscription = new Presence(Presence.Type.subscribed);
		subscription.setTo(contact);
		subscription.setFrom(XmppConfig.getAppId() + "@" + XmppConfig.host);
		getConnectionAdapter().getAuthenticatedConnection().sendPacket(subscription);
		return addRosterEntry(CommonUtil.truncateBefore(contact, "@"), null);
	}

	/**
	 * Connects, authenticates with the XmppConfig credentials, checks the authenticated
	 * connection, loads the own vCard and attaches a roster listener, then reports. When connect
	 * fails, login returns false without calling onError again or changing status; connect has
	 * already sent onError(2).
	 */
	public synchronized boolean login() {
		boolean loggedIn = false;
		int errCode = 1;
		this.unansweredPings = 0;
		// The last connection's roster is stale. Left set, handleRosterPacket would block Smack's
		// listener thread on this lock while getRoster below waits for that thread.
		this.roster = null;

		if (connect()) {
			String DPS = XmppConfig.getAppId();
			Logger.logError("XMPP Login:", DPS);

			XMPPConnectionAdapter cad = getConnectionAdapter();
			try {
				loggedIn = cad.login(XmppConfig.getAppId(), XmppConfig.getAppKey());
			} catch (XMPPException xmppException) {
				String errorMessage = xmppException.getLocalizedMessage();
				// Recognized only by the exception's message text; 3 is the code the listener then
				// receives.
				if ((errorMessage != null) && (errorMessage.contains("SASL authentication failed using mechanism"))) {
					this.errorCode = 3;
					this.errorMessage = errorMessage;
					errCode = 3;
				} else if (xmppException.getXMPPError() != null) {
					recordError(xmppException);
				} else {
					this.errorCode = 1;
					this.errorMessage = "unknow xmpp exception";
				}

				xmppException.printStackTrace();
				loggedIn = false;
			} catch (Exception e) {
				this.errorCode = 1;
				this.errorMessage = e.toString();
				e.printStackTrace();
				loggedIn = false;
			}

			// Success from the adapter still needs a non-null authenticated connection and a set
			// authenticated flag; either failing turns it into errorCode 1.
			if (loggedIn) {
				XMPPConnection con = cad.getAuthenticatedConnection();
				if (con == null) {
					this.errorCode = 1;
					this.errorMessage = "XMPPConnection is invalid!";
					loggedIn = false;
				}

				if (!cad.isAuthenticated()) {
					this.errorCode = 1;
					this.errorMessage = "XMPPConnection is invalid!";
					loggedIn = false;
				}

				if (loggedIn) {

					loadOwnVCard();

					// A new listener object per login, attached to this connection's roster after
					// the roster is reloaded from the server.
					rosterListener = new XMPPRosterListener(this);
					roster = con.getRoster();
					if (roster != null) {
						roster.reload();
						roster.addRosterListener(rosterListener);
					}
					errCode = 0;
				}
			}
			setEnabled(loggedIn);
			// Called on every login that got past connect: 0 for success, 3 for SASL failure,
			// otherwise 1.
			notifyError(errCode);
			if (loggedIn) {
				// On success the retry state is cleared, the listener gets the ping interval (40),
				// and status 10 sends available presence.
				clearConnectionCounters();
				notifyStatusChanged(getPingInterval());
				setStatus(10);
			} else {
				setStatus(11);
			}
		}
		return loggedIn;
	}

	/**
	 * Also returns true when jid has no roster entry; false only when something throws, which
	 * includes a null roster before login.
	 */
	public boolean removeContact(String jid) {
		boolean retVal = false;
		try {
			RosterEntry rosterEntry = roster.getEntry(jid);
			if (rosterEntry != null) {
				roster.removeEntry(rosterEntry);
			}
			retVal = true;
		} catch (XMPPException xmppException) {
			if (xmppException.getXMPPError() != null) {
				recordError(xmppException);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public synchronized void shutdown() {
		resetState();
		disconnect();
	}

	/**
	 * Skips empty local parts and the user's own ID. A found entry with mutual subscription (both)
	 * is reported as added, any other found entry as changed, and unknown JIDs are dropped.
	 */
	public void onContactAdded(String packet) {
		String ME = XmppConfig.getAppId();
		String ThisOne = CommonUtil.getNameBeforeAt(packet);
		if (TextUtils.isEmpty(ThisOne)) {
			return;
		}
		if (TextUtils.equals(ME, ThisOne)) {
			return;
		}
		RosterEntry xmppContact = findRosterEntry(packet);
		if (xmppContact != null) {
			if (XmppConfig.debugEnabled) {
				Log.d("onContactAdded", xmppContact.toString());
			}
			if (xmppContact.getType().equals(RosterPacket.ItemType.both)) {
				if (listener != null) {
					listener.onContactAdded(xmppContact);
				}
			} else {
				if (listener != null) {
					listener.onContactChanged(packet);
				}
			}
		}
	}

	/**
	 * Run by a successful login, by restart and by resetState; the next failed reconnect starts
	 * again at the first delay step.
	 */
	public void clearConnectionCounters() {
		this.unansweredPings = 0;
		this.reconnectCount = 0;
		this.reconnectPending = false;
	}

	/**
	 * Same filtering as onContactAdded, but with no roster lookup: every remaining JID is reported
	 * as changed.
	 */
	public void onContactDeleted(String packet) {

		String ME = XmppConfig.getAppId();
		String ThisOne = CommonUtil.getNameBeforeAt(packet);
		if (TextUtils.isEmpty(ThisOne)) {
			return;
		}
		if (TextUtils.equals(ME, ThisOne)) {
			return;
		}

		if (XmppConfig.debugEnabled) {
			Log.d("onContactDeleted", packet);
		}
		if (listener != null) {
			listener.onContactChanged(packet);
		}
	}

	/**
	 * Fixed value passed to onConnectionStateChanged after login and after each ping.
	 */
	public int getPingInterval() {
		return 40;
	}

	/**
	 * Re-reads the roster from the authenticated connection on each call, replacing the field.
	 * Then it scans for an exact string match on the entry's user, so a JID with a resource does
	 * not match a bare roster JID.
	 */
	public RosterEntry findRosterEntry(String jid) {
		if (TextUtils.isEmpty(jid)) {
			return null;
		}
		roster = getConnectionAdapter().getAuthenticatedConnection().getRoster();
		if (roster == null) {
			return null;
		}
		Collection rosterEntries = roster.getEntries();
		Iterator entriesIter = rosterEntries.iterator();

		while (entriesIter.hasNext()) {
			RosterEntry entry = (RosterEntry) entriesIter.next();
			if (TextUtils.equals(jid, entry.getUser())) {
				return entry;
			}

		}

		return null;
	}

	/**
	 * Example: counts 0 to 10 give 60, 11 to 20 give 90, and 21 or more give 120.
	 */
	public int getReconnectDelay() {
		if (this.reconnectCount <= 10) {
			return 60;
		}

		if (this.reconnectCount <= 20) {
			return 90;
		}

		return 120;
	}

	/**
	 * Each call either pings or reconnects. A reconnect tears down through disconnectSync, then
	 * connects and logs in. A failure increments reconnectCount and reports the next backoff
	 * delay; on success, login has already reported the ping interval.
	 */
	public synchronized void keepAlive() {
		if (XmppConfig.debugEnabled) {
			Log.e("XMPPEngine", "XMPPEngine.keepAlive() run...");
		}

		if (!isConnectionHealthy()) {
			reconnectPending = true;
		}

		if (reconnectPending) {
			disconnectSync();
			// Both branches of the isEnabled test call login, which runs connect again; that
			// second connect returns true at once because the socket is up.
			boolean success = connect() ? (isEnabled() ? login() : login()) : false;

			if (!success) {
				reconnectCount++;
				if (XmppConfig.debugEnabled) {
					Log.e("nReconnectCount", "" + reconnectCount);
				}
				notifyStatusChanged(getReconnectDelay());
			}
		} else {
			sendPing();
		}
	}

	/**
	 * Unlike keepAlive it does not disconnect first. Because the counters were just cleared, a
	 * failure reports the first delay step, 60.
	 */
	public void restart() {
		if (XmppConfig.debugEnabled) {
			Log.v("XMPPEngine", "reStart...");
		}

		clearConnectionCounters();
		boolean success = connect() ? login() : false;
		if (!success) {
			notifyStatusChanged(XMPPEngine.getInstance().getReconnectDelay());
		}

	}

	/**
	 * The ID is recorded and the count raised even when the connection is down and nothing is
	 * sent, so three such calls make the next health check fail.
	 */
	public void sendPing() {
		PingExtension ping = new PingExtension();
		ping.setFrom(XmppConfig.appId + "@" + XmppConfig.host + "/" + XmppConfig.resource);
		ping.setTo(XmppConfig.host);
		this.pingPacketId = ping.getPacketID();
		this.unansweredPings += 1;

		if ((getConnectionAdapter().getAuthenticatedConnection() != null) && getConnectionAdapter().getAuthenticatedConnection().isConnected()) {
			getConnectionAdapter().getAuthenticatedConnection().sendPacket(ping);
		}
		notifyStatusChanged(getPingInterval());
	}

	public void setInvisible() {
		setStatus(12);
	}

	/**
	 * Returns early once a non-empty roster has been delivered; an empty roster leaves
	 * contactsLoaded false so the next call tries again. It fetches and reloads the roster itself
	 * only when login has not set it.
	 */
	public synchronized void loadContacts() {
		if (this.contactsLoaded) {
			return;
		}

		XMPPConnectionAdapter cad = getConnectionAdapter();
		if (cad == null) {
			return;
		}
		XMPPConnection con = cad.getAuthenticatedConnection();

		if (con != null) {
			if (roster == null) {
				Log.v("XMPPEngine", "loadXmppContacts:roster == null...1");
				roster = con.getRoster();
				roster.reload();
			}
			if (XmppConfig.debugEnabled) {
				Log.v("XMPPEngine", "loadXMPPContacts,roster.getEntryCount() = " + roster.getEntryCount());
			}
			contacts = roster.getEntries();
			if ((contacts == null) || (contacts.size() < 1)) {
				if (XmppConfig.debugEnabled) {
					Log.d("XMPPEngine", "Something is wrong,get 0 xmpp contacts!!!");
				}
				return;
			} else {
				this.contactsLoaded = true;
			}
			if (this.listener != null)
				this.listener.onContactsLoaded(this.contacts);
		}
	}
}
