/*
 * Main screen hosting four tab fragments switched through TabPageSwitcher, a DragLayout drawer, a
 * search overlay and a sub-page container. onCreate builds the views first, because
 * currentFragment is taken from the list that initMainViews fills; it then starts several network
 * requests and sends UCore event 620. onResume applies one-shot intent extras that switch tabs or
 * open the drawer, and onNewIntent stores a new intent so those extras reach that step. The back
 * key closes the drawer, then the search overlay, then lets the current page handle it, and
 * otherwise sends the task to the background. While registered with UCore, handleUIEvent maps
 * numeric event codes to refreshes, retries and login actions.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.ContactOperator;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.TabPageSwitcher;
import com.lanvemex.common.UpdateChecker;
import com.lanvemex.core.UCore;
import com.lanvemex.core.UiEventListener;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.SyncManager;
import com.lanvemex.data.AccountManager;
import com.lanvemex.data.AdsManager;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.task.TaskHelper;
import com.lanvemex.task.TaskInfo;
import com.lanvemex.ui.fragment.BaseFragment;
import com.lanvemex.ui.fragment.ContactFragment;
import com.lanvemex.ui.fragment.DialFragment;
import com.lanvemex.ui.fragment.FindFragment;
import com.lanvemex.ui.fragment.SearchFragment;
import com.lanvemex.ui.fragment.SessionFragment;
import com.lanvemex.ui.fragment.TabPageFragment;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.DragLayout;
import com.lanvemex.ui.view.TabBarView;
import com.lanvemex.ui.view.DotTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: four tab pages, a left drawer, a search overlay and an optional sub-page. It reacts
 * to UCore events while registered.
 */
public class MainActivity extends BaseActivity implements UiEventListener, TabBarView.OnTabSelectListener {

	private UApplication app;
	/**
	 * Shared UCore singleton; onCreate sends event 620 through it with true, and onRestart sends
	 * it with false after a long stay in the background.
	 */
	UCore eventManager;

	/** 底部导航栏布局 */
	private LinearLayout navigationBarLayout;
	/** 导航栏 */
	private TabBarView navigationBar;
	/** 导航栏上的小圆点提示 */
	private DotTextView msgTipsView, friendsTipsView, taskTipsView;
	/** 搜索布局与子页面布局 */
	private FrameLayout searchContainer, subViewLayout;
	private BaseFragment subFragment;
	private SearchFragment searchFragment;
	private ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private DragLayout dragLayout;
	/**
	 * The list index is the tab id: 0 SessionFragment, 1 DialFragment, 2 ContactFragment, 3
	 * FindFragment. onTabSelected indexes it directly, so ids outside 0–3 throw.
	 */
	private List<TabPageFragment> fragments = new ArrayList<TabPageFragment>(4);
	private TabPageSwitcher tabSwitcher;
	TabPageFragment currentFragment;
	private SearchFragment.OnSearchEvent searchListener = new SearchEventListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		app = UApplication.getInstance();
		eventManager = UCore.getInstance();
		wasInBackground = false;
		initMainViews();
		initDragLayout();
		// Must follow initMainViews, which fills the list; on an empty list get(0) would throw.
		currentFragment = fragments.get(0);
		retryRequest();

