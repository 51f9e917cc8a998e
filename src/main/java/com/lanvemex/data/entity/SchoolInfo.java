package com.lanvemex.data.entity;

/** A school of SchoolRepository's list. */
public class SchoolInfo {

	private final String name;

	public SchoolInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
