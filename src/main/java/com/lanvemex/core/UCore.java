/*
 * Central event hub: dispatchEvent hands each event to the XMPP, SIP and data cores, each running
 * it on its own thread, and the cores report back through notifyListeners to every registered
 * CoreListener. It is a lazily created singleton whose constructor builds all three cores.
 * Listener changes and notification share one lock, and notification iterates over a snapshot, so
 * a listener may add or remove listeners on the same thread while being notified.
 */
package com.lanvemex.core;

import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.ui.activity.CallLogActivity;
import com.lanvemex.ui.activity.ContactActivity;
import com.lanvemex.ui.activity.MessageActivity;

import java.util.ArrayList;

public class UCore {

	private XmppCore xmppCore;
	private SIPCore sipCore;
	private DataCore dataCore;

	/**
	 * Raw list; notifyListeners casts each entry to CoreListener.
	 */
	protected ArrayList listeners = new ArrayList(8);

	private static UCore instance = null;

	private UCore() {
		
		Logger.logDebug("UCore", "UCore...");
		
		xmppCore = XmppCore.create(this);
		sipCore = SIPCore.create(this);
		dataCore = DataCore.getInstance(this);
	}

	public synchronized static UCore getInstance() {
		if (null == instance) {
			instance = new UCore();
		}
		return instance;
	}

	/**
	 * Events are posted to the XMPP, SIP and data cores in that order, but each core runs on its
	 * own thread, so the order in which the cores finish is not fixed.
	 */
	public void dispatchEvent(int type, Object param) {
		xmppCore.postCoreEvent(type, param);
		sipCore.postCoreEvent(type, param);
		dataCore.postCoreEvent(type, param);
	}

	/**
	 * A listener already present is ignored, so re-registering does not repeat its initial data
	 * events. Screens are matched by simple class name.
	 */
	public synchronized void addListener(CoreListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			String clazz = listener.getClass().getSimpleName();
			// push the data each screen shows as soon as it registers
			if (clazz.equals(ContactActivity.class.getSimpleName())) {
				dataCore.postCoreEvent(204, null);
				dataCore.postCoreEvent(205, null);
				dataCore.postCoreEvent(206, null);
			} else if (clazz.equals(CallLogActivity.class.getSimpleName())) {
				dataCore.postCoreEvent(235, null);
			} else if (clazz.equals(MessageActivity.class.getSimpleName())) {
				dataCore.postCoreEvent(246, null);
				dataCore.postCoreEvent(206, null);
			}
		}
	}

	public synchronized void notifyListeners(int type, Object param) {

		// Iterating over a toArray snapshot keeps a listener that unregisters during the callback
		// from breaking the loop.
		for (Object listener : listeners.toArray()) {
			((CoreListener) listener).onCoreEvent(this, type, param);
		}

	}

	public synchronized void removeListener(CoreListener listener) {
		if (!listeners.isEmpty()) {
			listeners.remove(listener);
		}
	}

	public void register(CoreListener listener) {
		addListener(listener);
	}

	public void registerListener(CoreListener listener) {
		addListener(listener);
	}

	public void unregister(CoreListener listener) {
		removeListener(listener);
	}

	public void unregisterListener(CoreListener listener) {
		removeListener(listener);
	}

	/**
	 * dispatchEvent under the names screens use. The event also reaches every UiEventListener's
	 * handleUIEvent on the calling thread, for the screen events no core handles; screens that
	 * listen in onCoreEvent/onUiMessage get only what the cores notify, not their own sends.
	 */
	public void sendEvent(int type, Object param) {
		dispatchEvent(type, param);
		for (Object listener : listeners.toArray()) {
			if (listener instanceof UiEventListener) {
				((UiEventListener) listener).handleUIEvent(this, type, param);
			}
		}
	}

	public void postEvent(int type, Object param) {
		sendEvent(type, param);
	}

	public void post(int type, Object param) {
		sendEvent(type, param);
	}

	public void post(int type) {
		sendEvent(type, null);
	}

	public void send(int type, Object param) {
		sendEvent(type, param);
	}

	public void sendMessage(int type, Object param) {
		sendEvent(type, param);
	}

	/**
	 * Requires the network, the XMPP connection and a registered SIP client.
	 */
	public boolean isConnected() {
		return isXmppReady();
	}

	public boolean isXmppReady() {
		return Settings2.isNetworkAvailable() && xmppCore.isConnected()
				&& sipCore.isSipRunning();
	}

	public boolean isSipReady() {
		return Settings2.isNetworkAvailable() && sipCore.isSipRunning();
	}

	/**
	 * True only once all three cores report exited.
	 */
	public synchronized boolean isAllReady() {
		return xmppCore.isExited() && sipCore.isExited() && dataCore.isExited();
	}

	/**
	 * Listeners get 270 with no payload after each register result.
	 */
	public void postReconnect() {
		notifyListeners(270, null);
	}

}
