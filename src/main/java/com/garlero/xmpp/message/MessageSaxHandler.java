/*
 * SAX handler that fills a CvttMessage. It takes the to and from attributes at each start tag,
 * collects element text and assigns it when the matching end tag arrives. Each to element adds one
 * Recipient to a list that getMessage attaches to the message.
 */
package com.garlero.xmpp.message;

import android.util.Log;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MessageSaxHandler extends DefaultHandler {
	CvttMessage message;
	/**
	 * Collects character data between end tags. It is cleared at every end tag, so it can also
	 * hold the line breaks that sit between elements.
	 */
	StringBuffer text;
	Vector recipients;

	public MessageSaxHandler() {
		message = new CvttMessage();
		recipients = new Vector();
		text = new StringBuffer();
	}

	public CvttMessage getMessage() {
		message.setRecipients(this.recipients);
		return message;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
		Log.d("==xx", "节点数据：" + text.toString());
	}

	@Override
	public void endDocument() {
		Log.d("==xx", "****文件解析完毕****");
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Trimming drops the line break left after the previous end tag, for example the "\r\n"
		// before <content>, as well as any whitespace at the ends of the value itself.
		if (localName.equals("type"))
			message.setType(text.toString().trim());
		else if (localName.equals("content")) {
			message.setContent(text.toString().trim());
		} else if (localName.equals("attachment")) {
			message.setAttachment(text.toString().trim());
		} else if (localName.equals("remark")) {
			message.setRemark(text.toString().trim());
		} else if (localName.equals("status")) {
			message.setStatus(text.toString().trim());
		} else if (localName.equals("audiotime")) {
			message.setAudioTime(text.toString().trim());
		}
		text.setLength(0);
	}

	@Override
	public void startDocument() {
		Log.d("==xx", "***开始解析***");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) {
		if (localName.equals("to")) {
			Recipient rec = new Recipient();
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("name")) {
					rec.setName(atts.getValue(i));
				} else if (atts.getLocalName(i).equals("uid")) {
					rec.setUid(atts.getValue(i));
				}
			}
			recipients.addElement(rec);
		} else if (localName.equals("from")) {
			for (int i = 0; i < atts.getLength(); i++) {
				if (atts.getLocalName(i).equals("name")) {
					message.setName(atts.getValue(i));
				} else if (atts.getLocalName(i).equals("uid")) {
					message.setUid(atts.getValue(i));
				}
			}
		}
	}
}
