/*
 * Runs the Find tab screen. Once the activity is created, it shows the cached sign-in day count,
 * asks the server for account and task details, fills the banner carousel and the game-ad list
 * from AdsManager, and sets the sign and task badges from TaskHelper. Later updates arrive in
 * handleUIEvent after registerListener has registered the fragment with UCore, and each handled
 * event code updates one part of the screen. Taps on rows, list items and banners open other
 * activities, start the sign-in request or hand the ad to AdsActionHandler, and banner auto-scroll
 * starts and stops with the resume and pause callbacks.
 */
package com.lanvemex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.manager.model.AdClickEvent;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.data.AdsManager;
import com.lanvemex.data.AccountManager;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.http.result.GIftResult;
import com.lanvemex.http.result.UserSurplusTimeResult;
import com.lanvemex.http.result.UserTaskDetailResult;
import com.lanvemex.task.TaskInfo;
import com.lanvemex.model.TaskType;
import com.lanvemex.task.TaskHelper;
import com.lanvemex.ui.activity.AccountDurationActivity;
import com.lanvemex.ui.activity.MainActivity;
import com.lanvemex.ui.activity.MoreTaskActivity;
import com.lanvemex.ui.activity.PickTimeActivity;
import com.lanvemex.ui.activity.SettingActivity;
import com.lanvemex.ui.activity.TipsActivity;
import com.lanvemex.ui.adapter.FindListAdapter;
import com.lanvemex.ui.view.ImageCycleView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Find tab: entries for call duration, sign-in and tasks, a cycling ad banner and a list of game
 * ads, kept current through UCore events.
 */
public class FindFragment extends TabPageFragment implements View.OnClickListener
{
	private static final String TAG = "FindFragment";

	private RelativeLayout rlDuration;
	private RelativeLayout rlSign;
	private RelativeLayout rlTask;

	private TextView tvGiveDuration;
	TextView tvContinuousDays;
	private TextView tvNewTaskTips;

	private ListView lvFinds;

	ImageView ivSignTip;
	private ImageView ivTaskTip;

	private MainActivity mainActivity;

	private ShareContentManager shareManager;

	ArrayList<AdsContentItem> findItems = new ArrayList<AdsContentItem>(5);

	private ScheduledExecutorService scheduledExecutorService;

	private ImageCycleView ivCycleView;

	/**
	 * Both lists are replaced on every refreshAds; the list click handler indexes gameItemList by
	 * position, so it must be the same list the current adapter was built from.
	 */
	private ArrayList<AdsContentItem> wheelItemList;
	List<AdsContentItem> gameItemList;
	FindListAdapter findAdapter;

