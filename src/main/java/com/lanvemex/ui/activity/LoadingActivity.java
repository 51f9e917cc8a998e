/*
 * Splash screen: unless the launch only brought an existing task to the front, it lays out the
 * start view, shows a previously saved background image when the network is up, settles the
 * display delay, and posts a StartDelayRunnable after 100 ms and starts a PreloadTask, both handed
 * this activity. requestStartPage fetches start-page data under the tag "req_tag_start_page".
 * showMediaTip stores the returned image URL and show time in AppPrefs, where onCreate reads them
 * on a later launch. navigateNext chooses the next screen from the saved login state and then
 * finishes the splash.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.AppConfig;
import com.lanvemex.common.AppPrefs;
import com.lanvemex.common.AppUtils;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.LogUtils;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.result.MediaTip;

/**
 * @Description:启动页activity
 */
public class LoadingActivity extends BaseActivity {

	/** 启动页背景图 */
	private ImageView startBackground;
	/**
	 * Set only when a start-page request was actually sent, so onDestroy cancels the tagged
	 * request only in that case.
	 */
	boolean startPageRequested;
	/** 默认启动页显示时长为：1s;可通过配置修改 */
	int splashDelay = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch that merely brings an already running task forward finishes at once, so the
		// splash is not shown again on top of it.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			checkDebugFlag();
			setContentView(R.layout.activity_start);
			initStartViews();
			AppUtils2.init();
			// 显示已保存的启动页背景图
			String imageUrl = AppPrefs.getStartImageUrl();
			if (!TextUtils.isEmpty(imageUrl) && AppUtils.isNetworkAvailable()) {
				ImageLoader.getInstance().load((Object) this, imageUrl, startBackground,
						R.drawable.img_start, R.drawable.img_start);
			}
			// Runs after initStartViews, so a saved delay of 1000–3000 ms overrides the 2000 ms
			// channel-build value; e.g. saved 2500 gives 2500, while saved 500 or 0 keeps 1000 (or
			// 2000 on a channel build).
			int delay = AppPrefs.getSplashDelay();
			if (delay >= 1000 && delay <= 3000) {
				splashDelay = delay;
			}
			getHandler().postDelayed(new StartDelayRunnable(this), 100);
			preloadData();
		}
	}

	protected void initStartViews() {
		// 获取启动图背景
		startBackground = (ImageView) this.findViewById(R.id.iv_start_bg);
		findViewById(R.id.iv_start_channel).setVisibility(AppUtils.isChannelBuild() ? View.VISIBLE : View.GONE);
		// 渠道包 启动页显示2s
		if (AppUtils.isChannelBuild()) {
			splashDelay = 2000;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (startPageRequested) {
			ApiClient.cancel("req_tag_start_page");
		}
		System.gc();
		super.onDestroy();
	}

	private void checkDebugFlag() {
		if (!AppConfig.debugFlag) {
		}
	}

	/* （ 非Javadoc）请求启动页数据 */
	public void requestStartPage() {
		// 判断网路是否可用
		if (AppUtils.isNetworkAvailable()) {
			startPageRequested = true;
			ApiClient.get("normal", "start", new StartPageCallback(this), true, "req_tag_start_page");
		}
	}

	/* （ 非Javadoc）显示媒体信息 */
	public void showMediaTip(MediaTip mediatip) {
		if (mediatip != null && !TextUtils.isEmpty(mediatip.getMediaurl())) {
			int showTime = mediatip.getShow_time();
			// show_time is in seconds; 2 is saved as 2000 ms, while 0, negatives or 4 and above
			// leave the saved delay unchanged, matching the 1000–3000 ms range onCreate accepts.
			if (showTime > 0 && showTime <= 3) { // 判断后台是否返回停留时间,且时间在0~3之间
				AppPrefs.setSplashDelay(showTime * 1000); // 更新
			}
			String imgUrl = mediatip.getMediaurl();
			AppPrefs.setStartImageUrl(imgUrl);
			ImageLoader.getInstance().load((Object) this, imgUrl, startBackground, R.drawable.img_start,
					R.drawable.img_start);
		}
	}

	private void preloadData() {
		new PreloadTask(this).execute(new Void[] {});
	}

	/* (非Javadoc)跳转到下一个界面 */
	final void navigateNext() {
		// Checks run in order and the first match wins: first launch, then login required, then
		// not logged in with a selectable registration screen, then the logged-in paths.
		if (AppPrefs.isFirstLaunch()) {
			AppPrefs.setBoolean("show_task_tips", true);
			startActivity(new Intent(this, FirstActivity.class));
		} else if (AppPrefs.needsLogin()) {
			startActivity(new Intent(this, RegActivity.class));
			LogUtils.i("startActivity :start LoginActivity");
		} else if (!AppPrefs.isLoggedIn() && AppUtils.isRegistSelectable()) {
			startActivity(new Intent(this, SelectRegistActivity.class));
		} else {
			// With a pending SIP login only UApplication.connect(false) is called, and no activity
			// is started here before the splash finishes.
			if (AppPrefs.isLoggedIn() && AppPrefs.hasPendingSipLogin()) {
				UApplication.getInstance().connect(false);
			} else {
				Intent it = new Intent(this, MainActivity.class);
				it.putExtra("sip_login", true);
				LogUtils.i("startActivity :start TabActivity");
				startActivity(it);
			}
		}
		finish();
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
