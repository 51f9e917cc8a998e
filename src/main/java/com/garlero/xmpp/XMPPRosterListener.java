/*
 * Turns Smack roster changes into contact callbacks on an XMPPEngine, one call per address.
 */
package com.garlero.xmpp;

import com.lanvemex.common.Logger;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public class XMPPRosterListener implements RosterListener {
	private XMPPEngine router;

	/**
	 * False until the first roster callback. The first entriesAdded batch only sets it and
	 * forwards nothing, while deletes and updates set it and still forward their entries.
	 */
	private boolean initialized;

	public XMPPRosterListener(XMPPEngine router) {
		this.router = router;
		this.initialized = false;
	}

	// Every entry of each change is forwarded to the router.
	public void entriesAdded(Collection addresses) {
		if (!initialized) {
			initialized = true;
		} else {
			Iterator i = addresses.iterator();
			while (i.hasNext()) {
				String address = (String) i.next();
				 Logger.logInfo("XMPPRosterListener", "entriesAdded :"+
				 address);
				router.onContactAdded(address);

			}
		}
	}

	public void entriesDeleted(Collection addresses) {
		initialized = true;
		Iterator i = addresses.iterator();
		while (i.hasNext()) {
			String address = (String) i.next();
			router.onContactDeleted(address);
		}
	}

	/**
	 * Updated entries are reported through onContactAdded, the same callback used for additions.
	 */
	public void entriesUpdated(Collection addresses) {
		initialized = true;
		Iterator i = addresses.iterator();
		while (i.hasNext()) {
			String address = (String) i.next();
			router.onContactAdded(address);
		}
	}

	/**
	 * Presence changes are ignored here.
	 */
	@Override
	public void presenceChanged(Presence presence) {

	}
}
