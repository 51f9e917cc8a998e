/*
 * Shows a recharge menu with three store rows, each opening its store screen on tap. The fee store
 * and the yingbi store share FeeOrYingbiStoreActivity and are told apart by the boolean
 * "isFeeStore" extra. Only the yingbi row first checks network and login.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;

public class RechargeActivity extends TitleBaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void initData() {
		titleText.setText(getString(R.string.more_stting_recharge));
		leftButton.setVisibility(View.VISIBLE);
		
		findViewById(R.id.rl_yingbi_store).setOnClickListener(this);
		findViewById(R.id.rl_fee_store).setOnClickListener(this);
		findViewById(R.id.rl_package_store).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			//引币商城
			case R.id.rl_yingbi_store:
				 // Both checks must pass; if either fails, nothing is started.
				 if (Settings2.checkNetwork(this) && CommonUtil.checkLogin(this)) {
					AppUtils2.onYingbiStoreClick(this);
					intent.setClass(RechargeActivity.this, FeeOrYingbiStoreActivity.class);
					// False selects the yingbi variant of the shared store screen; the fee row
					// passes true.
					intent.putExtra("isFeeStore", false);
					startActivity(intent);
				 }
				 break;
			//套餐商城
			case R.id.rl_package_store:
				intent.setClass(RechargeActivity.this, PackageStoreActivity.class);
				startActivity(intent);
				break;
			//费用商城
			case R.id.rl_fee_store:
				intent.setClass(RechargeActivity.this, FeeOrYingbiStoreActivity.class);
				intent.putExtra("isFeeStore", true);
				startActivity(intent);
				break;
		}
	}

	/**
	 * No UI events are handled and none are registered.
	 */
	@Override
	public void handleUIEvent(Object sender, int action, Object data) {
		
	}

	@Override
	public void registerEvents() {
		
	}

	@Override
	public void unregisterEvents() {
		
	}
}
