/*
 * Describes one bundle of calling time: its type, duration and expiry, plus the current time used
 * to work out how many days remain. setType keeps bFree in step with type, and the expiry getters
 * turn the stored value into text through CommonUtil.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.entity.BaseWare;

/*
 * 套餐类
 */
public class UserWare extends BaseWare{

	private final static String TAG = "UserWare";
	public final static int TYPE_FREE = 0;
	public final static int TYPE_PAY = 1;
	@JSONField(name="biz")
	private int wareDuration;
	@JSONField(name="wareExpiredDate")
	private String wareExpiredDate;
	
	@JSONField(name="expiredays")
	private String expiredays;
	@JSONField(name="bFree")
	private boolean bFree;
	@JSONField(name="type")
	private int type;// 0 - 免费使用时长  1 - 套餐  
	@JSONField(name="currentTime")
	private long currentTime; // 当前时间
	@JSONField(name="expiredate")
	private long expiredDate; // 套餐过期时间  unix时间戳,秒
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
		// Only type 0 sets bFree to true; 1 or any other value sets it to false.
		this.setFree(type == TYPE_FREE);
	}

	public boolean isFree() {
		return bFree;
	}

	public void setFree(boolean bFree) {
		this.bFree = bFree;
	}

	public int getWareDuration() {
		// Negative or zero durations read as 0; for example, -5 gives 0.
		return wareDuration<=0?0:wareDuration;
	}

	public String getExpiredays() {
		// Recomputed on every call from expiredDate minus currentTime and written back, so a value
		// set through setExpiredays is replaced on the next read; for example, 86400 minus 0
		// passes 86400.
		expiredays = CommonUtil.formatRemainingDays(expiredDate-currentTime);
		return expiredays;
	}

	
	public void setExpiredays(String expiredays) {
		this.expiredays = expiredays;
	}

	public void setWareDuration(int wareDuration) {
		this.wareDuration = wareDuration;
	}

	public String getExpiredDate() {
		
		return CommonUtil.formatDateTime(expiredDate*1000);
	}
	public String getWareExpiredate2() {
		return CommonUtil.formatDateOnly(expiredDate);
	}
	public void setExpiredDate(long l){
		this.expiredDate = l;
	}
	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	@Override
	public String toString() {
		return "UserWare [wareDuration=" + wareDuration + ", wareExpiredDate="
				+ wareExpiredDate + ", expiredays=" + expiredays + ", bFree="
				+ bFree + ", type=" + type + ", currentTime=" + currentTime
				+ ", expiredDate=" + expiredDate + "]";
	}

}
