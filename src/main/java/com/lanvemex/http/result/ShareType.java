/*
 * Share channels, each carrying the integer code listed in the comment below, read through
 * getValue.
 */
package com.lanvemex.http.result;

public enum  ShareType {

	// 代码说明: 6-新浪微博;7-腾讯微博;8-QQ空间;9-微信好友;10-微信朋友圈;5-短信
	SINA_WEIBO(6), TENCENT_WEIBO(7), QQ(8), WX_CIRCLE(10), WX_SESSION(9), SMS(5);

	private int value;

	private ShareType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
