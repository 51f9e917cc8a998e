/*
 * Turns a payment XML response into a TextValue holding the result code and the paydata text;
 * parse itself creates the object and runs this handler through parseXml.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TextValue;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PayParser extends XmlResponseParser {

	private TextValue payInfo;
	@Override
	public BaseModel parse(String response) throws IOException,
			ParserConfigurationException, SAXException {
		payInfo = new TextValue();
		parseXml(this, response);
		return payInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Creates the object on demand so endElement still has a target when it runs before parse
		// has set one.
		if (payInfo == null) {
			payInfo = new TextValue();
		}
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			payInfo.setResult(CommonUtil.parseIntSafe(val));
			
		} else if ("paydata".equals(localName)) {
			payInfo.setText(val);
		}
		text.setLength(0);
	}

}
