/*
 * Holds the remaining free and bought minutes and the cash balance from a JSON response, and
 * offers the sum of the two minute counts. account_balance is a public field and is kept as a
 * string, exactly as sent.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

public class UserSurplusTimeResult extends BaseResult {
	
	//剩余送的分钟数
	@JSONField(name="freethreshold")
	private int freethreshold;
	//剩余购买的分钟数
	@JSONField(name="paythreshold")
	private int paythreshold;
	//剩余现金余额
	@JSONField(name="account_balance")
	public String account_balance;

	public int getFreethreshold() {
		return freethreshold;
	}

	public void setFreethreshold(int freethreshold) {
		this.freethreshold = freethreshold;
	}

	public int getPaythreshold() {
		return paythreshold;
	}

	public void setPaythreshold(int paythreshold) {
		this.paythreshold = paythreshold;
	}
	
	/**
	 * Adds the free and bought minutes; for example, 30 free plus 120 bought gives 150.
	 */
	public int getAllTime(){
		return freethreshold + paythreshold;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

	@Override
	public String toString() {
		return "UserSurplusTimeResult [account_balance=" + account_balance
				+ ", freethreshold=" + freethreshold + ", paythreshold="
				+ paythreshold + "]";
	}

}
