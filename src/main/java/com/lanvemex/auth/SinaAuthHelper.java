/*
 * Builds an SsoHandler for the given activity from a fixed WeiboAuth setup and runs its authorize
 * flow with a caller-supplied listener.
 */
package com.lanvemex.auth;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博授权：与分享页相同的 WeiboAuth 设置，经 SSO 授权
 */
public class SinaAuthHelper {

	private final Activity activity;
	/**
	 * Created on first need and kept, so authorize reuses it.
	 */
	private SsoHandler ssoHandler;

	public SinaAuthHelper(Activity activity) {
		this.activity = activity;
	}

	public SsoHandler createSsoHandler() {
		WeiboAuth weiboAuth = new WeiboAuth(activity, "YOUR_SINA_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		// Each call builds a new handler and replaces the kept one.
		ssoHandler = new SsoHandler(activity, weiboAuth);
		return ssoHandler;
	}

	public void authorize(WeiboAuthListener listener) {
		// authorize creates the handler when createSsoHandler has not run yet.
		if (ssoHandler == null) {
			createSsoHandler();
		}
		ssoHandler.authorize(listener);
	}
}
