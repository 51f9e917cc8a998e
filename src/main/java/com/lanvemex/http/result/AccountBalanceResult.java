/*
 * Carries an account balance from JSON as a String under the key balance, alongside the status
 * fields inherited from BaseResult.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountBalanceResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "balance")
	public String balance;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
