/*
 * Maps a registration XML response onto a UserProfile: parseRegistResult creates the profile,
 * parseXml feeds this handler, and endElement copies each known element into a profile setter as
 * it closes. Character data is collected in the private text2 buffer instead of the inherited
 * text, and endElement reads and clears only that buffer.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.UserProfile;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RegistResultParser extends XmlResponseParser {

	private UserProfile registResult;

	public UserProfile parseRegistResult(String response) throws IOException, ParserConfigurationException, SAXException {
		registResult = new UserProfile();
		parseXml(this, response);
		return registResult;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseRegistResult(response);
	}

	/**
	 * Holds the text of the element that is currently open, and is emptied after every closing tag
	 * so that values never run together.
	 */
	private StringBuffer text2 = new StringBuffer();

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text2.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (registResult == null)
		{
			registResult = new UserProfile();
		}
		String val = text2.toString().trim();
		if ("result".equals(localName)) {
			Logger.logDebug("RegistResultParser", "result:" + val);
			// result is not wrapped in a try block, so a non-numeric value throws
			// NumberFormatException out of endElement, whereas minute and sms below log the error
			// and skip the value.
			registResult.setResult(Integer.valueOf(val));

		} else if ("uid".equals(localName)) {
			registResult.setPhone(val);
		} else if ("number".equals(localName)) {
			registResult.setEmail(val);

		} else if ("name".equals(localName)) {
			registResult.setAddress(val);

		} else if ("minute".equals(localName)) {
			try {
				registResult.setAge(Integer.valueOf(val));
			} catch (Exception ex) {
				Logger.printError(ex);
			}
		} else if ("sms".equals(localName)) {
			try {
				registResult.setGender(Integer.valueOf(val));
			} catch (Exception ex) {
				Logger.printError(ex);
			}

		} else if ("isnew".equals(localName)) {
			// Only the exact text "true" sets verified; anything else, including "TRUE" or "1",
			// sets it false.
			if (val.equals("true"))
				registResult.setVerified(true);
			else
				registResult.setVerified(false);

		} else if ("password".equals(localName)) {
			registResult.setSignature(val);
		} else if ("msg".equals(localName)) {
			registResult.setAvatarUrl(val);
		} else if ("invitecode".equals(localName)) {
			registResult.setNickname(val);
		} else if ("issetpwd".equals(localName)) {
			int silence = CommonUtil.parseIntSafe(val);
			registResult.setVip(silence==1);
		}
		text2.setLength(0);
	}
}
