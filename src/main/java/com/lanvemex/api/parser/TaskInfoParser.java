/*
 * Builds a TaskBoard from a task-list XML response. parseTaskInfo creates the board and runs this
 * handler; startElement opens a new TaskRecord for each item, the nested type, subtype, isfinish
 * and duration elements fill it, and closing item adds it to the board. The result element is
 * copied onto the board itself.
 */
package com.lanvemex.api.parser;

import com.lanvemex.model.BaseModel;
import com.lanvemex.model.TaskBoard;
import com.lanvemex.model.TaskRecord;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TaskInfoParser extends XmlResponseParser {

	private TaskBoard taskInfo;
	/**
	 * The record being filled; it is assigned only when an item starts, so the per-item branches
	 * in endElement expect to run inside an item.
	 */
	private TaskRecord taskItem;
	
	public TaskBoard parseTaskInfo(String response) throws IOException, ParserConfigurationException, SAXException {
		taskInfo = new TaskBoard();
		parseXml(this, response);
		return taskInfo;
	}

	@Override
	public BaseModel parse(String response) throws IOException, ParserConfigurationException, SAXException {
		return parseTaskInfo(response);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		Logger.logInfo("TaskInfoParser", "localName:"+localName);
		if (taskInfo == null) {
			taskInfo = new TaskBoard();
		}
		String val = text.toString().trim();

		if ("result".equals(localName)) {
			taskInfo.setResult(CommonUtil.parseIntSafe(val));
			
		} else if ("type".equals(localName)) {
			taskItem.setCategory(CommonUtil.parseIntSafe(val));
			
		} else if ("subtype".equals(localName)) {
			taskItem.setType(CommonUtil.parseIntSafe(val));
			
		} else if ("isfinish".equals(localName)) {
			int isdone = CommonUtil.parseIntSafe(val);
			// An isfinish value of 1 marks the task done; 0 or any other value leaves it not done.
			taskItem.setDone( (isdone==1) );
			
		} else if ("duration".equals(localName)) {
			taskItem.setScore(CommonUtil.parseIntSafe(val));
			
		} else if ("item".equals(localName)) {
			taskInfo.addTask(taskItem);
			
		} 
		text.setLength(0);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("item".equals(localName)) {
			// A fresh record per item keeps the fields of one task from carrying over into the
			// next.
			taskItem = new TaskRecord();
		}
		super.startElement(uri, localName, qName, attributes);
	}
}
