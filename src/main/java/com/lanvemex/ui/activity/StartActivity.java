/*
 * Splash screen that decides where the app goes after launch. onCreate may ask ApiClient for ads
 * when the stored use count is below 3 and the network is up, then starts a SplashLoadTask.
 * initData shows the channel image only when AppInfo allows it. openNextScreen sends a changed app
 * version to the user guide, a phone user without a password to login, and everyone else to the
 * tabs, then finishes.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvemex.R;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;

/**
 * 启动界面
 */
public class StartActivity extends BaseActivity {

	/**
	 * Starts at 1000 and initData raises it to 2000 when the channel image is shown.
	 */
	int splashDelay = 1 * 1000;
	private ResultCallback resultCallback = new ConfigResultListener(this);

	private void startSplashLoad() {
		new SplashLoadTask(StartActivity.this).execute(new Void[0]);
	}

	final void openNextScreen() {
		if (Prefs.isAppVersionChanged()) {
			// Re-arms the show_task_tips flag, which TipsActivity clears once it shows those tips.
			Prefs.saveBoolean("show_task_tips", true);
			startActivity(new Intent(StartActivity.this, UserGuideActivity.class));
		} else {
			if (Prefs.isPhoneUserWithoutPassword())
			{
				startActivity(new Intent(StartActivity.this, LoginActivity.class));
				Logger.writeFileLog("startActivity :start LoginActivity");
			} else {
				Intent intent = new Intent(StartActivity.this, TabActivity.class);
				intent.putExtra("sip_login", true);
				Logger.writeFileLog("startActivity :start TabActivity");
				startActivity(intent);
			}
		}
		finish();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	protected void initData() {
		setTitleVisible(false);
		container.setPadding(0, 0, 0, 0);
		findViewById(R.id.iv_start_channel).setVisibility(
				AppInfo.isShowChannel() ? View.VISIBLE : View.GONE);
		if (AppInfo.isShowChannel()) {
			splashDelay = 2 * 1000;
		}
	}

	@Override
	public void onUiMessage(Object message, int code, Object data) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Prefs.getUseCount() < 3
				&& Settings2.isNetworkAvailable()) {
			ApiClient.getInstance().activeAds(resultCallback, 0);
		}
		startSplashLoad();
	}
}
