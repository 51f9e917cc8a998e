/*
 * Parses a use-status XML response into an ActiveLevel: parseUseStatus creates it, parseXml drives
 * this handler, and endElement stores the result code, the isuse flag and the type value.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.ActiveLevel;
import com.lanvemex.model.BaseModel;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UseStatusParser extends XmlResponseParser {

	private ActiveLevel useStatus;

	public ActiveLevel parseUseStatus(String response) throws IOException, ParserConfigurationException, SAXException {
		useStatus = new ActiveLevel();
		parseXml(this, response);
		return useStatus;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseUseStatus(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		
		String val = text.toString().trim();
		
		// useStatus has no null check here, so this handler expects parseUseStatus or parse to
		// have created it first.
		if ("result".equals(localName)) {
			useStatus.setResult( Integer.valueOf(val) );
			
		} else if ("isuse".equals(localName)) {
			int isUse = CommonUtil.parseIntSafe(val);
			// Only an isuse value of 1 makes it active.
			useStatus.setActive( isUse==1 );
			
		} else if ("type".equals(localName)) {
			useStatus.setLevel(CommonUtil.parseIntSafe(val));
			
		}
		text.setLength(0);
	}

}
