/*
 * Wraps the exchange record list read from the JSON key item, with a getter, a setter and a
 * toString for logging; item stays null until set.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/*
 * 兑换记录
 */
public class UserExchangeRecordResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	@JSONField(name="item")
	private List<UserExchangeRecord> item;
	
	

	public List<UserExchangeRecord> getItem() {
		return item;
	}



	public void setItem(List<UserExchangeRecord> item) {
		this.item = item;
	}



	@Override
	public String toString() {
		// A null item is printed as null.
		return "UserExchangeRecordResult [item=" + item + "]";
	}

}
