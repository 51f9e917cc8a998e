/*
 * Holds a user's account data from a JSON response: uid, number, name, minute and SMS counts,
 * password, message, invite code, an access token and its expiry. issetpwd arrives as an int, and
 * its setter also derives the boolean bSetPwd, so the two stay in step only while issetpwd is
 * written through setIssetpwd. The class is Serializable with a fixed serialVersionUID, so it can
 * be stored as a Java object as well as bound from JSON.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfoResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "uid")
	private String strUid;
	@JSONField(name = "number")
	private String strNumber;
	/**
	 * The JSON key name lands in strPhone, not in a field called name.
	 */
	@JSONField(name = "name")
	private String strPhone;
	@JSONField(name = "minute")
	private int nMinute;
	@JSONField(name = "sms")
	private int nSms;
	@JSONField(name = "isnew")
	private boolean isNew;
	@JSONField(name = "password")
	private String strPassword;
	@JSONField(name = "msg")
	private String strMsg;
	@JSONField(name = "invitecode")
	private String strInviteCode;
	@JSONField(name = "at")
	private String token;
	@JSONField(name = "expire")
	private long tokenExpireDuration;
	@JSONField(name = "issetpwd")
	private int issetpwd;
	/**
	 * Has no JSON key of its own; it is set by setIssetpwd or directly by setSetPwd, and whichever
	 * runs last wins.
	 */
	private boolean bSetPwd;

	/**
	 * No JSONField names this field, so the JSON key is matched to the property name resourceurl.
	 */
	private String resourceurl;

	public String getResourceurl() {
		return resourceurl;
	}

	public void setResourceurl(String resourceurl) {
		this.resourceurl = resourceurl;
	}

	public int getIssetpwd() {
		return issetpwd;
	}

	/**
	 * Only 1 maps to true: issetpwd 1 gives bSetPwd true, while 0, 2 or -1 give false.
	 */
	public void setIssetpwd(int issetpwd) {
		this.issetpwd = issetpwd;
		this.setSetPwd(this.issetpwd == 1);
	}

	public String getStrInviteCode() {
		return strInviteCode;
	}

	public void setStrInviteCode(String strInviteCode) {
		this.strInviteCode = strInviteCode;
	}

	public boolean isSetPwd() {
		return bSetPwd;
	}

	public void setSetPwd(boolean bSetPwd) {
		this.bSetPwd = bSetPwd;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getStrMsg() {
		return strMsg;
	}

	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}

	public String getStrUid() {
		return strUid;
	}

	public void setStrUid(String strUid) {
		this.strUid = strUid;
	}

	public String getStrNumber() {
		return strNumber;
	}

	public void setStrNumber(String strNumber) {
		this.strNumber = strNumber;
	}

	public String getStrPhone() {
		return strPhone;
	}

	public void setStrPhone(String strPhone) {
		this.strPhone = strPhone;
	}

	public int getnMinute() {
		return nMinute;
	}

	public void setnMinute(int nMinute) {
		this.nMinute = nMinute;
	}

	public int getnSms() {
		return nSms;
	}

	public void setnSms(int nSms) {
		this.nSms = nSms;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTokenExpireDuration() {
		return tokenExpireDuration;
	}

	public void setTokenExpireDuration(long tokenExpireDuration) {
		this.tokenExpireDuration = tokenExpireDuration;
	}

	@Override
	public String toString() {
		// The label reads RegistResult, and token, tokenExpireDuration, issetpwd and resourceurl
		// are left out of the text.
		return "RegistResult [strUid=" + strUid + ", strNumber=" + strNumber
				+ ", strPhone=" + strPhone + ", nMinute=" + nMinute + ", nSms="
				+ nSms + ", isNew=" + isNew + ", strPassword=" + strPassword
				+ ", strMsg=" + strMsg + ", strInviteCode=" + strInviteCode
				+ ", bSetPwd=" + bSetPwd + "]";
	}

}
