/*
 * Shows the account and security menu with two rows: binding an account, and resetting the
 * password through RegisterActivity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

public class AccountAndSafeActivty extends TitleBaseActivity implements View.OnClickListener{
	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_safe;
	}

	@Override
	protected void initData() {
		// Makes the inherited title bar visible and shows its back button.
		setTitleVisible(true);
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.setting_account_safe));
		findViewById(R.id.rl_bindaccount_setting).setOnClickListener(this);
		findViewById(R.id.rl_pwd_setting).setOnClickListener(this);
	}

	/**
	 * registerEvents subscribes to nothing, so no events arrive here and this stays empty.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bindaccount_setting:
			// Opens without the CommonUtil.checkLogin check that the password row uses.
			startActivity(new Intent(AccountAndSafeActivty.this,BindAccountActivity.class));	
			break;
		case R.id.rl_pwd_setting:
			// RegisterActivity is opened in reset mode through the "reset_pswd" extra, and only
			// when CommonUtil.checkLogin allows it.
			if (CommonUtil.checkLogin(AccountAndSafeActivty.this)) {
				Intent intent = new Intent(AccountAndSafeActivty.this,
						RegisterActivity.class);
				intent.putExtra("reset_pswd", true);
				startActivity(intent);
			}
			break;
		}
		
	}

}