		reportLaunch();
		fetchUserProfile();
		this.fetchAppConfig();
		initTasks();
		checkContactPermission();
		Logger.logDebug("lisi", "start");
		eventManager.send(620, true);
	}

	/**
	 * Holds app.isAppInForeground() as captured in onStop; onRestart treats a true value here
	 * followed by false now as a return from the background.
	 */
	private boolean wasInBackground;

	@Override
	protected void onRestart() {
		if (wasInBackground && !app.isAppInForeground()) {
			wasInBackground = false;
			app.onCallEnd();
			AppUtils2.reportEvent(this, "e_enter_forground");
			Logger.writeFileLog("TabActivity on onEnterForeground");
			Logger.logDebug("lisi", "onEnterForeground");
			// 距上次刷新超过12小时
			if (Math.abs(System.currentTimeMillis() - Prefs.getLastRefreshTime()) >= 43200000L) {
				Logger.logDebug("lisi", "chaoguo12");
				eventManager.send(620, false);
			}
		}
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.writeFileLog("MainActivity on onStop");
		wasInBackground = app.isAppInForeground();
		if (wasInBackground) {
			Logger.logInfo("MainActivity", "is background process");
			app.refreshCallState();
			Logger.writeFileLog("TabActivity on onEnterBackground");
		} else {
			Logger.logInfo("MainActivity", "is not background process");
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Prefs.isSyncPending()) {
			SyncManager.sync();
		}
		CommonUtil.hideKeyboard(this, getCurrentFocus());
		handleSipLoginNotify();
		Logger.writeFileLog("TabActivity on onResume");
		this.refreshUserInfoDaily();
		CommonUtil.hideKeyboard(this, getCurrentFocus());
		new UpdateChecker(this, false).checkVersion();
		// msg_notify is removed whether or not it was set, and the other flags are removed only
		// when true, since an absent flag reads as false; removal keeps a later resume from
		// repeating the action. Each true flag fires a click on the matching tab view, so the
		// switch takes the normal selection path, and the last click wins.
		if (getIntent() != null) {
			boolean isMsgNotify = getIntent().getBooleanExtra("msg_notify", false);
			getIntent().removeExtra("msg_notify");
			if (isMsgNotify) {
				View tab1View = navigationBar.getView().findViewById(R.id.iv_navigationbar_chatlist);
				navigationBar.onClick(tab1View);
			}
			boolean isOpen = getIntent().getBooleanExtra("more_notify", false);
			if (isOpen) {
				getIntent().removeExtra("more_notify");
				View tab4View = navigationBar.getView().findViewById(R.id.iv_navigationbar_setting);
				navigationBar.onClick(tab4View);
			}
			boolean dialPadPage = getIntent().getBooleanExtra("dial_pad_page", false);
			if (dialPadPage) {
				getIntent().removeExtra("dial_pad_page");
				View tab2View = navigationBar.getView().findViewById(R.id.iv_navigationbar_dialpad);
				navigationBar.onClick(tab2View);
			}

			boolean showLeftMenu = getIntent().getBooleanExtra("open_left_menu", false);
			if (showLeftMenu) {
				getIntent().removeExtra("open_left_menu");
				dragLayout.open();
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.writeFileLog("MainActivity on onNewIntent");
		super.onNewIntent(intent);
		// onResume runs after this, so storing the intent lets its extras be applied there.
		setIntent(intent);
	}

	/**
	 * super is not called, so nothing is written into the bundle for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdsManager.getInstance().release();
		HttpRequestManager.getInstance().cancelAll();
	}

	/** (非 Javadoc)监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// result stays true for the back key on every branch, so the key is never passed on to the
		// default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dragLayout.isOpen()) {
				dragLayout.close();
			} else if (searchFragment != null) {
				hideSearch();
			} else if (currentFragment != null && currentFragment.onBackKeyDown()) {
				// 返回键已由当前页面处理
			} else {
				exitApp();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1: with no data the ContactManager.isInserting flag is cleared and the
		// method returns before super; with data and RESULT_OK, ContactOperator handles the
		// result.
		switch (requestCode) {
		case 1:
			if (data == null) {
				ContactManager.isInserting = false;
				return;
			} else {
				if (resultCode == RESULT_OK) {
					ContactOperator.handleResult(data, this);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.logInfo("MainActivity", "onLowMemory");
	}

	protected void initMainViews() {
		navigationBarLayout = (LinearLayout) this.findViewById(R.id.ll_navigation_bar_layout);
		navigationBar = new TabBarView(this);
		// The bar's view is added to the layout before init, and the dot views below are looked up
		// inside that view.
		navigationBarLayout.addView(navigationBar.getView(), matchParams);
		navigationBar.init();
		navigationBar.setOnTabSelectListener(this);
		msgTipsView = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_new_msg_tips);
		taskTipsView = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_new_task_tips);
		friendsTipsView = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_new_Firends_tips);
		friendsTipsView.setVisibility(Prefs.hasNewFriends() ? View.VISIBLE : View.GONE);
		searchContainer = (FrameLayout) this.findViewById(R.id.fl_search_container);
		subViewLayout = (FrameLayout) this.findViewById(R.id.fl_sub_view_layout);
		dragLayout = (DragLayout) this.findViewById(R.id.dl);
		dragLayout.setSlide(true);

		fragments.add(new SessionFragment());
		fragments.add(new DialFragment());
		fragments.add(new ContactFragment());
		fragments.add(new FindFragment());
		// Created after the four fragments are added; select(0) shows the first tab, matching the
		// currentFragment set in onCreate.
		tabSwitcher = new TabPageSwitcher(this, R.id.tab_page, fragments);
		tabSwitcher.select(0);

	}

	private void initDragLayout() {
		// Looks up the same view initMainViews already stored and only adds the drag listener.
		dragLayout = (DragLayout) this.findViewById(R.id.dl);
		dragLayout.setDragListener(new DragStateListener(this));
	}

	private void checkContactPermission() {
		if (!Prefs.isContactPermissionGranted()) {
			// Shown on every creation until Prefs reports contact permission granted; the final
			// false is passed through to CustomDialog.
			CustomDialog.showConfirm(this, getString(R.string.permission_open_localcontact_title), getString(R.string.permission_open_localcontact_dec), getString(R.string.permission_open_localcontact_ok), new ContactPermissionConfirmListener(this), getString(R.string.jump_cacle), new ContactPermissionCancelListener(this), false);
		}
	}

	public void openTipsPage() {
		Intent intent = new Intent(this, TipsActivity.class);
		intent.putExtra("key_show_type", 5);
		startActivity(intent);
	}

	public TabPageFragment getCurrentFragment() {
		return currentFragment;
	}

	/** 打开左边侧边栏 */
	public void openDrawer() {
		dragLayout.open();
	}

	/** 得到屏幕底部Tab栏 */
	public TabBarView getNavigationBar() {
		return navigationBar;
	}

	/** 设置左边侧边栏是否可拖动 */
	public void setDragSlide(boolean i) {
		dragLayout.setSlide(i);
	}

	public void setNavigationBarVisible(boolean visible) {
		navigationBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 退出应用程序 */
	public void exitApp() {
		app.sendTaskToBack(this);
	}

	@Override
	public void onTabSelected(int itemId) {

		// Choosing another tab switches pages, and choosing the dial tab again toggles its dial
		// pad. Reselecting any other tab does nothing.
		if (fragments.get(itemId) != currentFragment) {
			currentFragment = tabSwitcher.select(itemId);
		} else if (currentFragment instanceof DialFragment) {
			DialFragment dialer = (DialFragment) currentFragment;
			dialer.showDialpad(!dialer.isShowDialpad());
		}

	}

	/** 距上次更新超过一天时刷新用户信息 */
	private void refreshUserInfoDaily() {
		if (Prefs.hasCredentials()) {
			long lastTime = Prefs.getUserInfoUpdateTime();
			// 86400000 ms is 24 × 3600 × 1000; as in onRestart, the absolute difference also
			// triggers on a clock set back by a day.
			if (Math.abs(System.currentTimeMillis() - lastTime) >= 86400000L) {
				ApiClient.refreshUserInfo(new DailyRefreshCallback(this), null);
			}
		}
	}

	private void handleSipLoginNotify() {
		// The extra is removed before acting, so repeated resumes handle one notification only
		// once.
		if (getIntent() != null && getIntent().getBooleanExtra("sip_login_notify", false) && Prefs.hasCredentials()) {
			getIntent().removeExtra("sip_login_notify");
			AccountManager.refreshAccount(null);
			TaskHelper.init();
			fetchUserProfile();
		}
	}

	/** 显示搜索布局 */
	public void showSearch(int flag) {
		// Disables drawer dragging while searching. Each call adds a new SearchFragment to the
		// container and keeps the newest in searchFragment, which hideSearch removes.
		this.setDragSlide(false);
		searchContainer.setVisibility(View.VISIBLE);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		searchFragment = SearchFragment.getInstance(flag, searchListener);
		ft.add(R.id.fl_search_container, searchFragment);
		ft.commit();

	}

	/** 隐藏搜索布局 */
	public void hideSearch() {
		this.setDragSlide(true);
		// Restores the title on whichever page is visible: the sub-page when its layout is shown,
		// which then needs subFragment set, otherwise the current tab page.
		if (subViewLayout.getVisibility() == View.VISIBLE) {
			subFragment.showTitle(true, true);
		} else {
			currentFragment.showTitle(true, true);
		}
		searchContainer.setVisibility(View.GONE);
		if (searchFragment != null) {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.remove(searchFragment);
			ft.commit();
			searchFragment = null;
		}
	}

	private void initTasks() {
		TaskHelper.init();
	}

	private void reportLaunch() {
		new UpdateChecker(this, false).checkVersion();
	}

	public void refreshTaskTips() {
		TaskInfo taskInfo = TaskHelper.getInstance().getTaskInfo();
		if (taskInfo != null) {
			// Only a non-null TaskInfo updates the dot, and a total of 0 or less hides it.
			if (taskInfo.getTotalTaskCount() <= 0) {
				taskTipsView.setVisibility(View.GONE);
			} else {
				taskTipsView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 更新消息通知图标
	 */
	private void refreshMsgTips() {
		int count = CallLogManager2.getInstance().getCount();
		// e.g. 0 hides the dot, 7 shows "7", 99 shows "99", and 100 or more shows "...".
		if (count <= 0) {
			// 未读消息数量为0时不显示消息数量
			msgTipsView.setVisibility(View.GONE);
		} else if (count > 0 && count < 100) {
			msgTipsView.setText(String.valueOf(count));
			msgTipsView.setVisibility(View.VISIBLE);
		} else {
			// 未读消息数量大于等于100时，以...显示
			msgTipsView.setText("...");
			msgTipsView.setVisibility(View.VISIBLE);
		}
	}

	/** 获取用户信息 */
	private void fetchUserProfile() {
		if (Prefs.hasCredentials()) {
			// Clears the stored user token before requesting the profile.
			Prefs.setUserToken("");
			ApiClient.fetchProfile(new ProfileCallback(this), null);
		}
	}

	public void fetchAppConfig() {
		ApiClient.fetchAppConfig(null, null);
	}

	/**
	 * Counts calls to retryRequest over the activity's lifetime and is never reset, so at most
	 * five requests go out: the one from onCreate plus up to four from event 520.
	 */
	private int requestCount;

	/** 最多重试5次 */
	public void retryRequest() {
		if (requestCount < 5) {
			++requestCount;
			ApiClient.request("", "", new AppConfigCallback(this), true);
		}
	}

	@Override
	public void handleUIEvent(Object sender, int type, Object data) {
		// Dispatches on UCore event codes; codes not listed are ignored.
		switch (type) {

		case 110:
			app.kickedOut();
			break;
		case 337:
			refreshMsgTips();
			break;
		case 509:
			ApiClient.sync(Prefs.getUserId(), new SyncResultCallback(this), null);
			// After starting the sync, any ads action left in AdsActionHandler.pendingAction is
			// handled with its type and URL.
			if (AdsActionHandler.pendingAction != null) {
				AdsActionHandler.handle(this, AdsActionHandler.pendingAction.actionType, AdsActionHandler.pendingAction.actionUrl);
			}
			break;
		case 511:
			refreshTaskTips();
			break;
		case 520:
			retryRequest();
			break;
		case 521:
			// data is unboxed, so event 521 must carry a non-null Boolean; the request is sent
			// only when it is true and AdsManager is not yet ready.
			if ((Boolean) data && !AdsManager.getInstance().isReady()) {
				ApiClient.request("", "", new WindowFocusCallback(this), true);
			}
			break;

		case 560:
			app.login(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		// Registering and unregistering go through the same UCore singleton as eventManager.
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}
}
