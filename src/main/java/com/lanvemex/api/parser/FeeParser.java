/*
 * Parses a fee XML response into a CountedFlag: parseFee starts a new object, parseXml drives this
 * handler, and endElement maps result, feeminute and isgive onto it.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CountedFlag;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FeeParser extends XmlResponseParser {

	private CountedFlag feeInfo;

	public CountedFlag parseFee(String response) throws IOException, ParserConfigurationException, SAXException {
		feeInfo = new CountedFlag();
		parseXml(this, response);
		return feeInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseFee(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (feeInfo == null) {
			feeInfo = new CountedFlag();
		}
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			feeInfo.setResult(Integer.valueOf(val));
			
		} else if ("feeminute".equals(localName)) {
			feeInfo.setCount(CommonUtil.parseIntSafe(val));
			
		} else if ("isgive".equals(localName)) {
			// Only the value 1 enables the flag; 0, any other number, or whatever parseIntSafe
			// returns for unreadable text leaves it false. Example: isgive 2 gives false.
			int isgive = CommonUtil.parseIntSafe(val);
			feeInfo.setEnabled( (isgive==1) );
		}
		text.setLength(0);
	}

}
