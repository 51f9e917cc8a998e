/*
 * Settings menu screen in which most rows open SettingPageActivity with an integer SETTING_PAGE
 * extra, the firewall row opens its own activity, and two rows first require
 * CommonUtil.checkLogin. The password row asks ApiClient about the password state with a
 * LogoutCallback and shows a loading message, or opens LoginActivity directly. The exit row shows
 * a list dialog whose choices are handled by MoreSettingItemClickListener, which reaches exitApp
 * or logout.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.adapter.ExitDialogAdapter;
import com.lanvemex.ui.adapter.MapBaseAdapter;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.ExitDialogItem;

public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {
	private AdapterView.OnItemClickListener itemClickListener = new MoreSettingItemClickListener(this);
	ResultCallback passwordCheckListener = new LogoutCallback(this);

	/**
	 * With a password already set, LoginActivity opens in reset mode; otherwise ResetPswdActivity
	 * opens to set a new password. Both use request code 30.
	 */
	final void openPasswordSetting() {
		if (Prefs.isPwdSet()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("reset_pswd", true);
			startActivityForResult(intent, 30);
		} else {
			Intent intent = new Intent(this, ResetPswdActivity.class);
			intent.putExtra("set_pwd", true);
			startActivityForResult(intent, 30);
		}

	}

	private void showExitDialog() {
		ExitDialogItem item_logout = new ExitDialogItem(R.drawable.icon_more_logout, getString(R.string.more_setting_logout_login), getString(R.string.more_setting_logout_des));
		ExitDialogItem item_exit = new ExitDialogItem(R.drawable.icon_more_exit, getString(R.string.more_setting_close_huying), getString(R.string.more_setting_exit_des));
		MapBaseAdapter exit_adapter = new ExitDialogAdapter(this);
		// Exit is added under key 0 and logout under key 1.
		exit_adapter.addEntry(0, item_exit);
		exit_adapter.addEntry(1, item_logout);
		// Converts 250 dp to pixels for this screen; at a density of 2.0 this gives 500 px.
		int dialogHeight = CommonUtil.dpToPx(this, 250);
		CustomDialog.showListDialog(this, "", exit_adapter, itemClickListener, null, null, null, null, true, dialogHeight);
	}

	final void exitApp() {// 退出程序
		// Both exitApp and logout delegate to UApplication and then finish this screen.
		UApplication.getInstance().exitApp(false);
		finish();
	}

	final void logout() {// 注销用户
		UApplication.getInstance().logout();
		finish();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.more_setting);

		leftButton.setVisibility(View.VISIBLE);

		findViewById(R.id.rl_more_background_setting).setOnClickListener(this);
		findViewById(R.id.rl_more_sound_setting).setOnClickListener(this);
		findViewById(R.id.rl_more_call_setting).setOnClickListener(this);
		findViewById(R.id.rl_more_privacy_setting).setOnClickListener(this);
		findViewById(R.id.rl_more_firewall_setting).setOnClickListener(this);
		findViewById(R.id.rl_more_feedback).setOnClickListener(this);
		findViewById(R.id.rl_more_exit).setOnClickListener(this);
		findViewById(R.id.rr_reset_password).setOnClickListener(this);
		findViewById(R.id.rl_more_about_us).setOnClickListener(this);

	}

	@Override
	public void onUiMessage(Object from, int type, Object data) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void onClick(View view) {
		// Built once for the rows that target SettingPageActivity; the firewall and password rows
		// build their own intents.
		Intent intent = new Intent();
		intent.setClass(this, SettingPageActivity.class);
		switch (view.getId()) {
		case R.id.rl_more_background_setting:
			// This page opens only when checkLogin returns true; the about-us row uses the same
			// check.
			if (CommonUtil.checkLogin(this)) {
				intent.putExtra("SETTING_PAGE", 25);
				startActivity(intent);
			}
			break;
		case R.id.rl_more_sound_setting:
			intent.putExtra("SETTING_PAGE", 14);
			startActivity(intent);
			break;
		case R.id.rl_more_call_setting:
			intent.putExtra("SETTING_PAGE", 38);
			startActivity(intent);
			break;
		case R.id.rl_more_privacy_setting:
			intent.putExtra("SETTING_PAGE", 15);
			startActivity(intent);
			break;
		case R.id.rl_more_firewall_setting:// 防火墙
			startActivity(new Intent(MoreSettingActivity.this, FirewallMemberActivity.class));
			break;
		case R.id.rr_reset_password:
			// The server is asked unless a password is already set and the network is down. For
			// example, with a password set and no network, LoginActivity opens straight away in
			// reset mode.
			if (!Prefs.isPwdSet() || Settings2.isNetworkAvailable()) {
				ApiClient.getInstance().checkSetPwd(passwordCheckListener, 1);
				showLoadingById(R.string.more_setting_check_setpswd);
			} else {
				Intent passintent = new Intent(this, LoginActivity.class);
				passintent.putExtra("reset_pswd", true);
				startActivityForResult(passintent, 30);
			}
			break;
		case R.id.rl_more_feedback:
			intent.putExtra("SETTING_PAGE", 22);
			startActivity(intent);
			break;
		case R.id.rl_more_about_us:
			if (CommonUtil.checkLogin(this)) {
				intent.putExtra("SETTING_PAGE", 20);
				startActivity(intent);
			}
			break;
		case R.id.rl_more_exit:
			showExitDialog();
			break;
		default:
			break;
		}
	}
}