	/**
	 * Callback for the task-detail request sent in onActivityCreated. It returns early while the
	 * day-count view is unbound. On a valid result it shows the server's day count and stores it
	 * in Prefs, so the next start can show it before any response arrives.
	 */
	private HttpCallback<UserTaskDetailResult> userDetailListener = new HttpCallback<UserTaskDetailResult>() {
		@Override
		public void onSuccess(UserTaskDetailResult result) {
			if (tvContinuousDays == null) {
				return;
			}
			if (result != null && result.isValid()) {
				setContinuDays(result.getSignday());
				Prefs.setSignDays(result.getSignday());
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.logDebug(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		UCore.getInstance().sendMessage(580, null);
		shareManager = ShareContentManager.getInstance();

		// Shows the stored day count at once; the task-detail response below overwrites it with
		// the server value.
		setContinuDays(Prefs.getSignDays());
		AccountManager.refreshAccount(null);

		// Uses the same 4, 12 and empty-string arguments that sign passes to signIn.
		ApiClient.getUserTaskDetail(4, 12, "", userDetailListener, null);

		refreshAds();

		refreshTaskInfo();
	}

	/**
	 * Every result is passed to the Weibo SSO handler that TaskHelper holds, if there is one, with
	 * no filtering by request code, so an authorization started from a share can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsoHandler sinaSsoHandler = TaskHelper.getSinaSsoHandler();
		if (sinaSsoHandler != null) {
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Both resume paths show the one-time photo guide and restart banner scrolling; the matching
	 * pause callbacks and onDestroy stop it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSubPageResume() {
		Logger.logDebug(TAG, "onSubPageResume");
		showUserPhotoGuide();
		ivCycleView.startAutoScroll();
	}

	@Override
	public void onResume() {
		Logger.logDebug(TAG, "onResume");
		super.onResume();
		showUserPhotoGuide();
		ivCycleView.startAutoScroll();
	}

	@Override
	public void onSubPagePause() {
		ivCycleView.stopAutoScroll();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		ivCycleView.stopAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ivCycleView.stopAutoScroll();
	}

	@Override
	public boolean onBackKeyDown() {
		// Returns false, so this tab never consumes the back key.
		return false;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initSubView(View view) {
		// The cast throws ClassCastException unless the host is a MainActivity; mainActivity is
		// needed for openDrawer and as the guide Intent's context.
		mainActivity = (MainActivity) activity;

		rlDuration = (RelativeLayout) view
				.findViewById(R.id.rl_find_myDuration);
		rlSign = (RelativeLayout) view.findViewById(R.id.rl_find_sign);
		rlTask = (RelativeLayout) view.findViewById(R.id.rl_find_task);

		tvGiveDuration = (TextView) view.findViewById(R.id.tv_find_duration_dec);
		tvContinuousDays = (TextView) view.findViewById(R.id.tv_find_sign_dec);
		tvNewTaskTips = (TextView) view.findViewById(R.id.tv_find_task_dec);
		lvFinds = (ListView) view.findViewById(R.id.lv_finds);

		ivSignTip = (ImageView) view.findViewById(R.id.iv_find_sign_tips);
		ivTaskTip = (ImageView) view.findViewById(R.id.iv_find_task_tips);
		// The sign badge starts hidden; refreshTaskInfo shows it only when the task info reports a
		// sign duration above zero.
		ivSignTip.setVisibility(View.GONE);

		// All four rows and the title's left button share onClick, which dispatches by view id.
		view.findViewById(R.id.rl_setting).setOnClickListener(this);
		rlDuration.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		rlTask.setOnClickListener(this);

		initTitle();
		// ivCycleView is used without a null check in the resume, pause and destroy callbacks, so
		// it must be bound here before any of them runs.
		ivCycleView = (ImageCycleView) view
				.findViewById(R.id.viewpager_find_guide);
	}

	private void initTitle() {
		tvActivityTitle.setText(R.string.activity_find);
		ivRightBtn.setVisibility(View.INVISIBLE);
		ivLeftBtn.setOnClickListener(this);
		showMyPhoto();
	}

	/**
	 * Sizes the ListView to show every row at once. It inflates each row through the adapter,
	 * measures it with unspecified specs (measure(0, 0)) and adds the heights plus one divider
	 * between each pair. Example: three 120px rows with a 2px divider give 360 + 2*2 = 364. It
	 * throws ClassCastException if the adapter is not a FindListAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		FindListAdapter listAdapter = (FindListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int dividerHeight = listView.getDividerHeight();
		// Math.max keeps an empty list at height 0 rather than minus one divider.
		params.height = totalHeight + dividerHeight * Math.max(0, listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * A count of zero or less hides both the text and the badge; otherwise the count is formatted
	 * into the resource pattern as MessageFormat argument 0.
	 */
	public void updateNewTaskCountTips(int count) {
		if (count <= 0) {
			tvNewTaskTips.setVisibility(View.GONE);
			ivTaskTip.setVisibility(View.GONE);
		} else {
			String format = MessageFormat.format(
					getString(R.string.activity_find_task_dec), count);
			tvNewTaskTips.setVisibility(View.VISIBLE);
			ivTaskTip.setVisibility(View.VISIBLE);
			tvNewTaskTips.setText(String.valueOf(format));
		}
	}

	/**
	 * Does nothing while TaskHelper has no task info, so the badges keep their last state.
	 */
	private void refreshTaskInfo() {
		TaskInfo taskInfo = TaskHelper.getInstance().getTaskInfo();
		if (taskInfo != null) {
			if (taskInfo.getSignDuration() > 0) {
				ivSignTip.setVisibility(View.VISIBLE);
			} else {
				ivSignTip.setVisibility(View.GONE);
			}
			updateNewTaskCountTips(taskInfo.getShareTaskCount());
		}
	}

	/**
	 * A null or empty banner list leaves the carousel's earlier data in place, because
	 * setWheelItem returns early. A null game list hides the list view, but an empty one stays
	 * visible with zero height. Each call builds a new adapter and recomputes the list height from
	 * its rows.
	 */
	private void refreshAds() {
		AdsManager adsManager = AdsManager.getInstance();
		wheelItemList = adsManager.getWheelAds();
		gameItemList = adsManager.getGameAds();
		setWheelItem(wheelItemList);
		if (gameItemList != null) {
			lvFinds.setVisibility(View.VISIBLE);
			findAdapter = new FindListAdapter(activity, gameItemList);
			lvFinds.setAdapter(findAdapter);
			setListViewHeightBasedOnChildren(lvFinds);
			findAdapter.notifyDataSetChanged();
			lvFinds.setOnItemClickListener(itemClickListener);
		} else {
			lvFinds.setVisibility(View.GONE);
		}
	}
	
	private void sign() {
		// Returns without sending a request when Settings2 reports no network or checkLogin fails.
		if (!Settings2.isNetworkAvailable(activity)
				|| !CommonUtil.checkLogin(activity)) {
			return;
		}

		showLoadingDialog(getString(R.string.more_signin_loading), true);
		ApiClient.signIn(4, 12, "", new HttpCallback<GIftResult>() {

			@Override
			public void onSuccess(GIftResult result) {
				dismissLoadingDialog();
				// A missing or invalid result counts as a failure: it logs an event, shows a
				// failure toast and still opens PickTimeActivity.
				if (result == null || !result.isValid()) {
					AppUtils2.logEvent(activity, "签到失败");
					CommonUtil.showToastRes(R.string.more_sign_in_failed);
					startActivity(new Intent(activity, PickTimeActivity.class));
				} else {
					// Any valid result records the sign time. Only when isGive is true does it
					// refresh the account and task info and show a toast with getFeeminute.
					Prefs.setLastSignTime(System.currentTimeMillis());
					if (result.isGive()) {
						AppUtils2.logEvent(activity, "签到成功");
						AccountManager.refreshAccount(null);
						TaskHelper.requestTaskInfo();
						CommonUtil.showToast(UApplication.getInstance().getString(
								R.string.more_sign_intips,
								result.getFeeminute()));
						// With auto lottery on, it shares straight away; otherwise
						// PickTimeActivity opens with the sign-success extra set to true.
						if (Prefs.isAutoLotteryEnabled()) {
							// 开始摇红包
							autoSinaLottery();
						} else {
							Intent intent = new Intent(activity,
									PickTimeActivity.class);
							intent.putExtra(PickTimeActivity.ACTION_SIGN_SUCCESS,
									true);
							startActivity(intent);
						}
					} else {
						startActivity(new Intent(activity,
								PickTimeActivity.class));
					}
					// The sign badge is hidden after any valid result, whether or not a reward was
					// given.
					ivSignTip.setVisibility(View.GONE);
				}
			}
		}, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			mainActivity.openDrawer();
			break;
		case R.id.rl_find_myDuration:
			if (CommonUtil.checkLogin(activity)) {
				startActivity(new Intent(activity,
						AccountDurationActivity.class));
			}
			break;
		case R.id.rl_setting:
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.rl_find_sign:
			sign();
			break;
		// Sets the clicked flag in Prefs and logs the click before opening the task list.
		case R.id.rl_find_task:
			Prefs.setTaskEntryClicked(true);
			AppUtils2.logTaskEntryClick(activity);
			startActivity(new Intent(activity, MoreTaskActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Opens TipsActivity with key_show_type 6 and then sets the Prefs flag, so later calls skip
	 * it. It also does nothing until initSubView has set mainActivity.
	 */
	public void showUserPhotoGuide() {
		if (mainActivity != null && !Prefs.isPhotoGuideShown()) {
			Intent intent = new Intent(mainActivity, TipsActivity.class);
			intent.putExtra("key_show_type", 6);
			startActivity(intent);
			Prefs.setPhotoGuideShown(true);
		}
	}

	/**
	 * Formats the day count into the sign row's pattern. It is used for the cached value, the
	 * server value and event 583.
	 */
	public void setContinuDays(int continueDays) {
		String format = MessageFormat.format(UApplication.getInstance().getString(
				R.string.activity_find_sign_continu_days), continueDays);
		tvContinuousDays.setText(format);
	}

	/**
	 * Shows getAllTime from AccountManager's surplus-time result followed by the phonefee_time
	 * string; for example, 120 becomes "120" plus that suffix.
	 */
	private void refreshUserDuration() {
		UserSurplusTimeResult account = AccountManager.getInstance().getSurplusTime();
		tvGiveDuration.setText(String
				.valueOf(account.getAllTime())
				+ UApplication.getInstance().getString(R.string.phonefee_time));
	}

	/**
	 * Takes the title from ShareContentManager's Sina message, and the first entry of getNumbers
	 * as the share image (an empty string when that list is null or empty), and passes them to
	 * TaskHelper.share as a TASK_LOTTERY share.
	 */
	final void autoSinaLottery() {
		ContactInfo shareContent = shareManager.getSinaMessage();
		String shareTitle = shareContent.getTitle();
		ArrayList<String> shareImages = shareContent.getNumbers();
		String shareImage = "";
		if (shareImages != null && shareImages.size() > 0) {
			shareImage = shareImages.get(0);
		}
		TaskHelper.share(activity, shareTitle, shareImage, TaskType.TASK_LOTTERY, true, false, true);
	}

	/**
	 * Finds the tapped row in gameItemList by position and hands it to AdsActionHandler. When the
	 * row has a non-empty recommend key, it sends event 581 with an AdClickEvent stamped with the
	 * current time. It then notifies the adapter.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AdsContentItem adsContentItem = gameItemList.get(position);
			if (null != adsContentItem) {
				AdsActionHandler.handleAdClick(activity, adsContentItem);
				String recommendKey = adsContentItem.getRecommendkey();
				if (!TextUtils.isEmpty(recommendKey)) {
					AdClickEvent event = new AdClickEvent();
					event.setRecommendKey(recommendKey);
					event.setClickTime(System.currentTimeMillis());
					UCore.getInstance().sendMessage(581, event);
				}
				findAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * A null or empty list is ignored, so the carousel keeps whatever it showed before.
	 */
	private void setWheelItem(ArrayList<AdsContentItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		ivCycleView.setData(items, mAdCycleViewListener, 4000L, true);
	}

	/**
	 * Banner taps go to the same AdsActionHandler as list rows; images load through ImageLoader
	 * with the banner default drawable passed in both drawable slots.
	 */
	private ImageCycleView.ImageCycleListener mAdCycleViewListener = new ImageCycleView.ImageCycleListener() {
		@Override
		public void onImageClick(AdsContentItem info, int position, View view) {
			AdsActionHandler.handleAdClick(getActivity(), info);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(this, imageURL, imageView,
					R.drawable.img_message_banner_def, 0,
					R.drawable.img_message_banner_def, 0);
		}
	};

	/**
	 * Event 582 redraws the photo, 508 the duration text, 511 the task badges and 519 the ads.
	 * Event 583 sets the day count from an Integer param; a null param is ignored and a
	 * non-Integer throws ClassCastException.
	 */
	@Override
	public void handleUIEvent(Object obj, int event, @Nullable Object param) {
		switch (event) {
		case 582:
			showMyPhoto();
			break;
		case 508:
			refreshUserDuration();
			break;
		case 511:
			refreshTaskInfo();
			break;
		case 519:
			refreshAds();
			break;
		case 583:
			if (param != null) {
				setContinuDays((Integer) param);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Registration with UCore is what routes events to handleUIEvent; each call must be matched by
	 * unregisterListener so events stop once the fragment is gone.
	 */
	@Override
	public void registerListener() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterListener() {
		UCore.getInstance().unregister(this);
	}
}
