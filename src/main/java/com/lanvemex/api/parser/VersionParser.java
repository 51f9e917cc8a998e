/*
 * Reads a version-check XML response into a ProfileInfo: forced goes to its level, while the
 * version, url and desc texts go to the nickname, city and region fields.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.ProfileInfo;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VersionParser extends XmlResponseParser {

	private ProfileInfo versionInfo;
	
	public ProfileInfo parseVersion(String response) throws IOException, ParserConfigurationException, SAXException {
		versionInfo = new ProfileInfo();
		parseXml(this, response);
		return versionInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseVersion(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Creates the object on demand so endElement still has a target when it runs before
		// parseVersion has set one.
		if (versionInfo == null) {
			versionInfo = new ProfileInfo();
		}
		String val = text.toString().trim();
		
		if ("result".equals(localName)) {
			versionInfo.setResult(CommonUtil.parseIntSafe(val));
			
		} else if ("forced".equals(localName)) {
			versionInfo.setLevel(CommonUtil.parseIntSafe(val));
			
		} else if ("version".equals(localName)) {
			versionInfo.setNickname(val);
			
		} else if ("url".equals(localName)) {
			versionInfo.setCity(val);
			
		} else if ("desc".equals(localName)) {
			versionInfo.setRegion(val);
			
		}
		
		// Clearing after each closing tag stops one element's text from being prefixed to the next
		// element's value.
		text.setLength(0);
	}

}
