/*
 * Holds a month label with given and used durations as ints; these fields have no JSONField names,
 * so JSON keys are matched to the property names.
 */
package com.lanvemex.http.result;

public class UserDurationResult extends BaseResult {

	private int giveDuration;// 赠送时间
	private int usedDuration;
	private String month;

	public int getGiveDuration() {
		return giveDuration;
	}

	public void setGiveDuration(int giveDuration) {
		this.giveDuration = giveDuration;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getUsedDuration() {
		return usedDuration;
	}

	public void setUsedDuration(int usedDuration) {
		this.usedDuration = usedDuration;
	}

}
