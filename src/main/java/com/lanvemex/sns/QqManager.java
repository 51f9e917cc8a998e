/*
 * Drives QQ login and sharing for one activity. startAuth creates a QQAuth and logs in when it has
 * no valid session; otherwise shareToQQ builds a share bundle and sends it through QQShare.
 * loginIfNeeded only logs in, with shareAfterLogin false; shareToQzone logs in or shares, with
 * shareAfterLogin true. QqAuthCallback reads that flag after a successful login and calls
 * startAuth again, which then reaches the share.
 */
package com.lanvemex.sns;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ResultCallback;

import java.util.ArrayList;

public class QqManager {

	/**
	 * These initializers run before either constructor body, so the callbacks already exist when
	 * the constructors assign them.
	 */
	private ShareCallback qqAuthCallback = new QqAuthCallback(this);
	private BindCallback qqShareCallback = new QqShareCallback(this);
	private LoginCallback qqLogoutCallback = new QqLogoutCallback(this);
	ResultCallback giftShareListener = new GiftShareListener(this);

	ShareCallback shareCallback;
	LoginCallback loginCallback;
	BindCallback bindCallback;
	public QQAuth qqAuth;
	Activity activity;
	private ContactInfo shareInfo;
	boolean shareAfterLogin;

	public QqManager(Activity activity) {
		this.activity = activity;
		shareCallback = qqAuthCallback;
		loginCallback = qqLogoutCallback;
		bindCallback = qqShareCallback;
	}

	/**
	 * Carries its own share content. The other constructor leaves shareInfo null, so shareToQQ
	 * falls back to ShareContentManager.
	 */
	public QqManager(Activity activity, ContactInfo info) {
		this.activity = activity;
		shareInfo = info;
		shareCallback = qqAuthCallback;loginCallback = qqLogoutCallback;
		bindCallback = qqShareCallback;
	}

	/**
	 * Each call creates a fresh QQAuth and replaces any earlier one.
	 */
	final void startAuth() {
		qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				UApplication.getInstance());
		if (qqAuth == null || !qqAuth.isSessionValid()) {
			login();
		} else {
			shareToQQ();
		}
	}

	/**
	 * The session is checked on the Tencent object from Prefs, not on a QQAuth.
	 */
	public static void loginIfNeeded(Activity activity) {
		if (activity != null) {
			Tencent tencent = Prefs.createTencent();
			if (tencent == null || !tencent.isSessionValid()) {
				QqManager qqManager = new QqManager(activity);
				qqManager.setShareAfterLogin(false);
				qqManager.login();
			}
		}
	}

	public static void shareToQzone(Activity activity, ContactInfo info) {
		if (activity != null) {
			QqManager qqManager = new QqManager(activity, info);
			qqManager.setShareAfterLogin(true);
			qqManager.startAuth();
		}
	}

	private void shareToQQ() {
		Bundle params = new Bundle();
		ShareContentManager manager = ShareContentManager.getInstance();
		// Without its own content the manager falls back to the Qzone message; if that is also
		// null, a toast appears and nothing is shared.
		if (shareInfo == null) {
			shareInfo = manager.getQzoneMessage();
		}
		if (shareInfo == null) {
			CommonUtil.showToastRes(R.string.share_empty);
		} else {
			if (shareInfo != null) {
				// The first entry of getNumbers is used as the image URL; when that list is null
				// or empty, a string resource is used instead. targetUrl likewise falls back to a
				// resource when the remark is empty.
				ArrayList<String> picPaths = shareInfo.getNumbers();
				params.putInt("req_type", 1);
				if (picPaths != null && picPaths.size() > 0) {
					params.putString("imageUrl",
							picPaths.get(0));
				} else {
					params.putString(
							"imageUrl",
							activity
									.getString(R.string.friends_share_to_qzone_imageurl));
				}
				params.putString("title",
						shareInfo.getTitle());
				if (!TextUtils.isEmpty(shareInfo.getRemark())) {
					params.putString("targetUrl",
							shareInfo.getRemark());
				} else {
					params.putString(
							"targetUrl",
							activity.getString(R.string.share_hide_download_url));
				}
				params.putString("summary",
						shareInfo.getContent());
				params.putString("appName", UApplication.getInstance()
						.getString(R.string.app_name));
			}
			// Uses qqAuth's token, so startAuth must have set qqAuth before this runs.
			QQShare qqShare = new QQShare(UApplication.getInstance(),
					qqAuth.getQQToken());
			qqShare.shareToQQ(activity, params, new QqShareListener(this));
		}
	}

	/**
	 * Reuses the QQAuth left by startAuth when there is one.
	 */
	private void login() {
		if (qqAuth == null) {
			qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
					UApplication.getInstance());
		}
		if (qqAuth != null) {
			qqAuth.login(
					activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
					new QqLoginListener(this));
		}
	}

	/**
	 * Builds its own QQAuth; without a valid session nothing is requested and the listener is
	 * never called.
	 */
	public void fetchUserInfo(IUiListener listener) {
		QQAuth auth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				UApplication.getInstance());
		if (auth.isSessionValid()) {
			UserInfo userInfo = new UserInfo(UApplication.getInstance(), auth.getQQToken());
			userInfo.getUserInfo(listener);
		}
	}

	public void setShareAfterLogin(boolean shareAfterLogin) {
		this.shareAfterLogin = shareAfterLogin;
	}

}
