/*
 * Shows the Yingbi balance stored in Prefs and handles taps on the page's own top bar, recharge
 * button and fee link. The shared title bar is hidden in favour of views inside activity_yingbi.
 * The balance is read once in initData and is not refreshed afterwards. onDestroy cancels requests
 * tagged "req_tag_balance" before the base teardown.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.http.ApiClient;

public class YingBiActivity extends TitleBaseActivity implements View.OnClickListener{
	
	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		ApiClient.cancelRequest("req_tag_balance");
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Object eventSource, int eventID, Object data) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yingbi;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		balanceText = (TextView) findViewById(R.id.tv_yingbi_balance);
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		findViewById(R.id.tv_ucall_fee).setOnClickListener(this);
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.tv_top_right).setOnClickListener(this);
		
		// The stored string is shown as is, with no parsing or formatting.
		String balance = Prefs.getYingbiBalance();
		balanceText.setText(balance);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// Only the four views registered in initData send clicks here; any other id falls through
		// the switch and nothing happens.
		switch (view.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.btn_recharge:
			// Recharge opens only when the network is available and CommonUtil.checkLogin
			// allows it. Otherwise the click does nothing.
			if(Settings2.isNetworkAvailable(this)) {
				if (CommonUtil.checkLogin(this)) {
					intent = new Intent(YingBiActivity.this, FeeOrYingbiStoreActivity.class);
					AppUtils2.trackRecharge(YingBiActivity.this);
					intent.putExtra("isFeeStore", false);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_top_right:
			// The FAQ tap is tracked before the FAQ screen starts.
			AppUtils2.trackFaq(YingBiActivity.this);
			startActivity(new Intent(YingBiActivity.this, YingBiFAQActivity.class));
			break;
		case R.id.tv_ucall_fee:
			// A null or empty fee URL makes the tap do nothing.
			String internet_URL = Prefs.getFeeUrl();
			if(!TextUtils.isEmpty(internet_URL)) {
				AdsActionHandler.handle(this, internet_URL);
			}
			break;
		}
	}
}
