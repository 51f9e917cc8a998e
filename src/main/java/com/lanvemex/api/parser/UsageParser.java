/*
 * Reads a monthly usage XML response into a UsageInfo holding the result code, the month text and
 * the use and give durations, collecting element content in the private textBuffer instead of the
 * inherited text.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.UsageInfo;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UsageParser extends XmlResponseParser {

	private UsageInfo usageInfo;

	public UsageInfo parseUsage(String response) throws IOException,
			ParserConfigurationException, SAXException {
		usageInfo = new UsageInfo();
		parseXml(this, response);
		return usageInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException,
			ParserConfigurationException, SAXException {
		return parseUsage(response);
	}

	private StringBuffer textBuffer = new StringBuffer();

	@Override
	public void characters(char[] ch, int start, int length) {
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Creates the object on demand so endElement still has a target when it runs before
		// parseUsage has set one.
		if (usageInfo == null) {
			usageInfo = new UsageInfo();
		}
		String val = textBuffer.toString().trim();
		if ("result".equals(localName)) {
			// Integer.valueOf throws NumberFormatException on blank or non-numeric result text,
			// unlike the parseIntSafe calls used for the durations.
			usageInfo.setResult(Integer.valueOf(val));
		} else if ("month".equals(localName)) {
			usageInfo.setMonth(val);
		} else if ("useduration".equals(localName)) {
			usageInfo.setUseDuration(CommonUtil.parseIntSafe(val));
			
		} else if ("giveduration".equals(localName)) {
			usageInfo.setGiveDuration(CommonUtil.parseIntSafe(val));
			
		}
		textBuffer.setLength(0);
	}

}
