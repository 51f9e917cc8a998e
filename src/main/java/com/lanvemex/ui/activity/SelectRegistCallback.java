/*
 * Turns OneKeyRegister's event codes into screen feedback. Code 1 opens the loading dialog, and -1
 * closes it. Code 5 toasts the tip it carries, 7 and 16 share one failure text, and any other code
 * shows the general failure text.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.OneKeyRegister;

/**
 * 一键注册进度：显示或关闭等待框，失败时提示
 */
class SelectRegistCallback implements OneKeyRegister.RegisterCallback {
	final SelectRegistActivity activity;

	SelectRegistCallback(SelectRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(int eventCode, String tip) {
		switch (eventCode) {
		case -1:
			activity.hideLoading();
			break;
		case 1:
			activity.showLoadingById(R.string.onekey_regist_init, false);
			break;
		case 5:
			// Code 5 is the only case that uses tip; the other cases ignore it.
			CommonUtil.showToast(tip);
			break;
		case 7:
		case 16:
			CommonUtil.showToastRes(R.string.onekey_regist_fail1);
			break;
		default:
			CommonUtil.showToastRes(R.string.onekey_regist_failure);
			break;
		}
	}
}
