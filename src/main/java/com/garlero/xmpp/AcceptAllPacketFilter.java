/*
 * Smack packet filter that accepts every packet; it keeps the listener passed to it, and accept
 * never reads it.
 */
package com.garlero.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class AcceptAllPacketFilter
  implements PacketFilter
{
  final XMPPPacketListener listener;
  
  AcceptAllPacketFilter(XMPPPacketListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public boolean accept(Packet packet)
  {
    return true;
  }
}
