/*
 * Shows a list of account duration data. The data is requested through
 * AccountManager.requestBusinessInfo with type "d" and handled as UI event 602, whose list is
 * handed to the adapter. A loading dialog appears only when the network is available, and any 602
 * event dismisses it. The title's right text opens the monthly details screen, and the recharge
 * button opens FeeOrYingbiStoreActivity with isFeeStore set. Both need the network and a passed
 * login check.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.data.AccountManager;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.adapter.DurationListAdapter;

import java.util.ArrayList;

public class DurationListActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private static String TAG = "DurationListActivity";
	private final String requestType = "d";

	/**
	 * Passed with the request and used in onDestroy to cancel it if still pending.
	 */
	private static String BUSINESS_REQUEST_TAG = "req_buiness_info";

	private ListView durationList;
	private DurationListAdapter durationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, by which point initData must have set up the adapter that the
		// 602 event fills.
		initViews();
	}

	@Override
	protected void onDestroy() {
		ApiClient.cancelRequest(BUSINESS_REQUEST_TAG);

		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_duration_list;
	}

	@Override
	protected void initData() {
		titleText.setText(getString(R.string.my_telephone_charge));
		leftButton.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getString(R.string.duration_more_dec));
		rightText.setOnClickListener(this);

		findViewById(R.id.btn_recharge).setOnClickListener(this);

		durationList = (ListView) findViewById(R.id.lv_duration);
		durationAdapter = new DurationListAdapter(DurationListActivity.this);
		durationList.setAdapter(durationAdapter);
	}

	private void initViews() {
		if (Settings2.isNetworkAvailable(this)) {
			// Offline, no request is made, no loading dialog appears and the list stays empty.
			showLoading(getString(R.string.more_geting), true);

			// 602 is the event code handled in handleUIEvent; the last argument is the failure
			// text handed to AccountManager.
			AccountManager.requestBusinessInfo(requestType, BUSINESS_REQUEST_TAG,
					602,
					getString(R.string.more_geting_fail));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			if (Settings2.isNetworkAvailable(this)
					&& CommonUtil.checkLogin(this)) {
				Intent intent = new Intent(DurationListActivity.this,
						DurationItemDecActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_recharge:
			if (Settings2.isNetworkAvailable(this)
					&& CommonUtil.checkLogin(this)) {

				Intent intent = new Intent(DurationListActivity.this,
						FeeOrYingbiStoreActivity.class);
				// The isFeeStore extra opens the store in its fee mode.
				intent.putExtra("isFeeStore", true);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleUIEvent(Object sender, int eventCode, Object data) {
		switch (eventCode) {
		case 602:
			dismissLoading();

			// Loading is dismissed even when data is null, in which case the adapter keeps its
			// current content.
			if (data != null) {
				@SuppressWarnings("rawtypes")
				ArrayList arrayList = (ArrayList) data;
				durationAdapter.setData(arrayList);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().registerListener(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregisterListener(this);
	}
}
