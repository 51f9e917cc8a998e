/*
 * Callbacks through which XMPPEngine reports contacts, messages, vCards, receipts, status, errors
 * and the delay before the next check; each call is made directly on the thread running the engine
 * method.
 */
package com.garlero.xmpp;

import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;

public abstract interface XMPPEngineListener
{
  public abstract void onContactAdded(RosterEntry entry);
  
  public abstract void onContactChanged(String jid);
  
  public abstract void onContactsLoaded(Collection contacts);
  
  /**
   * Receives getPingInterval after a login or ping, or getReconnectDelay after a failed reconnect.
   */
  public abstract void onConnectionStateChanged(int nextTime);
  
  /**
   * Receives 2 when connect fails; from login, 0 on success, 3 on SASL failure and 1 otherwise.
   */
  public abstract void onError(int errorCode);
  
  public abstract void onMessageReceived(Message message);
  
  public abstract void onOwnVCardLoaded(VCard vcard);
  
  public abstract void onReceiptAcknowledged(String packetId, int status);
  
  public abstract void onStatusChanged(int status);
  
  public abstract void onSubscriptionRequest(String jid, String status);
  
  public abstract void onVCardLoaded(String jid, VCard vcard);
}
