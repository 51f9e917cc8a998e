package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.sip.SipListener;
import com.lanvemex.sip.SipManager;
import com.lanvemex.common.AnalyticsHelper;
import com.lanvemex.common.AppLogger;
import com.lanvemex.common.ChannelUtil;
import com.lanvemex.common.NetworkUtil;
import com.lanvemex.common.SettingsPrefs;

public class SplashActivity extends BaseActivity {

	int splashDelay = 1000;
	private SipListener sipListener = new SplashListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	public void onDataChanged(Object o, int action, Object data) {
	}

	@Override
	protected void initViews() {
		setTitleBarVisible(false);
		rootView.setPadding(0, 0, 0, 0);
		findViewById(R.id.iv_start_channel).setVisibility(
				ChannelUtil.isChannelBuild() ? View.VISIBLE : View.GONE);
		if (ChannelUtil.isChannelBuild())
			splashDelay = 2000;
	}

	@Override
	public void registerListener() {
	}

	@Override
	public void unregisterListener() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.a.a.g.a(this);
		com.a.a.g.a(false);
		AnalyticsHelper.init(this, "", "");
		super.onCreate(savedInstanceState);
		if (SettingsPrefs.getLaunchCount() < 3
				&& NetworkUtil.isNetworkAvailable())
			SipManager.getInstance().addListener(sipListener, 0);
		loadConfig();
		AppLogger.debug("StartActivity",getDeviceInfo(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume(this);
	}

	public static String getDeviceInfo(Context context) {  
	    try {  
	      org.json.JSONObject json = new org.json.JSONObject();  
	      android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context  
	          .getSystemService(Context.TELEPHONY_SERVICE);  
	      WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	      String device_id = tm.getDeviceId();  
	      String mac = wm.getConnectionInfo().getMacAddress();
	      json.put("mac", mac); 
	      if(TextUtils.isEmpty(device_id)){  
	        device_id = mac;  
	      }  
	      if(TextUtils.isEmpty(device_id)){  
	        device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);  
	      }  
	      json.put("device_id", device_id);  
	      return json.toString();  
	    } catch(Exception e) {  
	      e.printStackTrace();  
	    }  
	    return null;  
	  }  
	
	private void loadConfig(){
		new DeviceInfoTask(this).execute();
	}
	
	final void launchNextScreen() {
		if (SettingsPrefs.isFirstRun()) {
			SettingsPrefs.setBoolean("show_task_tips", true);
			startActivity(new Intent(this, FirstActivity.class));
		} else if (SettingsPrefs.isLoginRequired()) {
			startActivity(new Intent(this, RegisterActivity.class));
			AppLogger.info("startActivity :start LoginActivity");
		} else if (!SettingsPrefs.isSipRegistered()
				&& ChannelUtil.isOneKeyChannel()) {
			startActivity(new Intent(this, OneKeyRegistActivity.class));
		} else if (SettingsPrefs.isSipRegistered()
				&& SettingsPrefs.isAutoLogin()) {
			UApplication.getInstance().setSipAutoLogin(false);
		} else {
			Intent i = new Intent(SplashActivity.this, TabActivity.class);
			i.putExtra("sip_login", true);
			AppLogger.info("startActivity :start TabActivity");
			startActivity(i);
		}

		finish();
	}
}
