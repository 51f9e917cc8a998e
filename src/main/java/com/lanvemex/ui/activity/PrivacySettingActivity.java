/*
 * Offers three privacy switches: contact check, friend recommendation and search by phone. Each
 * starts from the value stored in Prefs and changes only after the server accepts the new value. A
 * tap with network available sends the inverted value. On success the callback both stores the
 * value in Prefs and checks the view; on a failed result or an error it shows a message and leaves
 * the switch as it was. Requests carry tags so that onDestroy can cancel them.
 */
package com.lanvemex.ui.activity;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.Settings2;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.BaseResult;

public class PrivacySettingActivity extends TitleBaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by the recommendation and contact-check requests, so one cancel covers both.
	 */
	private static String recommendReqTag = "req_recommend_setting";
	private static String phoneReqTag = "req_phone_setting";
	CheckedTextView needCheckView;
	CheckedTextView friendRecommendView;
	CheckedTextView searchByPhoneView;
	TextView recommendTipsClose;

	@Override
	protected void onDestroy() {
		ApiClient.cancelRequest(recommendReqTag);
		ApiClient.cancelRequest(phoneReqTag);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_privacysetting;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.more_setting_privacy);
		leftButton.setVisibility(View.VISIBLE);
		needCheckView = (CheckedTextView) findViewById(R.id.ctv_need_check);
		friendRecommendView = (CheckedTextView) findViewById(R.id.cbtv_friend_recommend);
		searchByPhoneView = (CheckedTextView) findViewById(R.id.cbtv_search_byphone);
		needCheckView.setChecked(Prefs.isCheckContact());
		friendRecommendView.setChecked(Prefs.isRecommendContact());
		searchByPhoneView.setChecked(Prefs.isSearchByPhone());
		recommendTipsClose = (TextView)findViewById(R.id.tv_recommond_friend_tips_close);
		// The tip is shown only while recommendation is off. It is set once here and does not
		// change when the switch does.
		recommendTipsClose.setVisibility(Prefs.isRecommendContact() ? View.GONE : View.VISIBLE);
		needCheckView.setOnClickListener(this);
		friendRecommendView.setOnClickListener(this);
		searchByPhoneView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ctv_need_check:
			// Without network the tap does nothing. The box keeps its state, because
			// CheckedTextView does not toggle itself on click.
			if (Settings2.isNetworkAvailable(this)) {
				setNeedCheck(!needCheckView.isChecked());
			}
			break;
		case R.id.cbtv_friend_recommend:
			if (Settings2.isNetworkAvailable(this)) {
				setFriendRecommend(!friendRecommendView.isChecked());
			}
			break;
		case R.id.cbtv_search_byphone:
			if (Settings2.isNetworkAvailable(this)) {
				setSearchByPhone(!searchByPhoneView.isChecked());
			}
			break;
		default:
			break;
		}
	}

	private void setSearchByPhone(final boolean searchByPhone) {
		ApiClient.updatePhoneSetting(searchByPhone,
				new HttpCallback<BaseResult>() {

					@Override
					public void onSuccessful(BaseResult resp) {
						if (resp.isSucceed()) {
							// Prefs is written only after success, so a failure leaves both the
							// stored and the shown value unchanged.
							Prefs.saveSearchByPhone(searchByPhone);
							searchByPhoneView.setChecked(searchByPhone);
						} else {
							handleFailedResult(resp);
						}
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onFailed(int errCode) {
						handleErrorToast(errCode);
					}
				}, phoneReqTag);
	}

	private void setFriendRecommend(final boolean isRecommend) {
		ApiClient.updateRecommendSetting(isRecommend,
				new HttpCallback<BaseResult>() {

					@Override
					public void onSuccessful(BaseResult resp) {
						if (resp.isSucceed()) {
							friendRecommendView.setChecked(isRecommend);
							Prefs.setRecommendContact(isRecommend);
						} else {
							handleFailedResult(resp);
						}
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onFailed(int errCode) {
						handleErrorToast(errCode);
					}
				}, recommendReqTag);
	}

	/**
	 * This screen reacts to no events, so these hooks are empty.
	 */
	@Override
	public void handleUIEvent(Object sender, int event, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}

	/**
	 * Sends the requested state. On success setCheckContact gets the new value, with false as its
	 * second argument.
	 */
	private void setNeedCheck(final boolean isNeedCheck) {
		ApiClient.updateNeedCheck(isNeedCheck,
				new HttpCallback<BaseResult>() {

					@Override
					public void onSuccessful(BaseResult resp) {
						if (resp.isSucceed()) {
							needCheckView.setChecked(isNeedCheck);
							Prefs.setCheckContact(isNeedCheck, false);
						} else {
							handleFailedResult(resp);
						}
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onFailed(int errCode) {
						handleErrorToast(errCode);
					}
				}, recommendReqTag);
	}

}
