/*
 * Parses a cvttmessage XML string into a CvttMessage at construction time, using a namespace-aware
 * SAX parse with MessageSaxHandler; getMessage then returns the result. When debugging is enabled,
 * the parsed content and its re-serialized XML are logged.
 */
package com.garlero.xmpp.message;

import android.util.Log;

import com.garlero.xmpp.XmppConfig;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MessageParser {
	CvttMessage message;

	public MessageParser(String xml) {
		message = parse(xml);

		if (XmppConfig.debugEnabled && message != null) {
			Log.d("ss", message.getContent());
			Log.d("sss", message.toXml());
		}

	}

	/**
	 * Returns null when the parser cannot be configured, the XML is malformed or reading fails.
	 * Each exception is printed and swallowed, so callers must check getMessage for null.
	 */
	private CvttMessage parse(String xml) {
		CvttMessage cvtt = null;

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler reads localName, which a parser fills only with namespaces on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// external entities are never loaded
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			MessageSaxHandler handler = new MessageSaxHandler();
			reader.setContentHandler(handler);
			StringReader sr = new StringReader(xml);
			InputSource is = new InputSource(sr);
			reader.parse(is);
			sr.close();
			// getMessage is read only after parse returns, so the recipient list it attaches is
			// complete.
			cvtt = handler.getMessage();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cvtt;
	}

	public CvttMessage getMessage() {
		return message;
	}

}
