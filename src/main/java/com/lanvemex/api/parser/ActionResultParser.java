/*
 * Turns an XML action response into an ActionResult: parseActionResult creates a fresh result,
 * runs this handler over the text through parseXml, and endElement stores the result code and
 * builds one item from the code and msg values each time an item element closes.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.ActionResult;
import com.lanvemex.model.BaseModel;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ActionResultParser extends XmlResponseParser {

	private ActionResult actionResult;
	private String code;
	private String msg;
	
	public ActionResult parseActionResult(String response) throws IOException, ParserConfigurationException, SAXException {
		actionResult = new ActionResult();
		parseXml(this, response);
		return actionResult;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseActionResult(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String val = text.toString().trim();
		if ("result".equals(localName)) {
			actionResult.setResult(Integer.valueOf(val));
			
		} else if ("code".equals(localName)) {
			code = val;

		} else if ("msg".equals(localName)) {
			msg = val;
			
		} else if ("item".equals(localName)) {
			// Pairs the most recent code and msg values; those fields are not cleared between
			// items, so an item lacking one of them reuses the value from the item before it.
			actionResult.addItem(code, msg);
			
		} 
		text.setLength(0);
	}

}
