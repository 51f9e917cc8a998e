/*
 * Parses an invite XML response into a TextHolder: parseInvite creates it, parseXml runs this
 * handler, and endElement stores the result code and the invitecode text.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TextHolder;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class InviteParser extends XmlResponseParser {

	private TextHolder inviteInfo;

	public TextHolder parseInvite(String response) throws IOException, ParserConfigurationException, SAXException {
		inviteInfo = new TextHolder();
		parseXml(this, response);
		return inviteInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseInvite(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			// Integer.valueOf throws NumberFormatException from endElement when the result text is
			// blank or not an integer.
			inviteInfo.setResult(Integer.valueOf(val));

		} else if ("invitecode".equals(localName)) {
			inviteInfo.setValue(val);

		}
		text.setLength(0);
	}

}
