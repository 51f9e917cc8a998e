package com.lanvemex.manager.model;

/**
 * A click on a recommended ad: its recommend key and when it was clicked.
 */
public class AdClickEvent {
	private String recommendKey;
	private long clickTime;

	public void setRecommendKey(String recommendKey) {
		this.recommendKey = recommendKey;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}
}
