/*
 * Holds one cvttmessage record and serializes it to XML. Setters fill the fields, and toXml writes
 * the type, the sender and one to line per recipient, then the CDATA and text fields, into a fixed
 * template. Fields start as empty strings and recipients as null, so a fresh object yields a
 * complete document with empty values and no to lines.
 */
package com.garlero.xmpp.message;

import java.util.Vector;

import org.jivesoftware.smack.util.StringUtils;

public class CvttMessage {
	private String type;
	private String name; // 消息来源姓名
	private String uid; // 消息来源id
	private String content;
	private String attachment;
	private String remark;
	private String status;
	private String audioTime;
	/**
	 * Raw Vector whose elements must be Recipient objects; toXml casts each one and throws
	 * ClassCastException on anything else.
	 */
	private Vector recipients;
	/**
	 * The fourth %s receives the joined to lines, so recipients sit between from and content.
	 */
	private String xmlTemplate = "<cvttmessage version=\"1.0\">\r\n"
			+ "<type>%s</type>\r\n"
			+ "<from name=\"%s\" uid=\"%s\" />\r\n"
			+ "%s"
			+ "<content><![CDATA[%s]]></content>\r\n"
			+ "<attachment><![CDATA[%s]]></attachment>\r\n"
			+ "<remark><![CDATA[%s]]></remark>\r\n"
			+ "<status>%s</status>\r\n"
			+ "<audiotime><![CDATA[%s]]></audiotime>\r\n" + "</cvttmessage>";
	private String recipientTemplate = "<to name=\"%s\" uid=\"%s\" />\r\n";

	public CvttMessage() {
		recipients = null;
		type = "";
		name = "";
		content = "";
		uid = "";
		attachment = "";
		remark = "";
		status = "";
		audioTime = "";
	}

	public String toXml() {
		StringBuilder strTo = new StringBuilder("");
		if (recipients != null && recipients.size() > 0) {
			for (int i = 0; i < recipients.size(); i++) {
				String strRecLine = String.format(recipientTemplate,
						StringUtils.escapeForXML(((Recipient) recipients.get(i)).getName()),
						StringUtils.escapeForXML(((Recipient) recipients.get(i)).getUid()));
				strTo.append(strRecLine);
			}
		}
		return String.format(xmlTemplate, StringUtils.escapeForXML(type),
				StringUtils.escapeForXML(name), StringUtils.escapeForXML(uid),
				strTo.toString(), escapeCdata(content),
				escapeCdata(attachment), escapeCdata(remark),
				StringUtils.escapeForXML(status), escapeCdata(audioTime));
	}

	/**
	 * Splits a CDATA section so the data cannot close it early: "a]]>b" becomes
	 * "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b".
	 */
	private static String escapeCdata(String s) {
		if (s == null) {
			// String.format writes a null argument as the text null.
			return null;
		}
		return s.replace("]]>", "]]]]><![CDATA[>");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRecipients(Vector recipients) {
		this.recipients = recipients;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getContent() {
		return this.content;
	}

	public String getAttachment() {
		return this.attachment;
	}

	public String getAudioTime() {
		return this.audioTime;
	}
}
