// XEP-0184 receipt request (<request/>) that Smack 3.2.1 lacks; written here under the name the engine imports.
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class DeliveryReceiptRequest implements PacketExtension {
    public String getElementName() {
        return "request";
    }

    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    public String toXML() {
        return "<request xmlns='urn:xmpp:receipts'/>";
    }
}
