package com.lanvemex.http.result;

import java.io.Serializable;

/** One minutes transaction of UserDurationTransResult: the day, the minutes and what they were for. */
public class UserDurationTrans implements Serializable {
	private String day;
	private int minutes;
	private String note;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
