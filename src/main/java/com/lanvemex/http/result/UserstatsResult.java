/*
 * Holds a user's activity statistics from a JSON response: a login count, online time, delta
 * counters for friend messages, friends, offline calls, friend requests, op messages,
 * recommendations and cancelled friends, and an update time. Each field is bound through a
 * JSONField name identical to the field name, and the class offers plain getters and setters and a
 * toString for logging. Every counter is an int, and only updateTime is a long.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

public class UserstatsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	@JSONField(name = "loginCount")
	private int loginCount;
	@JSONField(name = "onlineTime")
	private int onlineTime;
	@JSONField(name = "friendMsgDelta")
	private int friendMsgDelta;
	@JSONField(name = "friendDelta")
	private int friendDelta;
	@JSONField(name = "offlineCallDelta")
	private int offlineCallDelta;
	@JSONField(name = "friendRequestDelta")
	private int friendRequestDelta;
	@JSONField(name = "opMsgDelta")
	private int opMsgDelta;
	/**
	 * The JSON key is spelled reconmendDelta, so a renamed field must keep this annotation to go
	 * on receiving the value.
	 */
	@JSONField(name = "reconmendDelta")
	private int reconmendDelta;
	@JSONField(name = "cancelFriendDelta")
	private int cancelFriendDelta;
	/**
	 * Kept as a long, unlike the int counters, so values beyond the int range fit.
	 */
	@JSONField(name = "updateTime")
	private long updateTime;

	public int getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public int getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	public int getFriendMsgDelta() {
		return friendMsgDelta;
	}

	public void setFriendMsgDelta(int friendMsgDelta) {
		this.friendMsgDelta = friendMsgDelta;
	}

	public int getFriendDelta() {
		return friendDelta;
	}

	public void setFriendDelta(int friendDelta) {
		this.friendDelta = friendDelta;
	}

	public int getOfflineCallDelta() {
		return offlineCallDelta;
	}

	public void setOfflineCallDelta(int offlineCallDelta) {
		this.offlineCallDelta = offlineCallDelta;
	}

	public int getFriendRequestDelta() {
		return friendRequestDelta;
	}

	public void setFriendRequestDelta(int friendRequestDelta) {
		this.friendRequestDelta = friendRequestDelta;
	}

	public int getOpMsgDelta() {
		return opMsgDelta;
	}

	public void setOpMsgDelta(int opMsgDelta) {
		this.opMsgDelta = opMsgDelta;
	}

	public int getReconmendDelta() {
		return reconmendDelta;
	}

	public void setReconmendDelta(int reconmendDelta) {
		this.reconmendDelta = reconmendDelta;
	}

	public int getCancelFriendDelta() {
		return cancelFriendDelta;
	}

	public void setCancelFriendDelta(int cancelFriendDelta) {
		this.cancelFriendDelta = cancelFriendDelta;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// reconmendDelta is printed under the label recommendDelta, so the log text and the JSON
		// key differ in spelling.
		return "UserstatsResult [loginCount=" + loginCount + ", onlineTime="
				+ onlineTime + ", friendMsgDelta=" + friendMsgDelta
				+ ", friendDelta=" + friendDelta + ", offlineCallDelta="
				+ offlineCallDelta + ", friendRequestDelta="
				+ friendRequestDelta + ", opMsgDelta=" + opMsgDelta
				+ ", recommendDelta=" + reconmendDelta
				+ ", cancelFriendDelta=" + cancelFriendDelta + ", updateTime="
				+ updateTime + "]";
	}

}
