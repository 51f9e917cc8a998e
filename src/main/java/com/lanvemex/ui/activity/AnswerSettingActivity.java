/*
 * Settings screen for how incoming calls are answered, built from two option pairs, each read from
 * one boolean in AppPrefs. The answer-first pair is handled by firstCheck and directMsgCheck. The
 * offline pair is handled by two rows, and that group is visible only when answer-first is on.
 * Tapping an unchecked option sends updateSetting under one tag, and event 558 makes the screen
 * rebuild from AppPrefs. onCreate also sends 558, and onDestroy cancels pending requests.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.lanvemex.R;
import com.lanvemex.common.AppPrefs;
import com.lanvemex.common.NetworkUtils;
import com.lanvemex.core.EventCenter;
import com.lanvemex.http.ApiClient;

/**
 * 接听设置页面
 */
public class AnswerSettingActivity extends TitleBaseActivity implements View.OnClickListener {
	CheckedTextView firstCheck;
	CheckedTextView directMsgCheck;
	CheckedTextView outlineMsgCheck;
	CheckedTextView outlineRegisterCheck;
	LinearLayout outlineLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCenter.getInstance().sendEvent(558, null);
	}

	@Override
	protected void onDestroy() {
		ApiClient.cancelRequests("req_tag_update_setting");
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_answer_setting;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);

		titleText.setText(R.string.activity_more_answer_setting);
		firstCheck = (CheckedTextView) findViewById(R.id.cbtv_answer_first);
		directMsgCheck = (CheckedTextView) findViewById(R.id.cbtv_answer_directto_msgbox);
		outlineMsgCheck = (CheckedTextView) findViewById(R.id.cbtv_answer_outline_directto_msgbox);
		outlineRegisterCheck = (CheckedTextView) findViewById(R.id.cbtv_answer_outline_to_registerphone);
		outlineLayout = (LinearLayout) findViewById(R.id.ll_outline);
		firstCheck.setOnClickListener(this);
		directMsgCheck.setOnClickListener(this);
		// The offline options are clicked through their rows, not through the checked text views.
		findViewById(R.id.rl_answer_directto_msgbox).setOnClickListener(this);
		findViewById(R.id.rl_answer_to_registerphone).setOnClickListener(this);
		initViews();
	}

	public void initViews() {
		firstCheck.setChecked(AppPrefs.isAnswerFirst());
		// Each pair comes from one boolean, so exactly one option in the pair is checked.
		directMsgCheck.setChecked(!AppPrefs.isAnswerFirst());
		outlineRegisterCheck.setChecked(AppPrefs.isOfflineToRegisterPhone());
		outlineMsgCheck.setChecked(!AppPrefs.isOfflineToRegisterPhone());
		if (firstCheck.isChecked()) {
			outlineLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the offline group's space, so the layout does not shift when it
			// hides.
			outlineLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cbtv_answer_first:
			// Tapping an option that is already checked does nothing and sends no request.
			if (!firstCheck.isChecked()) {
				if (NetworkUtils.checkNetwork(this)) {
					// Sends the same arguments as the registered-phone row, but with a different
					// callback.
					ApiClient.updateSetting(1, 1, AppPrefs.getRegisterPhone(), new AnswerFirstCallback(this),
							"req_tag_update_setting");
				}
			}
			break;
		case R.id.cbtv_answer_directto_msgbox:
			if (!directMsgCheck.isChecked()) {
				if (NetworkUtils.checkNetwork(this)) {
					// This option sends an empty string as the phone, while the offline
					// message-box row sends null.
					ApiClient.updateSetting(2, 0, "", new DirectMsgCallback(this), "req_tag_update_setting");
				}
			}
			break;
		case R.id.rl_answer_directto_msgbox:
			if (!outlineMsgCheck.isChecked()) {
				if (NetworkUtils.checkNetwork(this)) {
					ApiClient.updateSetting(1, 3, null, new OutlineMsgCallback(this),
							"req_tag_update_setting");
				}
			}
			break;
		case R.id.rl_answer_to_registerphone:
			if (!outlineRegisterCheck.isChecked()) {
				if (NetworkUtils.checkNetwork(this)) {
					ApiClient.updateSetting(1, 1, AppPrefs.getRegisterPhone(), new RegisterPhoneCallback(this),
							"req_tag_update_setting");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleUIEvent(Object source, int eventCode, Object data) {
		switch (eventCode) {
		// Re-reads AppPrefs, so the checks follow whatever the callbacks have stored.
		case 558:
			initViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		// Registration with EventCenter is what delivers event 558 to handleUIEvent.
		EventCenter.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		EventCenter.getInstance().unregister(this);
	}

}
