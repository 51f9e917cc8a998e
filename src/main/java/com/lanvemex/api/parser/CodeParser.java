/*
 * Extracts a result code and a remaining count from an XML response into a CounterHolder, which
 * parseCode creates and endElement fills as each element closes.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CounterHolder;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CodeParser extends XmlResponseParser {

	private CounterHolder codeInfo;

	public CounterHolder parseCode(String response) throws IOException, ParserConfigurationException, SAXException {
		codeInfo = new CounterHolder();
		parseXml(this, response);
		return codeInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseCode(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Creates the holder on demand so endElement still has a target when it runs before
		// parseCode has set one.
		if (codeInfo == null) {
			codeInfo = new CounterHolder();
		}
		String val = text.toString().trim();
		
		if ("result".equals(localName)) {
			Logger.logDebug("CodeParser", "result:" + val);
			codeInfo.setResult(Integer.valueOf(val));
			
		} else if ("remainnum".equals(localName)) {
			// remainnum is read through CommonUtil.parseIntSafe, while result above uses
			// Integer.valueOf.
			codeInfo.setCounter(CommonUtil.parseIntSafe(val));
			
		}
		text.setLength(0);
	}

}
