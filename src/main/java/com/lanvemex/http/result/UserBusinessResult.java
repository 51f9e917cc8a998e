/*
 * Carries a user's business balances from a JSON response: threshold and SMS figures, free and
 * paid durations with their expiry values, cash as a string, and the server time. When the ware
 * list arrives through setWare, it is also split by type into two local lists, free and paid. The
 * constructor creates both lists empty, so their getters return a list even before any ware is
 * set, unless a setter replaces one.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class UserBusinessResult extends BaseResult {
	
	@JSONField(name="threshold")
	private int nThreshold;
	@JSONField(name="smsthreshold")
	private int nSmsCount;
	@JSONField(name="freethreshold")
	private int freeDuation;
	@JSONField(name="freeexpiredate")
	private long freeexpiredate;
	@JSONField(name="paythreshold")
	private int payDuation;
	@JSONField(name="payexpiredate")
	private long payexpiredate;
	@JSONField(name="cash")
	private String cash;
	@JSONField(name="current_time")
	private long currentTime;
	
	/**
	 * No JSONField names these two lists; setWare fills them from ware.
	 */
	private ArrayList<UserWare> payWares;
	private ArrayList<UserWare> freeWares;
	// 本地缓存数据
	public UserBusinessResult(){
		payWares = new ArrayList<UserWare>();
		freeWares = new ArrayList<UserWare>();
	}
	
	public List<UserWare> getWare() {
		return ware;
	}

	/**
	 * Stores the list, then appends each item to freeWares when its type equals TYPE_FREE (0) and
	 * to payWares otherwise, so types 1 and 2 both land in payWares. The lists are not cleared
	 * first, so a second call adds its items on top of the first. ware must not be null, since the
	 * loop iterates it.
	 */
	public void setWare(List<UserWare> ware) {
		this.ware = ware;
		for (UserWare item : ware) {
			if (item.getType() == UserWare.TYPE_FREE) {//免费时长
				freeWares.add(item);
			} else {
				payWares.add(item);
			}
		}
	}

	@JSONField(name = "ware")
	private List<UserWare> ware;
	
	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public ArrayList<UserWare> getPayWares() {
		return payWares;
	}
	
	public ArrayList<UserWare> getFreeWares() {
		return freeWares;
	}

	public void setFreeWares(ArrayList<UserWare> freeWares) {
		this.freeWares = freeWares;
	}

	public void setPayWares(ArrayList<UserWare> payWares) {
		this.payWares = payWares;
	}

	public int getFreeDuation() {
		return freeDuation;
	}

	public void setFreeDuation(int freeDuation) {
		this.freeDuation = freeDuation;
	}

	public long getFreeexpiredate() {
		return freeexpiredate;
	}

	public void setFreeexpiredate(long freeexpiredate) {
		this.freeexpiredate = freeexpiredate;
	}

	public int getPayDuation() {
		return payDuation;
	}

	public void setPayDuation(int payDuation) {
		this.payDuation = payDuation;
	}

	public long getPayexpiredate() {
		return payexpiredate;
	}

	public void setPayexpiredate(long payexpiredate) {
		this.payexpiredate = payexpiredate;
	}
	
	public int getnThreshold() {
		return nThreshold;
	}

	public void setnThreshold(int nThreshold) {
		this.nThreshold = nThreshold;
	}

	public int getnSmsCount() {
		return nSmsCount;
	}

	public void setnSmsCount(int nSmsCount) {
		this.nSmsCount = nSmsCount;
	}

	@Override
	public String toString() {
		return "UserBusinessResult [nThreshold=" + nThreshold + ", nSmsCount="
				+ nSmsCount + ", freeDuation=" + freeDuation
				+ ", freeexpiredate=" + freeexpiredate + ", payDuation="
				+ payDuation + ", payexpiredate=" + payexpiredate + ", cash="
				+ cash + ", currentTime=" + currentTime + ", ware=" + ware
				+ ", payWares=" + payWares + ", freeWares=" + freeWares + "]";
	}
	
}
