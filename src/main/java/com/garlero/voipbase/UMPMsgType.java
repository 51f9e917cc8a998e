/*
 * Integer message-type codes kept as shared constants; the values jump from 5 to 10.
 */
package com.garlero.voipbase;

public class UMPMsgType {
	
	public static final int COMMON_MSG = 1;
	public static final int FRIEND_REQ_MSG = 2;
	public static final int ADDED_NEW_FRIEND = 3;
	public static final int RECOMMEND_MSG = 4;
	public static final int CANCEL_FRIEND = 5;
	public static final int OP_MSG = 10;
}
