/*
 * Drives a screen that shows the sign-in streak, the number of unfinished share tasks with their
 * list, and a list of recommended apps that can be downloaded or opened. onCreate sends two task
 * requests, refreshes TaskHelper's tasks and fills the sign, task and recommendation views from
 * cached TaskInfo, Prefs and AdsManager data. Later changes arrive through handleUIEvent as
 * numbered events; registerEvents and unregisterEvents add and remove the activity with UCore.
 * Each recommendation row carries an app state string. markAppStates recomputes that state from
 * AppManager on every refresh, except for one package whose state an event forces, and a tap uses
 * the state to start a download or open the app.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.bean.GamePackage;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.core.UCore;
import com.lanvemex.data.AdsManager;
import com.lanvemex.data.AppManager;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.http.result.UserTaskDetailResult;
import com.lanvemex.task.TaskHelper;
import com.lanvemex.task.TaskInfo;
import com.lanvemex.task.TaskItem;
import com.lanvemex.model.TaskType;
import com.lanvemex.ui.adapter.RecommendAdapter;
import com.lanvemex.ui.adapter.TaskListAdapter;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.ScrollListView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 抢时间
 */
public class PickTimeActivity extends TitleBaseActivity implements
		android.view.View.OnClickListener {
	private static String TAG = "PickTimeActivity";
	/** 签到成功的action */
	public static String ACTION_SIGN_SUCCESS = "signSuccess";

	private RelativeLayout signLayout;
	private RelativeLayout taskLayout;
	private TextView signedTextView;
	private TextView taskDescView;
	private ScrollListView recommendListView;
	private ScrollListView taskListView;
	private ShareContentManager taskManager;
	private RelativeLayout allTaskFinishedLayout;
	private Button lookAllTaskButton;
	private AppManager appManager;
	private RecommendAdapter recommendAdapter;// 推荐列表adapter
	/**
	 * Replaced, not filled, by refreshRecommends: it holds whatever list AdsManager returned, with
	 * states marked when the list is non-empty.
	 */
	List<AdsContentItem> recommendItems = new ArrayList<AdsContentItem>(); // 推荐列表
	/**
	 * Replaced by updateShareTasks with TaskInfo's share task list, which may be null there.
	 */
	ArrayList<TaskItem> shareTaskItems = new ArrayList<TaskItem>(); // 分享得抽奖次数
	private TaskListAdapter taskAdapter; // 分享任务列表adapter
	/**
	 * Handles the button inside a recommendation row. The button's tag must be the row position as
	 * a decimal string, or parseInt throws NumberFormatException. A row marked UNDOWNLOAD starts a
	 * download, one marked 打开 opens the app, and any other state does nothing.
	 */
	View.OnClickListener recommendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			int position = Integer.parseInt(tag);
			AdsContentItem ads = (AdsContentItem) recommendAdapter
					.getItem(position);
			if (ads != null) {
				if ("UNDOWNLOAD".equals(ads.getAppState())) {
					installApp(ads);
				} else if ("打开".equals(ads.getAppState())) {
					openApp(ads);
				}
			}

		}
	};
	/**
	 * Every task row button starts the same lottery share, whichever row was tapped.
	 */
	View.OnClickListener taskClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLottery();
		}
	};
	TextView signDaysView;

	/** 推荐列表的点击 */
	AdapterView.OnItemClickListener recommendItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AdsContentItem ads = (AdsContentItem) view.getTag();
			if (ads != null) {
				if ("UNDOWNLOAD".equals(ads.getAppState())) {
					installApp(ads);
				} else if ("打开".equals(ads.getAppState())) {
					openApp(ads);
				}
			}

		}
	};

	/**
	 * Used by the loadUserTasks request in onCreate. Only a successful result touches the screen,
	 * replacing the streak text; failure and completion do nothing.
	 */
	HttpCallback<UserTaskDetailResult> taskDetailCallback = new HttpCallback<UserTaskDetailResult>() {

		@Override
		public void onSuccessful(UserTaskDetailResult result) {
			if (result.isSucceed()) {
				showSignDays(result.getSignday());
			}

		}

		@Override
		public void onFailed(int errCode) {

		}

		@Override
		public void onFinished() {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appManager = AppManager.getInstance();
		taskManager = ShareContentManager.getInstance();
		// Two separate requests go out here: this one only updates the streak through
		// taskDetailCallback, while loadTaskDetail below shows the loading dialog and reports
		// errors.
		ApiClient.loadUserTasks(4, 12, "", taskDetailCallback, null);
		TaskHelper.refreshTasks();
		// These steps use signedTextView, taskDescView and the adapters assigned in initData, so
		// they must run after those fields are set. The null arguments mean no package gets a
		// forced state.
		updateSignStatus();
		refreshRecommends(null, null);
		loadTaskDetail();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picktime;
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.activity_picktime);
		leftButton.setVisibility(View.VISIBLE);
		signLayout = (RelativeLayout) findViewById(R.id.rl_signed);
		taskLayout = (RelativeLayout) findViewById(R.id.rl_task);
		signDaysView = (TextView) findViewById(R.id.tv_signed_dec);
		signedTextView = (TextView) findViewById(R.id.tv_signed);
		taskDescView = (TextView) findViewById(R.id.tv_task_dec);
		recommendListView = (ScrollListView) findViewById(R.id.lv_recommends);
		taskListView = (ScrollListView) findViewById(R.id.lv_task);
		allTaskFinishedLayout = (RelativeLayout) findViewById(R.id.rl_alltask_finished);
		lookAllTaskButton = (Button) findViewById(R.id.btn_look_alltask);
		bindClickListeners();
		initViews();
	}

	/**
	 * Shows the streak stored in Prefs first; a successful loadUserTasks result or event 583
	 * overwrites it later.
	 */
	private void initViews() {
		int continuousDays = Prefs.getSignDays();
		showSignDays(continuousDays);

		recommendAdapter = new RecommendAdapter(this);
		recommendListView.setAdapter(recommendAdapter);
		recommendListView.setOnItemClickListener(recommendItemListener);
		recommendAdapter.setButtonClickListener(recommendClickListener);

		taskAdapter = new TaskListAdapter(this);
		taskListView.setAdapter(taskAdapter);
		taskAdapter.setButtonClickListener(taskClickListener);
		// Fills the task list from cached TaskInfo now; event 511 fills it again.
		updateShareTasks();
	}

	private void bindClickListeners() {
		signLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		lookAllTaskButton.setOnClickListener(this);
	}

	/**
	 * 安装应用
	 * 
	 * @param adsItem
	 */
	private void installApp(AdsContentItem adsItem) {
		// Needs both a package name and a download URL; with either one empty the tap does
		// nothing.
		if (adsItem != null) {
			String pakageName = adsItem.getApkPackageName();
			String downLoadUrl = adsItem.getApkDownLoadUrl();
			if (!TextUtils.isEmpty(pakageName) && !TextUtils.isEmpty(downLoadUrl)) {
				appManager.downloadApp(downLoadUrl, pakageName);
			}
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param adsItem
	 */
	private void openApp(AdsContentItem adsItem) {
		// Nothing happens without a package name.
		if (adsItem != null) {
			String pakageName = adsItem.getApkPackageName();
			if (!TextUtils.isEmpty(pakageName)) {
				appManager.openApp(pakageName);
			}
		}
	}

	@SuppressWarnings("unused")
	private void removeApp(AdsContentItem adsItem) {
		if (adsItem != null) {
			String pakageName = adsItem.getApkPackageName();
			if (!TextUtils.isEmpty(pakageName)) {
				appManager.removeApp(pakageName);
			}
		}
	}

	/**
	 * Each call fetches the whole list from AdsManager again and re-marks every row. packageName
	 * and state force one row's state, while nulls leave every state to AppManager. A null or
	 * empty list, or an adapter not yet built, leaves the adapter's data as it was.
	 */
	private void refreshRecommends(String packageName, String state) {
		recommendItems = AdsManager.getInstance().getAdsList();
		if (recommendItems != null && !recommendItems.isEmpty()
				&& recommendAdapter != null) {
			recommendItems = markAppStates(recommendItems, packageName, state);
			recommendAdapter.setData(recommendItems);
		}
	}

	/**
	 * MessageFormat puts the count into the format string's placeholder using the locale's number
	 * format, so 1234 appears with grouping, for example as 1,234.
	 */
	private void showSignDays(int continuousDays) {
		String msg = MessageFormat.format(UApplication.getInstance()
						.getString(R.string.activity_find_sign_continu_days),
				continuousDays);
		signDaysView.setText(msg);
	}

	private void showTaskCount(int taskCount) {
		// Zero or a negative count switches to the all-finished panel and hides the list. Any
		// positive count, for example 3, is formatted into the description and shows the list
		// instead, so the panel and the list are never visible together.
		if (taskCount <= 0) {
			taskDescView.setText(getString(R.string.task_allfinished));
			allTaskFinishedLayout.setVisibility(View.VISIBLE);
			taskListView.setVisibility(View.GONE);
		} else {
			String msg = MessageFormat.format(
					getString(R.string.activity_find_task_dec), taskCount);
			taskDescView.setText(String.valueOf(msg));
			allTaskFinishedLayout.setVisibility(View.GONE);
			taskListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The task row and the look-all button both record an entry click before opening
		// MoreTaskActivity; the sign row opens SignActivity without recording anything.
		switch (v.getId()) {
		case R.id.rl_signed:
			Intent signIntent = new Intent(this, SignActivity.class);
			startActivity(signIntent);
			break;
		case R.id.rl_task:
		case R.id.btn_look_alltask:
			AppUtils2.recordTaskEntryClick(this);
			Intent taskIntent = new Intent(this, MoreTaskActivity.class);
			startActivity(taskIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取签到和分享次数状态
	 */
	private void loadTaskDetail() {
		// The loading dialog appears only while sign info has never been loaded; onFinished hides
		// it whether or not it was shown.
		if (!Prefs.isSignInfoLoaded()) {
			showLoading(getString(R.string.more_signin_loading), true);
		}
		ApiClient.requestTaskDetail(4, 12, "",
				new HttpCallback<UserTaskDetailResult>() {

					@Override
					public void onSuccessful(UserTaskDetailResult resp) {
						// A response that is not a success goes to handleFailedResult; a
						// successful one changes nothing here.
						if (!resp.isSucceed()) {
							handleFailedResult(resp);
						}
					}

					@Override
					public void onFinished() {
						hideLoading();
					}

					@Override
					public void onFailed(int errCode) {
						handleErrorToast(errCode);
					}

				}, null);
	}

	/**
	 * 开始抽奖
	 */
	final void startLottery() {
		// Builds the share from taskManager's message, which must be non-null. Its text becomes
		// the content, and the first entry of getNumbers becomes the image URL; the URL is an
		// empty string when that list is null or empty.
		ContactInfo data = taskManager.getSinaMessage();
		String content = data.getContent();
		ArrayList<String> urls = data.getNumbers();
		String imageUrl = "";
		if (urls != null && urls.size() > 0) {
			imageUrl = urls.get(0);
		}
		TaskHelper.startTask(PickTimeActivity.this, content, imageUrl,
				TaskType.TASK_LOTTERY, true, false, true);
	}

	/**
	 * 更新签到按钮和任务次数
	 */
	private void updateSignStatus() {
		// A positive getSignDuration selects txt_unsigned, and zero or below selects txt_signed.
		// With no TaskInfo, neither the label nor the task count changes.
		TaskInfo taskInfo = TaskHelper.getInstance().getTaskInfo();
		if (taskInfo != null) {
			int signTimes = taskInfo.getSignDuration();
			if (signTimes > 0) {
				signedTextView.setText(getString(R.string.txt_unsigned));
			} else {
				signedTextView.setText(getString(R.string.txt_signed));
			}
			int taskCount = taskInfo.getUnFinishedShareTaskCount();
			showTaskCount(taskCount);
		}
	}

	/**
	 * 更新分享得抽奖次数
	 */
	private void updateShareTasks() {
		// A null or empty share list leaves the adapter showing its previous rows.
		TaskInfo taskInfo = TaskHelper.getInstance().getTaskInfo();
		if (taskInfo != null) {
			shareTaskItems = taskInfo.getShareTaskList();
			if (shareTaskItems != null && !shareTaskItems.isEmpty()
					&& taskAdapter != null) {
				taskAdapter.setData(shareTaskItems);
			}
		}
	}

	/**
	 * 任务广告对话框
	 */
	final void showAdDialog() {
		// Reads AdsManager's current ad. The target URL must be non-null, because trim runs before
		// the emptiness check. A target ending in .apk gets a dialog whose two listeners both call
		// installApp, which uses the ad's package name and download URL, not targetUrl. Any other
		// target gets a dialog whose listeners do nothing.
		final AdsContentItem ad = AdsManager.getInstance().getCurrentAd();
		if (ad != null) {
			final String imgUrl = ad.getImgUrl();
			final String targetUrl = ad.getTargetUrl().trim();
			if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(targetUrl)) {
				if (targetUrl.endsWith(".apk")) {
					CustomDialog.showImageDialog(this, imgUrl, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							installApp(ad);
						}
					}, getString(R.string.dialog_sign_left), null,
							getString(R.string.dialog_sign_right),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									installApp(ad);
								}
							}, null, null, true);
				} else {
					CustomDialog.showImageDialog(this, imgUrl, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, null, null, null, null,
							getString(R.string.dialog_sign_btn),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}, true);
				}
			}
		}
	}

	@Override
	public void handleUIEvent(Object sender, int event, Object data) {
		// Events 430 to 433 carry a GamePackage and 435 carries a bare package name; each one
		// forces that package's recommendation state. For example, event 431 for package p marks p
		// as 打开 while every other row takes AppManager's state. 511 re-reads TaskInfo, 519
		// refreshes with no forced state, and 583 carries the new streak as an Integer.
		switch (event) {
		case 430:
			if (data != null) {
				GamePackage gp = (GamePackage) data;
				refreshRecommends(gp.getPakcageName(), "UNDOWNLOAD");
			}
			break;
		case 431:
			if (data != null) {
				GamePackage gp = (GamePackage) data;
				refreshRecommends(gp.getPakcageName(), "打开");
			}
			break;
		case 432:
			if (data != null) {
				GamePackage gp = (GamePackage) data;
				refreshRecommends(gp.getPakcageName(), "安装");
			}
			break;
		case 433:
			if (data != null) {
				GamePackage gp = (GamePackage) data;
				refreshRecommends(gp.getPakcageName(), "UNDOWNLOAD");
			}
			break;
		case 435:
			// Casting null to String succeeds, so the null check that follows still applies.
			String pkgName = (String) data;
			if (pkgName != null) {
				refreshRecommends(pkgName, "下载中...");
			}
			break;
		case 511:
			updateSignStatus();
			updateShareTasks();
			break;
		case 519:
			refreshRecommends(null, null);
			break;
		case 583:
			if (data != null) {
				int days = (Integer) data;
				showSignDays(days);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 标记推荐应用的状态，指定包名的应用使用传入的状态
	 */
	private List<AdsContentItem> markAppStates(List<AdsContentItem> items,
			String packageName, String state) {
		// Returns a new list in the same order with every entry kept. Null items and items without
		// a package name are added with their state untouched. The items themselves are changed in
		// place, not copied.
		List<AdsContentItem> markedItems = new ArrayList<AdsContentItem>();
		for (int i = 0; i < items.size(); i++) {
			AdsContentItem item = items.get(i);
			if (item != null) {
				String apkPackageName = item.getApkPackageName();
				if (!TextUtils.isEmpty(apkPackageName)) {
					// The forced state applies only when packageName and state are both non-empty
					// and equal to this item's package. For example, with p and 安装 only the row
					// for p gets 安装, and the rest ask AppManager.
					if (!TextUtils.isEmpty(packageName)
							&& !TextUtils.isEmpty(state)
							&& apkPackageName.equals(packageName)) {
						item.setAppState(state);
					} else {
						item.setAppState(appManager.getAppState(apkPackageName));
					}
				}
			}
			markedItems.add(item);
		}
		return markedItems;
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
