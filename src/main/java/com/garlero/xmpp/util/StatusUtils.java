/*
 * Static presence helpers: one pulls the status text out of raw XML, the other maps integer codes
 * to Smack presence types.
 */
package com.garlero.xmpp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Presence;

public final class StatusUtils {

	public static String extractStatus(String rawXml) {

		// The greedy group runs from the first <status> to the last </status>. For example,
		// "<status><![CDATA[ busy ]]></status>" gives "busy" once the CDATA markers are removed
		// and the text is trimmed.
		final String regex = "<status>" + "([\\s\\S]*)" + "</status>";

		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(rawXml);

		if (matcher.find()) {
			String status = matcher.group(1);
			status = status.replace("<![CDATA[", "");
			status = status.replaceAll("]]>", "");
			return status.trim();
		} else {
			return "";
		}

	}

	/**
	 * Codes 100 to 600 in steps of 100, and 701, map to a type; any other code returns null.
	 */
	public static Presence.Type toPresenceType(int type) {
		switch (type) {
		case 100:
			return Presence.Type.available;

		case 200:
			return Presence.Type.unavailable;

		case 300:
			return Presence.Type.subscribe;

		case 400:
			return Presence.Type.subscribed;

		case 500:
			return Presence.Type.unsubscribe;

		case 600:
			return Presence.Type.unsubscribed;

		case 701:
			return Presence.Type.error;

		default:
			return null;

		}

	}

}
