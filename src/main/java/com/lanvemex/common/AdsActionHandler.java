package com.lanvemex.common;

import android.content.Context;

import com.lanvemex.http.result.AdsContentItem;

/**
 * Carries out the action of an ad or a link: the URL, with {uid} and {version} filled in, opens in
 * the browser. The app has no web screen of its own, so a link meant to open inside the app opens
 * there too.
 */
public class AdsActionHandler {

	/** An action put off until the user is signed in; MainActivity replays it after event 509. */
	public static class PendingAction {
		public String actionType;
		public String actionUrl;
	}

	public static PendingAction pendingAction;

	public static void openUrl(Context context, String url, boolean inner) {
		if (url != null) {
			CommonUtil.openUrl(context, url.replace("{uid}", Prefs.getUserId()).replace("{version}", Prefs.getAppVersion()));
		}
	}

	public static void handle(Context context, String url) {
		openUrl(context, url, false);
	}

	public static void handle(Context context, String actionType, String actionUrl) {
		pendingAction = null;
		openUrl(context, actionUrl, false);
	}

	public static void handleAction(Context context, String action, boolean inner) {
		openUrl(context, action, inner);
	}

	public static void handleAdClick(Context context, AdsContentItem item) {
		openUrl(context, item.getTargetUrl(), AdsContentItem.JUMP_TYPE_IN.equals(item.getJumpType()));
	}
}
