/*
 * Wraps one Smack XMPPConnection built from the static XmppConfig settings and drives its connect,
 * login and disconnect. The connection is created once in the constructor and no method replaces
 * it, so callers run connect() before login(). Login advertises this client's service-discovery
 * features and authenticates. It then attaches a fresh ConnectionEventListener and asks the server
 * whether it offers PEP, creating a PepSubManager if it does. The handler field is package-visible
 * so the listener can reach the engine, and the status methods read connected and authenticated
 * state straight from the live connection.
 */
package com.garlero.xmpp;

import android.util.Log;

import com.garlero.xmpp.pep.PepSubManager;
import com.lanvemex.common.Logger;

import java.io.File;
import java.util.Iterator;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;

public class XMPPConnectionAdapter {

	XMPPEngine handler;
	private XMPPConnection connection;
	private PepSubManager pepManager;
	private ConnectionConfiguration configuration;
	private ConnectionListener connectionListener;

	/**
	 * buildConfiguration has to run first because it stores the configuration field that the
	 * connection constructor reads.
	 */
	public XMPPConnectionAdapter(XMPPEngine handler) {
		this.handler = handler;
		buildConfiguration();
		connection = new XMPPConnection(configuration);
	}

	private ConnectionConfiguration buildConfiguration() {
		configuration = new ConnectionConfiguration(XmppConfig.host,
				XmppConfig.port);
		if (XmppConfig.requireTls) {
			configuration.setSecurityMode(SecurityMode.required);
		} else {
			configuration.setSecurityMode(SecurityMode.enabled);
		}

		if (XmppConfig.debugEnabled) {
			configuration.setDebuggerEnabled(true);
		} else {
			configuration.setDebuggerEnabled(false);
		}
		// The truststore type is BKS. Its path comes from the javax.net.ssl.trustStore system
		// property, or else falls back to etc/security/cacerts.bks under java.home.
		configuration.setTruststoreType("BKS");
		String truststorePath = System.getProperty("javax.net.ssl.trustStore");

		if (truststorePath == null) {
			truststorePath = System.getProperty("java.home") + File.separator
					+ "etc" + File.separator + "security" + File.separator
					+ "cacerts.bks";
		}
		configuration.setTruststorePath(truststorePath);
		if (XmppConfig.compressionEnabled) {
			configuration.setCompressionEnabled(true);
		} else {
			configuration.setCompressionEnabled(false);
		}
		// Automatic reconnection and initial presence are both off. After a drop the caller has to
		// connect and log in again itself, and login sends no presence.
		configuration.setReconnectionAllowed(false);
		configuration.setSendPresence(false);
		return configuration;
	}

	/**
	 * Sets the static identity name and type shared by every discovery manager, then adds the
	 * advertised namespaces to this connection's manager. If Smack has no manager for the
	 * connection yet, one is created.
	 */
	private void registerDiscoveryFeatures() {
		ServiceDiscoveryManager.setIdentityName("Toc");
		ServiceDiscoveryManager.setIdentityType("phone");
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager
				.getInstanceFor(connection);
		if (sdm == null) {
			sdm = new ServiceDiscoveryManager(connection);
		}
		sdm.addFeature("http://jabber.org/protocol/disco#info");
		sdm.addFeature("http://jabber.org/protocol/caps");
		sdm.addFeature("urn:xmpp:avatar:metadata");
		sdm.addFeature("urn:xmpp:avatar:metadata+notify");
		sdm.addFeature("urn:xmpp:avatar:data");
		sdm.addFeature("http://jabber.org/protocol/nick");
		sdm.addFeature("http://jabber.org/protocol/nick+notify");
		sdm.addFeature("urn:xmpp:ping");
		sdm.addFeature("urn:xmpp:receipts");
	}

