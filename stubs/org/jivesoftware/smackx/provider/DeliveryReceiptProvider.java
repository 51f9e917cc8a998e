// Parser of XEP-0184 <received/> that Smack 3.2.1 lacks; written here under the name the engine imports.
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.DeliveryReceipt;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceiptProvider implements PacketExtensionProvider {
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return new DeliveryReceipt(parser.getAttributeValue("", "id"));
    }
}
