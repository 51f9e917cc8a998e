/*
 * Base of the HTTP result classes: it holds the server's status code, message and payload, and
 * derives success, token expiry and message text from the code.
 */
package com.lanvemex.http.result;

import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.http.ErrorMessages;

import java.io.Serializable;

/**
 * 说明：这个类用来获取后台返回的数据的基本类型<br>
 * 主要功能：1:获取有效信息 2:获取无效信息 3.token过期<br>
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1751660682835953197L;

	private String desc;

	private int result;

	private Object data;

	public String getDesc() {

		// Falls back to the text ErrorMessages gives for the result code when desc is null or
		// empty.
		return TextUtils.isEmpty(desc) ? ErrorMessages.getMessage(result) : desc;
	}

	public void setDesc(String desc) {

		this.desc = desc;
	}

	public String getErrorDesc() {

		return ErrorMessages.getMessage(result);
	}

	public int getResult() {

		return this.result;
	}

	public void setResult(int result) {

		this.result = result;
	}

	public boolean isValid() {

		// Only code 1 counts as success; result starts at 0, so an object whose code was never set
		// is invalid.
		return this.result == 1;
	}

	/** 调用方的另一种写法，同 isValid */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isSucceed() {
		return isValid();
	}

	public boolean isSuccess() {
		return isValid();
	}
	
	public boolean isTokenExpired() {
	    // Passes the code and three fixed codes to CommonUtil.containsInt.
	    return CommonUtil.containsInt(result, new int[]{100205, 100204, 100203});
	}

}
