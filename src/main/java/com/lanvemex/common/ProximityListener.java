/*
 * Callback pair for reporting whether an object is near or far.
 */
package com.lanvemex.common;

/**
 * 距离感应器监听器 
 */
public interface ProximityListener {
	
	public void onNear();
	
	public void onFar();
	

}
