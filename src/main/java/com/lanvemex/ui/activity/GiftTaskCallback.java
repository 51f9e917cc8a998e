package com.lanvemex.ui.activity;

import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.GIftResult;

/** The claim of a profile gift node ("userinfo_firstnode", "_secondnode", "_thirdnode") on PersonalInfoActivity. */
class GiftTaskCallback extends HttpCallback<GIftResult> {

	final PersonalInfoActivity activity;
	final String nodeName;

	GiftTaskCallback(PersonalInfoActivity activity, String nodeName) {
		this.activity = activity;
		this.nodeName = nodeName;
	}

	@Override
	public void onSuccess(GIftResult result) {
		if (result == null) {
			return;
		}
		// a node answered but not given was given before: either way it is claimed now
		if (result.isGive()) {
			CommonUtil.showToast("获得赠送时长" + result.getFeeminute() + "分钟");
		}
		markReceived(nodeName);
		activity.initViews();
		activity.updateGiftState();
	}

	@Override
	public void onFailure(String message) {
		if (message != null && message.length() > 0) {
			CommonUtil.showToast(message);
		}
	}

	/** Keeps a claimed node under the key Prefs.is*GiftReceived reads. */
	static void markReceived(String nodeName) {
		if ("userinfo_firstnode".equals(nodeName)) {
			Prefs.saveBoolean("gift_first_received", true);
		} else if ("userinfo_secondnode".equals(nodeName)) {
			Prefs.saveBoolean("gift_second_received", true);
		} else if ("userinfo_thirdnode".equals(nodeName)) {
			Prefs.saveBoolean("gift_third_received", true);
		}
	}
}
