/*
 * Shows an editable share text for one of two microblog services, chosen by the "share_type"
 * extra: 4 for the Tencent SDK, 1 for the Sina SDK. initData loads the text and the first image
 * path from the intent's ContactInfo or from ShareContentManager, and adds invite-code text.
 * startSinaShare and shareWithToken are the entry points for the two services: each either
 * authorises first or posts right away, depending on a stored token. Sina SSO results return
 * through onActivityResult. Tencent authorisation is resumed in onResume through the static
 * WeiboManager.authInProgress flag. Core events and handler messages are moved onto the UI thread
 * before they are handled.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.connect.auth.QQAuth;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.CoreListener;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.sns.WeiboManager;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;

public class ShareActivity extends BaseActivity implements CoreListener {

	private Bundle pendingState = null;
	/**
	 * Messages posted by sendUiMessage are handled by this ShareHandler.
	 */
	private Handler uiHandler = new ShareHandler(ShareActivity.this);

	Button okButton;
	private WeiboAuth weiboAuth;
	/**
	 * Created only for share type 1; onActivityResult forwards results to it only when it exists.
	 */
	SsoHandler ssoHandler;
	private WeiboAPI tencentApi;
	StatusesAPI statusesApi;
	public Oauth2AccessToken sinaToken;
	public QQAuth qqAuth;
	String shareContent, hideDownloadUrl;
	private String shareImageUrl;
	WeiboManager snsManager;
	/**
	 * Only 1 and 4 load content and set a title; other values leave shareContent null.
	 */
	byte shareType;
	private TextView titleText2;
	TextView lengthText;
	boolean shareLottery;
	private EditText contentInput;
	private CustomDialog loadingDialog2;
	public static int lastShareType = -1;

	void sendUiMessage(int type, Object object) {
		// Wraps the type as the message's what and the object as its obj, so the handler can
		// switch on the type.
		uiHandler.sendMessage(uiHandler.obtainMessage(type, object));
	}

	/**
	 * Static launcher; "share_msg" is added only for a non-null contact, so initData then falls
	 * back to ShareContentManager.
	 */
	public static void start(Context context, byte sharType,ContactInfo contactInfo,boolean lottert) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("share_type", sharType);
		intent.putExtra("share_lottert", lottert);
		if(contactInfo != null)
			intent.putExtra("share_msg", contactInfo);
		context.startActivity(intent);
	}
	
	private void showErrorAndFinish(String errorMessage) {
		CommonUtil.showToast(errorMessage);
		finish();
	}

	private void initTencentApi(String accessToken) {
		AccountModel accountModel = new AccountModel(accessToken);
		tencentApi = new WeiboAPI(accountModel);
	}

	private void initWeiboAuth() {
		weiboAuth = new WeiboAuth(ShareActivity.this, "YOUR_SINA_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		ssoHandler = new SsoHandler(ShareActivity.this, weiboAuth);
	}

	final void authorizeSina() {
		// Starts Sina single sign-on; the outcome goes to SinaShareAuthListener once
		// onActivityResult passes the result to ssoHandler.
		ssoHandler.authorize(new SinaShareAuthListener(ShareActivity.this));
	}

	/**
	 * Requires statusesApi, which startSinaShare creates from a valid token just before calling
	 * this; the upload posts shareContent with shareImageUrl and reports to a listener tagged 7.
	 */
	final void shareToSina() {
		String sinaShareImagePath = "data/data/" + getPackageName() + "/files/lanvemex_weibo_share.jpg";
		Logger.logDebug(ShareActivity.class.getSimpleName(), "sinaShareImagePath:" + sinaShareImagePath);
		statusesApi.uploadUrlText(shareContent, shareImageUrl, "", "","", new SinaRequestListener(ShareActivity.this,
				7));
	}

	/**
	 * A null or empty stored token, or an expired one, sends the user through authTencent; only a
	 * present, unexpired token shares directly. Both paths use shareCallback with request code 21.
	 */
	final void shareWithToken() {
		String tencentAccessToken = Util.getSharePersistent(this, "ACCESS_TOKEN");
		Logger.logDebug(ShareActivity.class.getSimpleName(), "token:" + (TextUtils.isEmpty(tencentAccessToken) ? "none" : "***"));
		if (tencentAccessToken != null && !"".equals(tencentAccessToken)) {
			initTencentApi(tencentAccessToken);
			boolean expired = tencentApi.isAuthorizeExpired(ShareActivity.this);
			Logger.logDebug(ShareActivity.class.getSimpleName(), "authorizeExpired:" + expired);
			if (expired) {
				snsManager.authTencent(ShareActivity.this, tencentApi, shareImageUrl, shareContent, shareCallback,
						21);
			} else {
				snsManager.shareToTencent(ShareActivity.this, tencentApi, shareImageUrl, shareContent, shareCallback,
						21);
			}
		} else {
			snsManager.authTencent(ShareActivity.this, tencentApi, shareImageUrl, shareContent, shareCallback,
					21);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	public void onCoreEvent(Object eventObject, int eventType, Object state) {
		// Core events can arrive on other threads, so each one is wrapped in a runnable and run on
		// the UI thread.
		runOnUiThread(new ShareActivityCallRunnable(ShareActivity.this, eventObject, eventType, state));
	}

	private TextWatcher contentWatcher = new ShareTextWatcher(ShareActivity.this);
	private View.OnClickListener clickListener = new ShareClickListener(ShareActivity.this);

	@Override
	protected void initData() {
		findViewById(R.id.img_share_cancel).setOnClickListener(clickListener);
		okButton = (Button) findViewById(R.id.img_share_ok);
		okButton.setOnClickListener(clickListener);
		titleText2 = (TextView) findViewById(R.id.tv_share_title);
		contentInput = (EditText) findViewById(R.id.et_share_content);
		contentInput.addTextChangedListener(contentWatcher);
		lengthText = (TextView) findViewById(R.id.tv_share_content_length);
		Button focusButton = (Button) findViewById(R.id.btn_share_focus);
		ShareContentManager manager = ShareContentManager.getInstance();
		shareType = getIntent().getByteExtra("share_type", (byte) 1);
		shareLottery = getIntent().getBooleanExtra("share_lottert", false);
		// Type 4 only sets the title; type 1 also creates the Sina auth objects that authorizeSina
		// and onActivityResult rely on.
		if (shareType == 4) {
			titleText2.setText(R.string.activity_friends_item_share_tencent_weibo);
		} else if(shareType == 1) {
			titleText2.setText(R.string.activity_friends_item_share_sina_weibo);
			initWeiboAuth();
		}

		if (shareType == 4) {
			// The intent's contact wins; the manager's stored message is used only when the extra
			// is absent. The content comes from getContent, the hidden download URL from getRemark
			// and the image from the first entry of getNumbers.
			ContactInfo contactInfo = (ContactInfo)getIntent().getSerializableExtra("share_msg");
			if(contactInfo == null)
				contactInfo = manager.getTencentMessage();
			if (contactInfo != null) {
				shareContent = contactInfo.getContent();
				hideDownloadUrl = contactInfo.getRemark();
				ArrayList<String> imgPaths = contactInfo.getNumbers();
				if (imgPaths != null && imgPaths.size() > 0) {
					shareImageUrl = imgPaths.get(0);
				}
			}
		} else if (shareType == 1) {
			ContactInfo contactInfo = (ContactInfo)getIntent().getSerializableExtra("share_msg");
			if(contactInfo == null)
				contactInfo = manager.getSinaMessage();
			if (contactInfo != null) {
				shareContent = contactInfo.getContent();
				hideDownloadUrl = contactInfo.getRemark();
				ArrayList<String> imgPaths = contactInfo.getNumbers();
				if (imgPaths != null && imgPaths.size() > 0) {
					shareImageUrl = imgPaths.get(0);
				}
			}
		}

		Logger.logDebug(ShareActivity.class.getSimpleName(), "strShareContent:" + shareContent + " hideDownLoadUrl:"
				+ hideDownloadUrl);
		// The invite-code text is appended only once: content that already holds the literal
		// phrase is left as is, and null content is skipped.
		if (shareContent != null && !shareContent.contains("邀请码")) {
			shareContent += CommonUtil.getInviteCodeText();
		}
		contentInput.setText(shareContent);
		// Puts the cursor at the end and shows the starting character count in lengthText.
		contentInput.setSelection(contentInput.getText().length());
		lengthText.setText(contentInput.getText().length() + "");
		// Focus moves to the focus button so the text field does not hold focus when the screen
		// opens.
		contentInput.clearFocus();
		focusButton.requestFocus();
		focusButton.setFocusable(true);
		focusButton.setFocusableInTouchMode(true);

		snsManager = WeiboManager.getInstance();
	}

	@Override
	public void onUiMessage(Object eventObject, int eventType, Object state) {
		
	}

	/**
	 * Creates the loading dialog on first use and afterwards reuses it, only changing its text and
	 * showing it again.
	 */
	@Override
	protected void updateLoadingText(String loadingText) {
		if (loadingDialog2 == null) {
			loadingDialog2 = CustomDialog.showLoading(ShareActivity.this, loadingText, null, true);
		} else {
			TextView tv = (TextView) loadingDialog2.getContentView().findViewById(R.id.tv_loading_dialog_content);
			tv.setText(loadingText);
			loadingDialog2.show();
		}
	}

	@Override
	public void initView() {
		// Registers for core events here, and releaseResources removes the same registration.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	@Override
	protected void dismissLoading() {
		// The dialog is cancelled and dropped, so the next updateLoadingText builds a fresh one.
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.cancel();
			loadingDialog2 = null;
		}
	}

	/**
	 * Reads the stored Sina token; an invalid session starts SSO authorisation. With a valid,
	 * non-empty token it either looks up the user's counts by stored uid with a listener tagged 28
	 * (lottery shares) or builds StatusesAPI and posts. A lottery share with no stored uid leaves
	 * the loading text up and sends nothing.
	 */
	public void startSinaShare() {
		sinaToken = Prefs.getSinaWeiboToken();
		if (!sinaToken.isSessionValid()) {
			authorizeSina();
		} else {
			if (!TextUtils.isEmpty(sinaToken.getToken())) {
				updateLoadingText(getString(R.string.friends_share_sina_later));
				if (shareLottery) {
					String uid = Prefs.getStringPref("user_sina_weibo_uid", "");
					if (!TextUtils.isEmpty(uid)) {
						String token = sinaToken.getToken();
						WeiboManager.getInstance().getUserCounts("", token, uid,
								new SinaRequestListener(ShareActivity.this, 28));
					}
				} else {
					statusesApi= new StatusesAPI(sinaToken);
					shareToSina();
				}
			}
		}
	}

	protected void showFewFollowersDialog() {
		CustomDialog.showAlertDialog(ShareActivity.this, "提示", "您的粉丝数小于20位哦,是否切换账号", "确定", new ShareRefreshClickListener(ShareActivity.this), "取消", new ShareFinishClickListener(ShareActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug(ShareActivity.class.getSimpleName(), "resultCode" + resultCode);
		// Each SDK gets the result only if its auth object exists; qqAuth is public and set
		// outside this file.
		if (qqAuth != null) {
			qqAuth.onActivityResult(requestCode, resultCode, data);
		}
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayoutId());
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag so a later instance's onResume does not act on an authorisation
		// begun here.
		WeiboManager.authInProgress = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = true;
		// Back finishes the screen and returns true to consume the key; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			bRes = super.onKeyDown(keyCode, event);
		}
		return bRes;
	}

	@Override
	protected void onResume() {
		// The flag is cleared before the token is read, so one authorisation leads to at most one
		// share attempt. A missing token shows a failure toast and finishes, and an expired one
		// does nothing.
		if (WeiboManager.authInProgress) {
			WeiboManager.authInProgress = false;
			String tencentAccessToken = Util.getSharePersistent(this, "ACCESS_TOKEN");
			Logger.logDebug(ShareActivity.class.getSimpleName(), "onResume token:" + (TextUtils.isEmpty(tencentAccessToken) ? "none" : "***"));
			if (tencentAccessToken != null && !"".equals(tencentAccessToken)) {
				initTencentApi(tencentAccessToken);
				boolean expired = tencentApi.isAuthorizeExpired(ShareActivity.this);
				if (!expired) {
					snsManager.shareToTencent(ShareActivity.this, tencentApi, shareImageUrl, shareContent,
							shareCallback, 21);
				}
			} else {
				showErrorAndFinish(getString(R.string.share_failed));
			}
		}
		super.onResume();
	}

	/**
	 * Receives the Tencent share and authorisation results for request code 21.
	 */
	ResultCallback shareCallback = new ShareCallback(this);
	
}
