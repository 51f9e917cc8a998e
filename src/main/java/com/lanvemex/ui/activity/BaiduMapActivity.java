/*
 * Lets the user pick a location on a Baidu map and return it to the caller, or shows a location
 * the caller passed in. initData finds the buttons and calls initViews, which sets up the map and
 * a LocationClient. initViews then either shows the intent's "locations"/"addStr" pair or starts
 * periodic location updates. Location fixes and POI taps both write currentLatLng and
 * currentAddress and redraw the address bubble through showAddressWindow, and the send button
 * returns whichever pair was written last.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lanvemex.R;

public class BaiduMapActivity extends TitleBaseActivity implements View.OnClickListener {

	private TextView sendButton;
	private ImageView locateButton, backButton;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private LatLng currentLatLng;
	private String currentAddress;
	/**
	 * True until a fix recentres the map; the locate button sets it again so the next fix
	 * recentres once more.
	 */
	private boolean firstFixPending = true;
	private MapPoiClickListener mapClickListener = new MapPoiClickListener();
	private BaiduLocationReceiver locationListener = new BaiduLocationReceiver();
	/**
	 * Latitude at index 0 and longitude at index 1, both when read from and when written to the
	 * "locations" extra.
	 */
	private double[] coordinates;
	/**
	 * Set only when a caller-supplied location is shown, so showAddressWindow centres and zooms on
	 * it once and then clears the flag.
	 */
	private boolean showingSavedLocation = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_baidu_map;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		backButton = (ImageView) findViewById(R.id.activity_map_btn_title_left);
		locateButton = (ImageView) findViewById(R.id.activity_map_iv_location);
		sendButton = (TextView) findViewById(R.id.activity_map_tv_send);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		initViews();
	}

	private void initViews() {
		mapView.showZoomControls(false);
		mapView.getChildAt(1).setVisibility(View.INVISIBLE);
		mapView.showScaleControl(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(false);
		baiduMap.setOnMapClickListener(mapClickListener);

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// With this span the client keeps delivering fixes, each overwriting the current location,
		// until onDestroy or a POI tap stops it.
		mOption.setScanSpan(5000);// 设置发起定位请求的间隔
		mOption.setIsNeedAddress(true);// 设置需要地址信息
		mOption.setNeedDeviceDirect(true);// 设置需要设备方向结果
		locationClient.setLocOption(mOption);

		Intent intent = getIntent();
		coordinates = intent.getDoubleArrayExtra("locations");
		currentAddress = intent.getStringExtra("addStr");
		// View-only mode needs both extras, with a non-empty address; it hides send and locate and
		// never starts the location client, otherwise the activity acts as a picker and starts
		// locating.
		if (coordinates != null && !TextUtils.isEmpty(currentAddress)) {
			sendButton.setVisibility(View.GONE);
			locateButton.setVisibility(View.GONE);
			showingSavedLocation = true;
			currentLatLng = new LatLng(coordinates[0], coordinates[1]);
			showAddressWindow(currentAddress, currentLatLng);
		} else {
			locationClient.start();
		}
	}

	@Override
	public void handleUIEvent(Object sender, int eventId, Object data) {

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
		case R.id.activity_map_btn_title_left:
			finish();
			break;
		case R.id.activity_map_tv_send:
			returnSelectedLocation();
			break;
		case R.id.activity_map_iv_location:
			// Re-arming the flag makes the next fix recentre the map, even if a POI tap had
			// stopped the client.
			firstFixPending = true;
			locationClient.start();
			break;
		}
	}

	/**
	 * Returns result code 103 with the last fix or tapped POI; if nothing has been located yet it
	 * does nothing and the activity stays open.
	 */
	private void returnSelectedLocation() {
		Intent intent = new Intent();
		if (coordinates == null) {
			coordinates = new double[2];
		}
		if (currentLatLng != null) {
			coordinates[0] = currentLatLng.latitude;
			coordinates[1] = currentLatLng.longitude;
			intent.putExtra("locations", coordinates);
			intent.putExtra("addStr", currentAddress);
			setResult(103, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client and nulling mapView means a fix arriving after destruction fails the
		// null check in onReceiveLocation.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	class BaiduLocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && mapView != null) {
				currentAddress = location.getAddrStr();
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				// Only the first fix after start or a locate tap sets zoom 17 and animates there;
				// later fixes move only the bubble, not the camera.
				if (firstFixPending) {
					firstFixPending = false;
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
					baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
					baiduMap.animateMapStatus(msu);
				}
				showAddressWindow(currentAddress, currentLatLng);
			}
		}

	}

	class MapPoiClickListener implements BaiduMap.OnMapClickListener {

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// Stops periodic fixes so the tapped POI is not overwritten by the next location
			// update.
			locationClient.stop();
			currentAddress = poi.getName();
			currentLatLng = poi.getPosition();
			showAddressWindow(currentAddress, currentLatLng);
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {

		}
	}

	/**
	 * Builds the address bubble from layout_map_location_item and shows it at latLng; on the first
	 * call in view-only mode it also zooms to 16 and centres there.
	 */
	private void showAddressWindow(String addStr, LatLng latLng) {
		View addressView = LayoutInflater.from(this).inflate(R.layout.layout_map_location_item, null);
		TextView tv = (TextView) addressView.findViewById(R.id.tv);
		tv.setText(addStr);
		InfoWindow infoWindow = new InfoWindow(addressView, latLng, -1);
		baiduMap.showInfoWindow(infoWindow);
		if (showingSavedLocation) {
			showingSavedLocation = false;
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
			baiduMap.animateMapStatus(msu);
		}

	}
}
