/*
 * Builds a TaskSummary from a balance XML response. parseBalance attaches the two shared lists to
 * a new summary before parsing, so wares added during endElement end up in the returned object.
 * startElement opens a new UserLicense for each ware element, the nested elements fill it, and
 * closing ware files it under one list by its level. Top-level elements such as the thresholds,
 * expiry dates and cash are copied onto the summary itself.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TaskSummary;
import com.lanvemex.model.UserLicense;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BalanceParser extends XmlResponseParser
{
	/**
	 * Both lists are created once in the constructor and are not cleared by parseBalance, so a
	 * parser that is reused keeps adding to the same lists across calls.
	 */
	private ArrayList freeWares;
	private ArrayList payWares;
	private TaskSummary walletInfo;
	private UserLicense walletItem;

	public BalanceParser()
	{
		this.freeWares = new ArrayList();
		this.payWares = new ArrayList();
	}

	public TaskSummary parseBalance(String response) throws IOException, ParserConfigurationException, SAXException {
		this.walletInfo = new TaskSummary();
		this.walletInfo.setTasks(freeWares);
		this.walletInfo.setRewards(payWares);
		parseXml(this, response);
		return this.walletInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseBalance(response);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Creates a summary on demand so the setters below still have a target when endElement
		// runs before parseBalance has set one.
		if (this.walletInfo == null)
		{
			this.walletInfo = new TaskSummary();
		}
		String val = this.text.toString().trim();
		if ("result".equals(localName))
		{
			this.walletInfo.setResult(CommonUtil.parseIntSafe(val));
		}
		else if ("threshold".equals(localName))
		{
			this.walletInfo.setRank(CommonUtil.parseIntSafe(val));
		}
		else if ("smsthreshold".equals(localName))
		{
			this.walletInfo.setTotal(CommonUtil.parseIntSafe(val));
		}
		else if ("freethreshold".equals(localName))
		{
			this.walletInfo.setDone(CommonUtil.parseIntSafe(val));
		}
		else if ("freeexpiredate".equals(localName))
		{
			this.walletInfo.setTimestamp(CommonUtil.parseLongSafe(val));
		}
		else if ("paythreshold".equals(localName))
		{
			this.walletInfo.setScore(CommonUtil.parseIntSafe(val));
		}
		else if ("payexpiredate".equals(localName))
		{
			this.walletInfo.setDeadline(CommonUtil.parseLongSafe(val));
		}
		else if ("type".equals(localName))
		{
			this.walletItem.setLevel(CommonUtil.parseIntSafe(val));
		}
		else if ("ware".equals(localName))
		{
			// Level 0 goes to payWares, which becomes the rewards list, and level 1 goes to
			// freeWares, which becomes the tasks list; any other level is added to neither.
			// Example: a ware whose type text is 1 ends up in the list passed to setTasks.
			if (this.walletItem.getLevel() == 0)
			{
				this.payWares.add(this.walletItem);
			}
			else if(this.walletItem.getLevel() == 1)
			{
				this.freeWares.add(this.walletItem);
			}
		}
		else if ("name".equals(localName))
		{
			this.walletItem.setToken(val);
		}
		else if ("biz".equals(localName))
		{
			this.walletItem.setMaxCount(CommonUtil.parseIntSafe(val));
		}
		else if ("expiredate".equals(localName))
		{
			this.walletItem.setExpireDate(CommonUtil.parseLongSafe(val));
		}
		else if ("cash".equals(localName))
		{
			this.walletInfo.setTitle(val);
		}
		else if ("type".equals(localName))
		{
			boolean enable = val.equals("0");
			this.walletItem.setEnabled(enable);
		}
		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// A new UserLicense per ware gives the nested type, name, biz and expiredate elements a
		// target, and those branches in endElement expect a ware to be open.
		if ("ware".equals(localName)) {
			this.walletItem = new UserLicense();
		}
	}
}
