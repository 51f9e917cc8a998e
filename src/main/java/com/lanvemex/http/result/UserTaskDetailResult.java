/*
 * Holds a task detail from a JSON response: type, subtype, times and sign-in data. Sign-in dates
 * arrive as one comma-separated string and are turned into a list of integers, and both time
 * values are multiplied by 1000 when set.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserTaskDetailResult extends BaseResult {

	@JSONField(name = "type")
	private int type;
	@JSONField(name = "subtype")
	private int subtype;

	@JSONField(name = "time")
	private long time;

	@JSONField(name = "mSigndate")
	private List<Integer> mSigndate;

	@JSONField(name = "signdate")
	private String signdate;

	@JSONField(name = "signday")
	private int signday;

	@JSONField(name = "finishtime")
	private long finishtime;

	public int getType() {
		return type;
	}

	// 将逗号分隔的签到日期解析为整数列表
	public void setSigndate(String signdate) {
		this.signdate = signdate;
		// signdate must not be null. String.split drops trailing empty pieces, so "3,5," yields
		// [3, 5], while an empty string still yields one piece, which goes to
		// CommonUtil.parseIntSafe.
		String[] strings = signdate.split(",");
		int[] ints = new int[strings.length];
		List<Integer> tempSnigdate = new ArrayList<Integer>();
		for (int i = 0; i < strings.length; i++) {
			ints[i] = CommonUtil.parseIntSafe(strings[i]);
			tempSnigdate.add(ints[i]);
		}
		setSigndate(tempSnigdate);
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long l) {
		// Multiplies by 1000, so 1500000000 becomes 1500000000000; because the product is a long,
		// it does not overflow the int range.
		this.time = l * 1000;
	}

	public List<Integer> getSigndate() {
		return mSigndate;
	}

	public void setSigndate(List<Integer> array) {
		this.mSigndate = array;
	}

	public int getSignday() {
		return signday;
	}

	public void setSignday(int signday) {
		this.signday = signday;
	}

	public long getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(long l) {
		this.finishtime = l * 1000;
	}

	@Override
	public String toString() {
		return "UserTaskDetailResult [type=" + type + ", subtype=" + subtype
				+ ", time=" + time + ", mSigndate=" + mSigndate + ", signdate="
				+ signdate + ", signday=" + signday + ", finishtime="
				+ finishtime + "]";
	}

}