	/**
	 * Queries the server's own domain with disco#info and calls enablePep for each identity of
	 * category pubsub and type pep. A failed query is only logged, so login still succeeds without
	 * PEP.
	 */
	private void discoverPepSupport() {
		try {
			ServiceDiscoveryManager discoManager = ServiceDiscoveryManager
					.getInstanceFor(connection);
			DiscoverInfo discoInfo = discoManager.discoverInfo(connection
					.getServiceName());
			Iterator<DiscoverInfo.Identity> iter = discoInfo.getIdentities();
			while (iter.hasNext()) {
				DiscoverInfo.Identity identity = iter.next();
				if ("pubsub".equals(identity.getCategory())
						&& "pep".equals(identity.getType())) {
					enablePep();
				}
			}
		} catch (XMPPException e) {
			Log.w("XMPPConnectionAdapter",
					"Unable to discover server features", e);
		}
	}

	private void enablePep() {
		if (XmppConfig.debugEnabled) {
			Log.d("XMPPConnectionAdapter", "Pep enabled");
		}
		pepManager = new PepSubManager(connection);
	}

	public XMPPConnection getConnection() {
		return this.connection;
	}

	/**
	 * Expects connect() to have succeeded. An unconnected connection returns false without trying,
	 * and an already authenticated one returns true without redoing the setup steps below.
	 */
	public boolean login(String username, String password) throws XMPPException {
		if (connection == null || !connection.isConnected()) {
			return false;
		} else if (connection.isAuthenticated()) {
			return true;
		}
		registerDiscoveryFeatures();
		Logger.logError("XMPPConnectionAdapter", "XMPPConnectionAdapter login..."
				+ "username:" + username
				);
		// A failed authentication reaches the caller as an XMPPException rather than as a false
		// return.
		connection.login(username, password, XmppConfig.resource);
		if (connection.isAuthenticated()) {
			// Any listener left from an earlier login is removed first, so repeated logins leave
			// exactly one ConnectionEventListener attached.
			if (connectionListener != null) {
				connection.removeConnectionListener(connectionListener);
			}
			connectionListener = new ConnectionEventListener(this);
			connection.addConnectionListener(connectionListener);
			discoverPepSupport();
			return true;
		} else {
			return false;
		}

	}

	public XMPPConnection getAuthenticatedConnection() {
		if (connection.isAuthenticated() && connection.isConnected()) {
			return connection;
		} else {
			return null;
		}
	}

	public boolean isConnectedToServer() {
		return connection == null ? false : connection.isConnected();
	}

	/**
	 * Same test as getAuthenticatedConnection, but a null connection also reads as inactive.
	 */
	public boolean isSessionActive() {
		if (connection == null || !connection.isAuthenticated()
				|| !connection.isConnected()) {
			return false;
		} else
			return true;
	}

	/**
	 * Opens the connection only when it is not already connected, so a second call does nothing.
	 * Failures propagate as XMPPException.
	 */
	public void connect() throws XMPPException {
		if (!connection.isConnected()) {
			connection.connect();
		}
	}

	/**
	 * Returns true in every case, whether or not a disconnect happened, and does nothing when
	 * already disconnected.
	 */
	public boolean disconnect() {
		if (connection != null) {
			if (connection.isConnected()) {
				if (XmppConfig.debugEnabled) {
					Log.d("XMPPConnectionAdapter",
							"before xmppConnection.disconnect();");
				}
				connection.disconnect();
				if (XmppConfig.debugEnabled) {
					Log.d("XMPPConnectionAdapter",
							"after xmppConnection.disconnect();");
				}
			}

		}
		return true;
	}

	/**
	 * Performs the same steps and returns the same result as disconnect().
	 */
	public boolean disconnectConnection() {
		if (connection != null) {

			if (connection.isConnected()) {
				if (XmppConfig.debugEnabled) {
					Log.d("XMPPConnectionAdapter",
							"before xmppConnection.disconnect();");
				}
				connection.disconnect();
				if (XmppConfig.debugEnabled) {
					Log.d("XMPPConnectionAdapter",
							"after xmppConnection.disconnect();");
				}
			}

		}
		return true;
	}

	public boolean isAuthenticated() {
		return connection == null ? false : connection.isAuthenticated();
	}
}
