/*
 * Holds a user's settings from a JSON response: friend recommendation and verification flags, a
 * test value, phone search privacy, and a nested call setting with call model, forward type and
 * forward number. Phone search is kept twice, as the int phone_search from JSON and as the boolean
 * phoneSearch. setPhone_search(int) writes both of them, while setPhone_search(boolean) writes
 * only the boolean.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/*
 * 用户设置
 */
public class UserSettingsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	@JSONField(name="othertest")
	private int othertest;
	@JSONField(name="friend_recommend")
	private boolean friend_recommend;
	@JSONField(name="friend_verify")
	private boolean friend_verify;
	@JSONField(name="phone_search")
	private int phone_search;

	@JSONField(name="call_setting")
	private CallSettingEntity call_setting;
	
	/**
	 * Static accessor that returns the class serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getOthertest() {
		return othertest;
	}
	public void setOthertest(int othertest) {
		this.othertest = othertest;
	}
	public boolean isFriend_recommend() {
		return friend_recommend;
	}
	public void setFriend_recommend(boolean friend_recommend) {
		this.friend_recommend = friend_recommend;
	}
	public boolean isFriend_verify() {
		return friend_verify;
	}
	public void setFriend_verify(boolean friend_verify) {
		this.friend_verify = friend_verify;
	}
	
	//隐私设置 默认为可被搜索
	private boolean phoneSearch = true;
	/**
	 * Reads the boolean, which stays true when no phone_search value was set, even though
	 * getPhone_search then returns 0.
	 */
	public boolean isPhone_search() {
		return phoneSearch;
	}
	public void setPhone_search(boolean phone_search) {
		this.phoneSearch = phone_search;
	}
	public CallSettingEntity getCall_setting() {
		return call_setting;
	}
	public void setCall_setting(CallSettingEntity call_setting) {
		this.call_setting = call_setting;
	}
	public int getPhone_search() {
		return phone_search;
	}

	/**
	 * The call below binds to the boolean overload because phone_search == 1 is a boolean
	 * expression; any value other than 1, such as 2 or -1, gives false.
	 */
	public void setPhone_search(int phone_search) {
		this.phone_search = phone_search;
		//是否可以被搜索手机号	    0， 否；1，是
		this.setPhone_search(phone_search == 1);
	}
	
	/**
	 * Plain holder for the call_setting object; the outer class's toString reads its private
	 * fields directly, which Java allows for a nested class.
	 */
	public static class CallSettingEntity{
		@JSONField(name="callModel")
		private int callModel;
		@JSONField(name="forwardType")
		private int forwardType;
		@JSONField(name="forwardNumber")
		private String forwardNumber;

		public void setCallModel(int callModel){
			this.callModel = callModel;
		}

		public void setForwardType(int forwardType){
			this.forwardType = forwardType;
		}

		public void setForwardNumber(String forwardNumber){
			this.forwardNumber = forwardNumber;
		}

		public int getCallModel(){
			return this.callModel;
		}

		public int getForwardType(){
			return this.forwardType;
		}

		public String getForwardNumber(){
			return this.forwardNumber;
		}

	}
	/**
	 * Prints null for the call setting fields when the response had no
	 * call_setting. phone_search is not printed.
	 */
	@Override
	public String toString() {
		return "UserSettingsResult [callModel="+(call_setting == null ? null : call_setting.callModel)+", forwardType="+
									(call_setting == null ? null : call_setting.forwardType)+", forwardNumber="+
									(call_setting == null ? null : call_setting.forwardNumber)+", friendRecommend="+
									friend_recommend+", friendVerify="+
									friend_verify+", othertest="+
									othertest+"]";
	}

}
