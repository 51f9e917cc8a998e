/*
 * Holds mutable static settings for the XMPP classes. Host, port, TLS and compression are read
 * when an XMPPConnectionAdapter is built, so later changes do not affect an existing connection.
 * debugEnabled is checked on each call.
 */
package com.garlero.xmpp;

public class XmppConfig {
	public static boolean debugEnabled = false;
	// 服务地址（设置项 lanvemex.xmpp.host / lanvemex.xmpp.port 可指向别的服务器，测试和运行时指向本机）
	public static String host = System.getProperty("lanvemex.xmpp.host", "xmpp.example");
	// 搜索地址
	public static String searchHost = "vjud.xmpp.example";
	/**
	 * Integer.getInteger falls back to 5222 when the property is missing or is not a valid
	 * integer.
	 */
	public static int port = Integer.getInteger("lanvemex.xmpp.port", 5222);
	/**
	 * Passed as the resource part of the login.
	 */
	public static String resource = "VoiceApp for Android";
	public static String appId="YOUR_APP_ID";
	public static String appKey="YOUR_APP_KEY";
	public static boolean requireTls = false;
	public static boolean compressionEnabled = false;
	public static String defaultText = "";
	public static int defaultCount = 0;

	private static int defaultRetries = 2;


	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		XmppConfig.appId = appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		XmppConfig.appKey = appKey;
	}

}
