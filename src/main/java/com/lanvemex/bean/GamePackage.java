/*
 * A plain holder that pairs a package name with an integer status; no code here gives the status
 * values a meaning.
 */
package com.lanvemex.bean;

public class GamePackage {
	
	private String pakcageName;
	private int status;
	
	public String getPakcageName() {
		return pakcageName;
	}
	public void setPakcageName(String pakcageName) {
		this.pakcageName = pakcageName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
