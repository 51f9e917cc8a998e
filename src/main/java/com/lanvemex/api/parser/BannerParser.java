/*
 * Reads a banner XML response into a LocalizedText: parseBanner creates the object, parseXml feeds
 * this handler, and endElement copies the result code and the title, text and href values into it.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.LocalizedText;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BannerParser extends XmlResponseParser {

	private LocalizedText bannerInfo;

	public LocalizedText parseBanner(String response) throws IOException, ParserConfigurationException, SAXException {
		bannerInfo = new LocalizedText();
		parseXml(this, response);
		return bannerInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseBanner(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			// Integer.valueOf throws NumberFormatException when the result text is empty or not an
			// integer, and that exception leaves endElement.
			bannerInfo.setResult(Integer.valueOf(val));

		} else if ("title".equals(localName)) {
			bannerInfo.setName(val);

		} else if ("text".equals(localName)) {
			bannerInfo.setTitle(val);

		} else if ("href".equals(localName)) {
			bannerInfo.setSubtitle(val);

		}
		text.setLength(0);
	}

}
