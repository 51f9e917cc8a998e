/*
 * Describes one share entry (a share type, an isshare flag, success and failure texts, and a
 * title), all bound from JSON keys by fastjson. The integer isshare is mirrored into the boolean
 * misShare when it is set. CheckShareResult.getCheckShareItem picks entries from its list by
 * matching type.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CheckShareItem implements Serializable{
	
	private static final long serialVersionUID = -6846588881639564718L;

	@JSONField(name = "type")
	private int type;
	
	@JSONField(name = "isshare")
	private int isshare;
	
	@JSONField(name = "success")
	private String success;
	
	@JSONField(name = "failed")
	private String failed;
	
	@JSONField(name = "title")
	private String title;
	
	private boolean misShare;

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getIsshare() {
		return isshare;
	}
	
	public void setIsshare(int isshare) {
		this.isshare = isshare;
		// Only isshare 1 makes the boolean true; any other value makes it false.
		setMisShare(isshare == 1);
	}
	
	public String getSuccess() {
		return success;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}
	
	public String getFailed() {
		return failed;
	}
	
	public void setFailed(String failed) {
		this.failed = failed;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMisShare() {
		return misShare;
	}

	public void setMisShare(boolean misShare) {
		this.misShare = misShare;
	}
	
	/**
	 * isShare/setShare and isMisShare/setMisShare read and write the same misShare field, so
	 * either pair can be used.
	 */
	public boolean isShare() {
		return misShare;
	}

	public void setShare(boolean misShare) {
		this.misShare = misShare;
	}

	@Override
	public String toString() {
		return "CheckShareItem [type=" + type + ", isshare=" + isshare + ", success=" + success + ", failed=" + failed + ", title=" + title + ", misShare=" + misShare + "]";
	}
	

}
