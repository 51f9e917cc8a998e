// XEP-0184 receipt (<received/>) that Smack 3.2.1 lacks; written here under the name the engine imports.
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class DeliveryReceipt implements PacketExtension {
    private final String id;

    public DeliveryReceipt(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getElementName() {
        return "received";
    }

    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    public String toXML() {
        return "<received xmlns='urn:xmpp:receipts' id='" + id + "'/>";
    }
}
