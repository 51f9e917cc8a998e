/*
 * Shows the login terms screen: supplies its layout to TitleBaseActivity and, in initData, makes
 * the back button visible and sets the title; its event hooks do nothing.
 */
package com.lanvemex.ui.activity;

import android.view.View;

import com.lanvemex.R;

/**
 * 服务条款显示界面
 */
public class LoginPolicyActivity extends TitleBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_login_policy;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.activity_login_policy_title);
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {
	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}
}
