package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the back-end's XML reply parsers. The parsers match element local names, so the SAX
 * parser is namespace-aware; text collects the characters of the element being read.
 */
public abstract class XmlResponseParser extends DefaultHandler {

	protected StringBuilder text = new StringBuilder();

	public abstract BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException;

	protected void parseXml(DefaultHandler handler, String response) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(response)), handler);
	}
}
