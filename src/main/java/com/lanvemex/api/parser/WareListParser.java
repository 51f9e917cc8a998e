/*
 * Builds a HistoryList of NumberInfo entries from a ware-list XML response. parseWareList attaches
 * a fresh list to a new HistoryList before parsing, so wares appended in endElement appear in the
 * returned object. startElement opens a NumberInfo for each ware, the nested id, fee, name, desc
 * and imgurl elements fill it, and closing ware appends it.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.HistoryList;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.call.NumberInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WareListParser extends XmlResponseParser
{
	private List wares;
	private HistoryList wareList;
	private NumberInfo ware;

	public HistoryList parseWareList(String response) throws IOException, ParserConfigurationException, SAXException
	{
		this.wareList = new HistoryList();
		// A new list on each call keeps wares from an earlier response out of this result.
		this.wares = new ArrayList();
		this.wareList.setItems(wares);
		parseXml(this, response);
		return this.wareList;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException
	{
		return parseWareList(response);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (this.wareList == null)
		{
			this.wareList = new HistoryList();
		}
		String val = this.text.toString().trim();
		if ("result".equals(localName))
		{
			// result is read with parseIntSafe and set on the list object, not on a ware.
			this.wareList.setResult(CommonUtil.parseIntSafe(val));
		}
		else if ("id".equals(localName))
		{
			this.ware.setCategory(CommonUtil.parseIntSafe(val));
		}
		else if ("fee".equals(localName))
		{
			this.ware.setProvince(val);
		}
		else if ("name".equals(localName))
		{
			this.ware.setCity(val);
		}
		else if ("desc".equals(localName))
		{
			this.ware.setCarrier(val);
		}
		else if ("imgurl".equals(localName))
		{
			this.ware.setLabel(val);
		}
		else if ("ware".equals(localName))
		{
			this.wares.add(ware);
		}
		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if ("ware".equals(localName))
		{
			// Each ware gets its own NumberInfo, and the per-field branches in endElement expect
			// one to be open.
			this.ware = new NumberInfo();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
