/*
 * Lists purchasable packages fetched from the server and sends the user to PaymentActivity for the
 * package tapped. onCreate starts the fetch in initViews, whose callback uses packageList,
 * emptyView and packageAdapter as assigned in initData. A successful reply replaces packages and
 * switches between the list and the empty view, and UCore event 605 can also replace the data. The
 * adapter is started in initData and stopped in onStop, onDestroy and both back paths.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.RequestCallback;
import com.lanvemex.http.RequestError;
import com.lanvemex.http.RequestResult;
import com.lanvemex.ui.adapter.PackageStoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐商店界面.
 */
public class PackageStoreActivity extends TitleBaseActivity implements
		View.OnClickListener {
	private ListView packageList;
	PackageStoreAdapter packageAdapter;
	/**
	 * Row indices carried in view tags index into this list, so it must hold the same data last
	 * given to the adapter.
	 */
	List<BaseWare> packages = new ArrayList<BaseWare>();
	private LinearLayout emptyView;

	private static String TAG = PackageStoreActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_package_store;
	}

	@Override
	protected void initData() {
		titleText.setText(getString(R.string.package_store));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		packageList = (ListView) findViewById(R.id.lv_packages);
		emptyView = (LinearLayout) findViewById(R.id.ll_nodata);
		packageAdapter = new PackageStoreAdapter(PackageStoreActivity.this);
		packageList.setAdapter(packageAdapter);
		// start is called once here, while stop may run several times: on back, on the left
		// button, in onStop and in onDestroy.
		packageAdapter.start();
		packageAdapter.setItemClickListener(itemClickListener);
		findViewById(R.id.btn_jump).setOnClickListener(this);
	}

	private void initViews() {
		// Without a network connection no loading indicator is shown and no request is made.
		if (!Settings2.checkNetwork(this)) {
			return;
		}
		showLoadingById(R.string.more_recharge_geting, true);
		ApiClient.getPackageStoreWares("",
				new RequestCallback() {

					@Override
					public void onRequestSuccess(RequestResult result) {
						dismissLoading();
						if (result.isSuccess()) {
							Object obj = result.getData();
							// With null data the method returns after dismissing the loading
							// indicator, leaving the visibility of the list and the empty view
							// unchanged.
							if (obj == null) {
								return;
							}

							packages = (List<BaseWare>) obj;

							// An empty list shows the empty view in place of the list, and any
							// non-empty list does the opposite; the data is passed to the adapter
							// in both cases.
							if (packages == null || packages.size() == 0) {
								packageList.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							} else {
								packageList.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
							}

							packageAdapter.setData(packages);

						}
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestFailed(RequestError error) {
						dismissLoading();
						// A failed request only dismisses the loading indicator and shows a toast;
						// the previous contents stay on screen.
						CommonUtil.showToastRes(R.string.dialog_content_network_error);
					}
				}, "req_tag_packagestore_ware");
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag must be an Integer row index into packages.
			int index = (Integer) v.getTag();
			BaseWare wareItem = packages.get(index);
			Intent intent = new Intent(PackageStoreActivity.this,
					PaymentActivity.class);
			intent.putExtra("", true);
			// These extras are read by PaymentActivity: it chooses the package-store path, hides
			// show-number payment, and takes the ware serialized under uware.
			intent.putExtra("isPackageStore", true);
			intent.putExtra("isShowNumPay", false);
			intent.putExtra("uware", wareItem);
			startActivity(intent);

		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		packageAdapter.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The request is cancelled by the same tag that initViews used.
		ApiClient.cancelRequest("req_tag_packagestore_ware");
		packageAdapter.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			packageAdapter.stop();
			finish();
			break;
		case R.id.btn_jump:
			// The jump button opens the fee or coin store instead of a package payment.
			Intent intent = new Intent(PackageStoreActivity.this,
					FeeOrYingbiStoreActivity.class);
			intent.putExtra("", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			packageAdapter.stop();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUIEvent(Object sender, int eventId, Object data) {
		// The loading indicator is dismissed for any UI event, not only for 605.
		dismissLoading();
		switch (eventId) {
		// Event 605 carries a replacement list of wares; a null payload leaves the current data in
		// place.
		case 605:
			if (data != null) {
				packages = (List<BaseWare>) data;
				packageAdapter.setData(packages);
			}
		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}
}
