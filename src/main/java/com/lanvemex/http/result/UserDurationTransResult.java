/*
 * Holds a transaction record response: a count from the JSON key count and the list of entries
 * from trans.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/*
 * 交易记录
 */
public class UserDurationTransResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * count is read as sent and is not derived from trans, so it can differ from trans.size().
	 */
	@JSONField(name="count")
	private int count;
	@JSONField(name="trans")
	private ArrayList<UserDurationTrans> trans;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public ArrayList<UserDurationTrans> getTrans() {
		return trans;
	}

	public void setTrans(ArrayList<UserDurationTrans> trans) {
		this.trans = trans;
	}

}
