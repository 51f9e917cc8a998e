/*
 * Reads a forward setting from XML into a NamedFlag, holding the result code, the fwdnumber text
 * as its label and the enable element as its flag.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.NamedFlag;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ForwardParser extends XmlResponseParser {

	private NamedFlag forwardInfo;

	public NamedFlag parseForward(String response) throws IOException, ParserConfigurationException, SAXException {
		forwardInfo = new NamedFlag();
		parseXml(this, response);
		return forwardInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseForward(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Creates the object on demand when endElement runs before parseForward has set one.
		if (forwardInfo == null) {
			forwardInfo = new NamedFlag();
		}
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			forwardInfo.setResult(CommonUtil.parseIntSafe(val));
			
		} else if ("fwdnumber".equals(localName)) {
			forwardInfo.setLabel(val);
			
		} else if ("enable".equals(localName)) {
			// Only the exact trimmed text "1" turns the flag on; values such as "true" or "01"
			// leave it off.
			forwardInfo.setFlag(val.equals("1"));
		} 
		
		text.setLength(0);
	}

}
