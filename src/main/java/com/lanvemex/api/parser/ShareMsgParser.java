/*
 * Parses an XML list of share messages and hands each one to the ShareContentManager singleton;
 * parse itself returns only a BaseModel carrying the result code. startElement opens a ContactInfo
 * for each item and a fresh URL list when an image or video URL group starts, url elements append
 * to whichever list is open, and closing the group attaches that list to the item. Closing item
 * caches the finished message.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.EmptyRecord;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShareMsgParser extends XmlResponseParser
{
	private ArrayList imgUrls;
	private ArrayList videoUrls;
	private BaseModel shareResult;
	private ShareContentManager shareManager;
	private ContactInfo shareItem;

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		this.shareResult = new BaseModel();
		this.shareManager = ShareContentManager.getInstance();
		parseXml(this, response);
		return shareResult;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		Logger.logInfo("ShareMsgParser", "localName:"+localName);
		if (shareResult == null)
		{
			// When parse has not run, the fallback is an EmptyRecord rather than the plain
			// BaseModel that parse creates.
			shareResult = new EmptyRecord();
		}
		String val = this.text.toString().trim();
		if ("result".equals(localName))
		{
			shareResult.setResult(CommonUtil.parseIntSafe(val));

		} else if("code".equals(localName)) {
			shareItem.setName(val);
			
		} else if("title".equals(localName)) {
			shareItem.setTitle(val);

		} else if("msg".equals(localName)) {
			shareItem.setContent(val);
			
		} else if("imgUrl".equals(localName)) {
			shareItem.setNumbers(imgUrls);
			// Nulling the list after attaching it stops later url elements from adding to a list
			// the item already holds.
			imgUrls = null;

		} else if("videoUrl".equals(localName)) {
			shareItem.setTags(videoUrls);
			videoUrls = null;

		} else if("url".equals(localName)) {
			// A url is added to each list that is currently open, so it is recorded under the
			// group that encloses it.
			if (imgUrls != null) {
				imgUrls.add(val);
			}
			if (videoUrls != null) {
				videoUrls.add(val);
			}

		} else if("hideUrl".equals(localName)) {
			Logger.logDebug("hideurl", " value:"+val);
			shareItem.setRemark(val);
			
		} else if("item".equals(localName)) {
			shareManager.cacheShareMessage(shareItem);
		}

		text.setLength(0);
		
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if("item".equals(localName)) {
			shareItem = new ContactInfo();
		} else if ("imgUrl".endsWith(localName)) {
			imgUrls = new ArrayList();
		} else if ("videoUrl".equals(localName)) {
			videoUrls = new ArrayList();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
