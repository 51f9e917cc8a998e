/*
 * Drives the user's account page, which shows the profile header, invite code, duration badges, an
 * ad image and entries into settings, sign-in, tasks and recharge. onCreate fills the header, asks
 * for an immediate refresh and sends an invite. Network calls all share one result callback
 * (apiCallback) and differ by the trailing int passed to each call. UCore messages arrive through
 * onUiMessage, and the activity is added to UCore's listeners in initView and removed in
 * releaseResources. Most entries check login, and some also check the network, before starting
 * another activity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.BitmapLoadCallback;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.AddressInfo;
import com.lanvemex.model.TaskBoard;
import com.lanvemex.ui.view.CustomDialog;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 获取话费
 *
 */ 
public class GainPhoneFeeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView avatarView;
	private TextView nameView;
	TextView unumberAlertView;
	private TextView unumberView;
	private TextView statusView;
	TextView usedDurationView;
	TextView giveDurationView;
	private RelativeLayout registLayout;
	private RelativeLayout ownNumberLayout;
	ImageView adsView;
	TextView invitationCodeView;
	TextView signDurationView;
	private TextView taskDurationView; 
	private TextView userinfoDurationView;
	/**
	 * Package-visible, so helper classes in this package that hold this activity can reach it;
	 * this class never reads it.
	 */
	int refreshFlag;
	/**
	 * Holds the ad data whose getCity value openAds uses as a URL template; while null, tapping
	 * the ad does nothing.
	 */
	AddressInfo adsInfo;
	/**
	 * One callback serves every ApiClient request made here; the int passed with each request
	 * (9-style codes such as 14, 15, 18, 21) is what sets the calls apart.
	 */
	ResultCallback apiCallback = new GainFeeResponseListener(this);
	BitmapLoadCallback userInfoListener = new GainFeeAvatarCallback(this);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_telephonefee;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshHeader touches views found in initData, so those lookups must already have run by
		// the time super.onCreate returns.
		refreshHeader();
		scheduleRefresh(false);
		InviteRequester.sendInvite();
	}
	
	@Override
	protected void onResume() {
		Logger.logInfo("TelePhoneFeeActivity", "onResume");
		super.onResume();
	}
	
	@Override
	public void onUiMessage(Object message, int action, Object extra) {
		switch (action) {
		// Refreshes only the nickname and the online status, not the whole header.
		case 270:
			updateOnlineStatus();
			updateNickname();
			break;
		case 800:
			// Opens the ad URL and also sends the stored WeChat union id to be bound, through the
			// shared callback with code 21.
			openAds();
			ApiClient.getInstance().bindWxUserInfo(
					Prefs.getWxUnionid(), 
					apiCallback,
					21);
			break;
		case 811:
			if(extra != null) {
				// A null extra is skipped here; any other value must be a TaskBoard or the cast
				// throws.
				updateDurations((TaskBoard) extra);
			}
			break;
		case 601:
			// A Boolean true delays the refresh by two minutes; false or a missing extra refreshes
			// at once.
			if (extra != null) {
				scheduleRefresh(((Boolean)extra).booleanValue());
			} else {
				scheduleRefresh(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initData() {
		setTitleVisible(false);
		avatarView = (ImageView) findViewById(R.id.iv_more_info_photo);
		nameView = (TextView) findViewById(R.id.tv_more_info_name);
		unumberAlertView = (TextView) findViewById(R.id.tv_more_oneself_unumber_alert);
		unumberView = (TextView) findViewById(R.id.tv_more_info_unumber);
		statusView = (TextView) findViewById(R.id.tv_more_info_status);
		invitationCodeView = (TextView) findViewById(R.id.tv_invitation_code);
		usedDurationView = (TextView) findViewById(R.id.tv_used_duration);
		giveDurationView = (TextView) findViewById(R.id.tv_give_duration);
		taskDurationView = (TextView) findViewById(R.id.tv_more_task_duration);
		signDurationView = (TextView) findViewById(R.id.tv_more_sign_duration);
		userinfoDurationView = (TextView) findViewById(R.id.tv_userinfo_duration); 
		registLayout = (RelativeLayout) findViewById(R.id.rl_more_regist);
		ownNumberLayout = (RelativeLayout) findViewById(R.id.ll_more_oneself_number_area);
		adsView = (ImageView) findViewById(R.id.iv_more_ads);
		adsView.setOnClickListener(this);
		findViewById(R.id.rl_more_my_duration).setOnClickListener(this);
		findViewById(R.id.btn_more_regist).setOnClickListener(this);
		findViewById(R.id.ll_more_oneself_info).setOnClickListener(this);
		findViewById(R.id.rl_more_sign).setOnClickListener(this);
		findViewById(R.id.rl_more_setting).setOnClickListener(this);
		findViewById(R.id.rl_invitation_code).setOnClickListener(this);
		findViewById(R.id.rl_more_my_telephone_recharge).setOnClickListener(this);
		findViewById(R.id.rl_more_duration_question).setOnClickListener(this);
		findViewById(R.id.rl_more_task).setOnClickListener(this);
	}
	
    @Override
    public void initView() {
		// Paired with removeListener in releaseResources; without that removal UCore would keep a
		// reference to this activity after it closes.
		UCore.getInstance().addListener(this);
    }

	/**
	 * Rebuilds the header from saved preferences: login layout, avatar, nickname, number, online
	 * state, invite code, ad and number alert.
	 */
	public void refreshHeader() {
		if (Prefs.hasCredentials()) {
			registLayout.setVisibility(View.GONE);
			ownNumberLayout.setVisibility(View.VISIBLE);
		} else {
			registLayout.setVisibility(View.VISIBLE);
			ownNumberLayout.setVisibility(View.GONE);
		}
		Bitmap avatarImage = Prefs.getAvatarBitmap();
		if (avatarImage != null) {
			avatarView.setImageBitmap(avatarImage);
		} else {
			avatarView.setImageResource(R.drawable.img_contact_default_photo);
		}
		updateNickname();
		unumberView.setText(Prefs.getNumber());
		updateOnlineStatus();
		// The invite code is fetched only for a logged-in user who has none stored; otherwise the
		// stored value, which may be empty, is shown.
		if (Prefs.hasCredentials()
				&& TextUtils.isEmpty(Prefs.getInviteCode())) {
			ApiClient.getInstance().getInviteCode(apiCallback, 15);
		} else {
			invitationCodeView.setText(Prefs.getInviteCode());
		}
		// The ad is requested only while its view is not visible, so a header refresh does not
		// reload an ad already showing.
		if(adsView.getVisibility() != View.VISIBLE) {
			loadAds();
		}
		// The alert starts hidden, and animateNumberAlert may then animate it.
		unumberAlertView.setVisibility(View.GONE);
		animateNumberAlert();
	}
	
	public void animateNumberAlert() {
		// The alert animates only for a logged-in user whose number-alert preference is set.
		if (Prefs.hasCredentials() && Prefs.isUnumberAlert()) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.more_my_unumber_alert_anim);
			animation.setAnimationListener(new GainFeeAnimationListener(GainPhoneFeeActivity.this));
			unumberAlertView.startAnimation(animation);
		}
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// One Intent for SettingPageActivity is made up front; each branch that starts it sets its
		// own SETTING_PAGE extra.
		Intent intent = new Intent();
		intent.setClass(GainPhoneFeeActivity.this,
				SettingPageActivity.class);
		switch (view.getId()) {
		case R.id.ll_more_oneself_info:
			if (!CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				break;
			}
			if (Prefs.hasCredentials()) {
				intent.putExtra("SETTING_PAGE", 10);
				startActivity(intent);
			}
			break;
		case R.id.btn_more_regist:
			CommonUtil.goToLogin(this);
			break;
		case R.id.rl_more_my_duration:
		// Both the duration row and the question row open the same settings page, then ask for an
		// immediate refresh.
		case R.id.rl_more_duration_question:
			if (!CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				break;
			}
			intent.putExtra("SETTING_PAGE", 30);
			startActivity(intent);
			scheduleRefresh(false);
			break;
		case R.id.iv_more_ads:
			// Without braces the inner if/else is the whole body, so a user who is not logged in
			// gets neither the WeChat alert nor the ad.
			if (CommonUtil.checkLogin(this))
				if(TextUtils.isEmpty(Prefs.getWxUnionid())) {
					showWxAuthAlert();
				} else {
					openAds();
				}
			break;
		case R.id.rl_more_sign:
			if (Settings2.checkNetwork(GainPhoneFeeActivity.this)
					&& CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				// If already signed today it opens the settings page with extra 35; otherwise it
				// shows a loading message and posts the sign-in request with code 14.
				if(isSignedToday()) {
					intent.putExtra("SETTING_PAGE", 35);
					startActivity(intent);
				} else {
					showLoading(getString(R.string.more_signin_loading));
					ApiClient.getInstance().giveGift(
							4, 12, "",
							apiCallback, 14);
				}
			}
			break;
		case R.id.rl_invitation_code:
			if (Settings2.checkNetwork(GainPhoneFeeActivity.this)
					&& CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				Intent invite = new Intent(this, InviteCodeActivity.class);
				startActivity(invite);
			}
			break;
		case R.id.rl_more_task:
			if (!CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				break;
			}
			startActivity(new Intent(this, MoreTaskActivity.class));
			break;
		case R.id.rl_more_my_telephone_recharge:
			if (Settings2.checkNetwork(GainPhoneFeeActivity.this)
					&& CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				startActivity(new Intent(this, PackageActivity.class));
			}
			break;
		case R.id.rl_more_setting:
			if (!CommonUtil.checkLogin(GainPhoneFeeActivity.this)) {
				break;
			}
			Intent intent2 = new Intent();
			intent2.setClass(GainPhoneFeeActivity.this, MoreSettingActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each badge shows only when its score is above zero, so a zero or negative score hides it.
	 */
	private void updateDurations(TaskBoard data) {
		if(data != null) {
			if (data.getSignScore() > 0) {
				signDurationView.setVisibility(View.VISIBLE);
				signDurationView.setText(String.valueOf(data.getSignScore()));
			} else {
				signDurationView.setVisibility(View.GONE);
			}
			if (data.getShareScore() > 0) {
				taskDurationView.setVisibility(View.VISIBLE);
				taskDurationView.setText(String.valueOf(data.getShareScore()));
			} else {
				taskDurationView.setVisibility(View.GONE);
			}
			if (data.getCompletedScore() > 0) {
				userinfoDurationView.setVisibility(View.VISIBLE);
				userinfoDurationView.setText(String.valueOf(data.getCompletedScore())); 
			} else {
				userinfoDurationView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Does nothing for a user without credentials. skipFlag true posts the refresh 120000 ms (two
	 * minutes) later, false posts it with no delay.
	 */
	private void scheduleRefresh(boolean skipFlag) {
		if (Prefs.hasCredentials()) {
			int delay = skipFlag ? 120000 : 0;
			getHandler().postDelayed(new RefreshGainFeeRunnable(this), delay);
		}
	}
	
	private void updateNickname() {
		String nickName = Prefs.getNickname();
		Logger.logInfo("TelePhoneFeeActivity", "nickName--" + nickName);
		if (TextUtils.isEmpty(nickName)) {
			nameView.setTextColor(getResources().getColor(R.color.light_gray));
			nickName = getString(R.string.no_nickname);
		} else {
			nameView.setTextColor(getResources().getColor(android.R.color.white));
		}
		nameView.setText(nickName);
	}

	private void updateOnlineStatus() {
		boolean isOnline = UCore.getInstance().isXmppReady();
		Logger.logInfo("TelePhoneFeeActivity", "isOnline:" + isOnline);
		if (isOnline) {
			int width = getResources().getDimensionPixelSize(
					R.dimen.more_info_name_default_width);
			nameView.setMaxWidth(width);
			statusView.setVisibility(View.GONE);
		} else {
			int width = getResources().getDimensionPixelSize(
					R.dimen.more_info_name_max_width);
			nameView.setMaxWidth(width);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.offline);
		}
	}
	
	/**
	 * Compares year, month and day of the month in the device's local time. A missing preference
	 * reads as 0 milliseconds, a 1970 date, so it is not counted as today.
	 */
	private boolean isSignedToday() {
		long date = Prefs.getLongPref(
				"last_sign_time", 0L);
		Date lastSignDate = new Date(date);
		Date today = new Date();
		return lastSignDate.getYear() == today.getYear()
				&& lastSignDate.getMonth() == today.getMonth()
				&& lastSignDate.getDate() == today.getDate();
	}
	
	private void loadAds() {
		// Hidden before the request, so the view stays hidden until a response shows it.
		adsView.setVisibility(View.GONE);
		ApiClient.getInstance().getAdsContent(
				"index", "center", apiCallback,
				18);
	}
	
	/**
	 * Treats adsInfo.getCity() as a URL template and fills its placeholders before opening it in
	 * WebActivity. Example: "a?u={uid}" with user id 42 becomes "a?u=42". The nickname is
	 * URL-encoded before it is substituted.
	 */
	private void openAds() {
		String ads = null;
		if(adsInfo != null && !TextUtils.isEmpty(adsInfo.getCity())) {
			ads = adsInfo.getCity();
			if(ads.contains("{uid}")) {
				ads = ads.replace("{uid}", Prefs.getUserId());
			}
			if(ads.contains("{unionid}")) {
				ads = ads.replace("{unionid}", Prefs.getWxUnionid());
			}
			if(ads.contains("{nickname}")) {
				ads = ads.replace("{nickname}", URLEncoder.encode(Prefs.getWxNickname()));
			}
			WebActivity.open(GainPhoneFeeActivity.this, ads);
		}
	}
	
	private void showWxAuthAlert() {
		CustomDialog.showAlertDialog(
				GainPhoneFeeActivity.this,
				getString(R.string.dialog_title_alert),
				getString(R.string.more_wx_auth_alert),
				getString(R.string.dialog_btn_sure),
				new BindWxClickListener(GainPhoneFeeActivity.this),
				getString(R.string.dialog_btn_cancel), null);
	}
	
}
