/*
 * Runs one Android screen that serves many settings pages, chosen by an integer page code in the
 * launching intent. onCreate reads that code, the optional contact list and the edit-receivers
 * flag before calling super.onCreate, so they are already set when the base class starts up.
 * getContentLayoutId maps the code to a layout and initData sends it to the matching init method,
 * which binds views and seeds them from Prefs. Server requests go through ApiClient with a numeric
 * type, and the answers come back to onResult or to the resultCallback listener. Sound toggles are
 * written back to Prefs in onStop, and the UCore listener is added in initView and removed in
 * releaseResources.
 */
package com.lanvemex.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.BitmapUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.ShareType;
import com.lanvemex.common.SmsListener2;
import com.lanvemex.common.UpdateChecker;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.PhotoCache;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.NamedFlag;
import com.lanvemex.model.TaskSummary;
import com.lanvemex.ui.adapter.InviteFriendAdapter;
import com.lanvemex.ui.adapter.PhoneFeeAdapter;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.adapter.ViewPagerAdapter;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.FlowLayout;
import com.lanvemex.ui.view.RapidView;
import com.lanvemex.ui.view.ReceiveEditText;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Class: 设置相关页面
 * 
 */
public class SettingPageActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private static final String TAG = "SettingPageActivity";
	/**
	 * Intent extra holding the page code, read in onCreate and switched on by getContentLayoutId
	 * and initData; a missing extra gives 0, which matches no page.
	 */
	private static final String PARAM_SETTING_PAGE = "SETTING_PAGE";
	/**
	 * Intent extra with a serializable list of Contact; initInviteView turns each one into a
	 * recipient tag when receivers are not editable.
	 */
	private static final String PARAM_SETTING_CONTACTS = "SETTING_PAGES";
	/**
	 * Intent extra that switches the invite pages to the tell-friends wording and message; it
	 * defaults to false when absent.
	 */
	private static final String PARAM_SETTING_TELL_FRIENDS = "key_tell_newfriends";
	private static final String PARAM_SETTING_EDIT_RECEIVE = "key_edit_receive";
	/**
	 * Set only by startSettingPageWithTempMsg with a non-null message; it tells submitInvite and
	 * initInviteView to use ShareContentManager.sharedMessage instead of the stock texts.
	 */
	private static final String PARAM_SETTING_TEMP_MSG = "is_temp_msg";

	/** 昵称最大长度 */
	private static final int NICKNAME_MAX_LEN = 8;

	private Button guideButton;
	private ViewPager telephoneFeePager;
	private RelativeLayout freeTimesLayout, payTimesLayout;
	private TextView tvFreeTimes, tvPayTimes;
	/** 充值按钮 */
	private LinearLayout rechargeLayout;
	private EditText dialZoneEdit;
	private UCore appCore;
	private TextView tvCallFwdNumber;
	/** 设置页面类型 */
	private int settingPage;

	/** 离线转接开关 */
	CheckedTextView cbOfflineFwd;
	boolean offlineFwdChecked;

	/** 声音设置相关开关 */
	CheckedTextView cbDialSound, cbDialVibrate, cbAnswerVibrate, cbNewMsgSound;

	/** 隐私设置 */
	CheckedTextView cbFriendNoValidate, cbFriendNeedValidate, cbFriendRecommend;

	/** 免打扰开关 */
	CheckedTextView cbMuteMode;

	/** 免打扰开关：开始时间与结束时间 */
	TextView tvMuteBegin, tvMuteEnd;
	/**
	 * Contacts from the intent, used only by initInviteView on page 33 to prefill recipient tags.
	 */
	private ArrayList<Contact> settingPages;
	private LinearLayout inviteReceiveLayout;
	private TextView tvInviteTips;
	FlowLayout inviteTagContainer;
	/**
	 * tellFriends and tempMsg drive page 33 (invite content), while tellNewFriends further down
	 * drives page 24 (invite list); each is read from the same intent extras but by a different
	 * init method.
	 */
	boolean tellFriends;
	boolean tempMsg;
	private RapidView rapidView;
	private TextView inviteDescView;

	ReceiveEditText inviteEditText;
	Button inviteSmsButton;
	Button inviteButton;
	EditText inviteContentEdit;

	/** 是否全文搜索模式 */
	boolean searchMode;
	/**
	 * Adapter over the device's phone contacts for page 24; submitInvite reads its selection, and
	 * request 105 in onActivityResult clears it.
	 */
	InviteFriendAdapter contactAdapter;
	/**
	 * When true, every recipient tag gets a delete icon and click handler, and an input field is
	 * kept as the last child of inviteTagContainer, so tag insert and remove indexes count around
	 * it.
	 */
	boolean editReceive = false;
	private View inviteTransView;
	private TextView searchResultView;
	private ListView indexListView;

	/**
	 * Both are filled only by onResult type 4: freeAdapter with the reward list and payAdapter
	 * with the task list.
	 */
	private PhoneFeeAdapter freeAdapter, payAdapter;
	CheckedTextView cbWifiDirectCall, cbWifiCallback, cb3gDirectCall, cb3gCallback;

	/**
	 * tempPhotoUri is the source that request 102 hands to the crop step; tempPhotoFile is deleted
	 * whenever the crop result (request 100) arrives.
	 */
	Uri tempPhotoUri;
	File tempPhotoFile;
	boolean infoModified;

	private ImageView ivInfoPhoto;
	private TextView tvInfoPhone;
	TextView tvNickname, tvMood, tvBirthday;
	private TextView tvPassword;
	/** 性别 */
	RadioButton sexMaleRadio, sexFemaleRadio;
	ProgressBar progressBar;
	TextView tvInfoProgress;
	TextView tvSinaAuth;
	private TextView tvQqAuth;
	HashMap contactMap;
	AutoSearchView autoSearchView;
	private ImageView searchBackView;
	private LinearLayout searchContainer;

	/**
	 * Target of sendHandlerMessage; messages are handled by SettingPageMessageHandler rather than
	 * inline.
	 */
	private Handler messageHandler = new SettingPageMessageHandler(this);
	private String[] separators = new String[] { " ", ",", "，", "；", ";" };
	boolean editReceiveDefault = false;
	/**
	 * The listener objects are built during field initialization, before onCreate, so each exists
	 * whatever page is later shown. resultCallback takes the answers to requests not routed to
	 * onResult, such as share-text loading (type 100), avatar completion (32) and lottery (36).
	 */
	SmsListener2 smsListener = new SettingSmsInviteCallback(this);
	private View.OnTouchListener touchListener = new FocusEditTouchListener(this);
	private View.OnClickListener tagDeleteListener = new TagDeleteClickListener(this);
	private View.OnClickListener itemClickListener = new SettingItemClickListener(this);
	AdapterView.OnItemClickListener photoPickItemListener = new PhotoPickItemListener(this);
	ResultCallback resultCallback = new SettingRequestResultListener(this);
	private View.OnClickListener checkedClickListener = new SettingCallModeClickListener(this);
	private View.OnClickListener toolbarClickListener = new SettingToolbarClickListener(this);
	/**
	 * Created only in authorizeWeibo; onActivityResult forwards every result to it once it is
	 * non-null, so the SDK can finish single sign-on.
	 */
	private SsoHandler ssoHandler;
	/**
	 * Created in initMyInfo, and onActivityResult forwards results to it only while page 10 is
	 * shown.
	 */
	private QQAuth qqAuth;

	/**
	 * method desc：初始化意见反馈页面
	 */
	private void initFeedbackView() {
		// title
		titleText.setText(R.string.feedback);
		Button button = (Button) findViewById(R.id.btn_feedback_submit);

		feedbackEmailEdit = (EditText) findViewById(R.id.et_feedback_email);
		feedbackContentEdit = (EditText) findViewById(R.id.et_feedback_content);
		button.setOnClickListener(this);

	}

	/**
	 * method desc：反馈邮箱地址EditText
	 */
	private EditText feedbackEmailEdit;

	/**
	 * method desc：反馈内容 EditText
	 */
	private EditText feedbackContentEdit;

	/**
	 * method desc：初始化拨打电话页面开关设置
	 */
	private void initCallSettingView() {
		// titld bar
		titleText.setText(R.string.setting_call_setting);

		cbWifiDirectCall = (CheckedTextView) findViewById(R.id.ctv_call_wifi_direct_call);
		cbWifiCallback = (CheckedTextView) findViewById(R.id.ctv_call_wifi_callback);
		cb3gDirectCall = (CheckedTextView) findViewById(R.id.ctv_call_3g_direct_call);
		cb3gCallback = (CheckedTextView) findViewById(R.id.ctv_call_3g_callback);
		dialZoneEdit = (EditText) findViewById(R.id.et_setting_dial_zone);

		findViewById(R.id.rl_call_setting_3g_callback).setOnClickListener(checkedClickListener);

		findViewById(R.id.rl_call_setting_3g_direct_call).setOnClickListener(
				checkedClickListener);

		findViewById(R.id.rl_call_setting_wifi_callback).setOnClickListener(checkedClickListener);

		findViewById(R.id.rl_call_setting_wifi_direct_call).setOnClickListener(
				checkedClickListener);

		// Each pair mirrors a single boolean pref, with direct call as its negation, so exactly
		// one box in each pair starts checked.
		cb3gDirectCall.setChecked(!Prefs.is3gCallback());
		cb3gCallback.setChecked(Prefs.is3gCallback());
		cbWifiDirectCall.setChecked(!Prefs.isWifiCallback());
		cbWifiCallback.setChecked(Prefs.isWifiCallback());
		dialZoneEdit.setText(Prefs.getDefaultZone());

		// The watcher is attached after setText, so filling in the stored zone does not fire it.
		dialZoneEdit.addTextChangedListener(new DialZoneWatcher(this));

	}

	/**
	 * method desc：初始化邀请朋友页面
	 */
	private void initInviteFriendView() {
		// The tell-friends flag picks the title here and the button text and message type later in
		// submitInvite.
		if (getIntent() != null) {
			tellNewFriends = getIntent().getBooleanExtra(PARAM_SETTING_TELL_FRIENDS, false);
		}
		titleText.setText(tellNewFriends ? R.string.more_tell_friends_title
				: R.string.invite_friend);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.icon_invite_friend);
		rightButton.setOnClickListener(toolbarClickListener);
		rightButton.setVisibility(View.GONE);

		searchBackView = ((ImageView) findViewById(R.id.iv_search_back));
		searchBackView.setOnClickListener(toolbarClickListener);
		searchContainer = (LinearLayout) findViewById(R.id.include_invite_friends_search);

		inviteTransView = findViewById(R.id.include_invite_friends_trans);
		searchResultView = (TextView) findViewById(R.id.tv_search_result);

		inviteTransView.setOnClickListener(toolbarClickListener);

		autoSearchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
		// Search input stays disabled until enterInviteSearch turns it on; until then a tap on the
		// view goes to toolbarClickListener.
		autoSearchView.setSearchEnable(false);
		autoSearchView.setOnClickListener(toolbarClickListener);
		autoSearchView.setOnSearchListener(new SettingSearchListener(this));

		contactAdapter = new InviteFriendAdapter(this, ContactManager.getInstance()
				.getPhoneContacts());
		// contactMap starts empty, with capacity equal to the contact count at this moment.
		contactMap = new HashMap(contactAdapter.getCount());
		indexListView = (ListView) findViewById(R.id.lv_index_data);
		indexListView.setAdapter(contactAdapter);
		TextView tvIndexLetter = (TextView) findViewById(R.id.tv_index_letter);
		rapidView = (RapidView) findViewById(R.id.rapid);
		// The side bar gets the letter overlay, the adapter and the list, so dragging over letters
		// can show the letter and move the list.
		rapidView.setOnTouchListener(new SideBarTouchListener(tvIndexLetter, contactAdapter,
				rapidView, indexListView));
		inviteSmsButton = (Button) findViewById(R.id.btn_invite_friends_sms);
		inviteSmsButton.setOnClickListener(toolbarClickListener);

		inviteSmsButton.setText(tellNewFriends ? R.string.activity_friends_send_sms_tell
				: R.string.activity_friends_invite_friend_sms);

		indexListView.setOnScrollListener(new SettingListScrollListener(this));

		contactAdapter.setChangeListener(new SettingContactsAdapterListener(this));
		// Called after the adapter is set because the hint text includes the adapter's contact
		// count.
		updateInviteHint();
	}

	/**
	 * method desc：进入邀请好友全文搜索
	 */
	final void enterInviteSearch() {
		if (!searchMode) {
			setTitleVisible(false);
			searchMode = true;
			searchBackView.setVisibility(View.VISIBLE);
			rapidView.setVisibility(View.GONE);

			showInviteTranslucence();

			autoSearchView.setSearchEnable(true);
			autoSearchView.getSearchEditText().requestFocus();

			CommonUtil.showKeyboard(this, autoSearchView.getSearchEditText());
		}
	}

	/**
	 * method desc：退出邀请好友全文搜索
	 */
	final void exitInviteSearch() {
		// Reverses enterInviteSearch only while in search mode: restores the title and side bar,
		// clears and disables search, and hides the keyboard for whatever view holds focus. The
		// back key calls it through onKeyDown.
		if (searchMode) {
			setTitleVisible(true);
			autoSearchView.clearSearch();
			searchMode = false;
			searchBackView.setVisibility(View.GONE);
			hideInviteTranslucence();
			autoSearchView.setSearchEnable(false);
			rapidView.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(this, getCurrentFocus());
		}
	}

	/**
	 * method desc：刷新邀请好友的提示文字
	 */
	final void updateInviteHint() {
		// The adapter count is formatted into the local_contact_hint string resource; onResume
		// calls this again for page 24 so the count stays current.
		int count = contactAdapter.getCount();
		String hintFormat = getString(R.string.local_contact_hint);
		autoSearchView.setHint(String.format(hintFormat, count));
	}

	/**
	 * method desc：隐藏搜索界面透明效果
	 */
	final void hideInviteTranslucence() {
		// The same inviteTransView serves as both overlay and result area; only its visibility,
		// its background colour and the result label's visibility differ between the three states.
		inviteTransView.setVisibility(View.GONE);
	}

	/**
	 * method desc：显示搜索界面透明效果
	 */
	final void showInviteTranslucence() {
		inviteTransView.setVisibility(View.VISIBLE);
		inviteTransView.setBackgroundColor(getResources().getColor(R.color.search_translucence));
		searchResultView.setVisibility(View.GONE);
	}

	/**
	 * method desc：显示搜索界面内容区域效果
	 */
	final void showInviteContent() {
		inviteTransView.setVisibility(View.VISIBLE);
		inviteTransView.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
		searchResultView.setVisibility(View.VISIBLE);
	}

	/**
	 * method desc：检测程序更新
	 */
	private void checkAppUpdate() {
		// Builds a new checker on each tap and starts a version check.
		UpdateChecker updateChecker = new UpdateChecker(this, true);
		updateChecker.checkVersion();
	}

	/**
	 * method desc：添加并执行消息
	 * 
	 * @param msgWhat
	 *            int 消息类型
	 * @param showMsg
	 *            Object 待处理数据
	 */
	void sendHandlerMessage(int msgWhat, Object showMsg) {
		// Uses a pooled Message from the handler, and sends it to be processed later by
		// messageHandler rather than during this call.
		Message msg = messageHandler.obtainMessage();
		msg.what = msgWhat;
		msg.obj = showMsg;
		messageHandler.sendMessage(msg);
	}

	/**
	 * method desc：静态方法启动该界面
	 * 
	 * @param context
	 *            Context 上下文
	 */
	public static void startSettingPage(Context context) {

		// Page 24 is the invite-friend list layout.
		Intent intent = new Intent(context, SettingPageActivity.class);
		intent.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 24);
		context.startActivity(intent);
	}

	/**
	 * 启动邀请朋友页面，并使用指定的短信内容
	 * 
	 * @param context
	 * @param msg
	 */
	public static void startSettingPageWithTempMsg(Context context, ContactInfo msg) {

		// The message travels through the static ShareContentManager.sharedMessage, not the
		// intent; the boolean extra only marks that it should be used. With a null msg the page
		// falls back to the default texts.
		Intent intent = new Intent(context, SettingPageActivity.class);
		intent.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 24);
		if (msg != null) {
			ShareContentManager.sharedMessage = msg;
			intent.putExtra(PARAM_SETTING_TEMP_MSG, true);
		}
		context.startActivity(intent);
	}

	/**
	 * method desc：处理相册选择照片操作结果
	 * 
	 * @param data
	 *            Intent 照片选择功能返回的intent，包相关信息。
	 */
	private void handleCropResult(Intent data) {
		// 取出返回数据
		final Bundle extras = data.getExtras();
		if (null != extras) {
			// 设置图片
			Bitmap photo = extras.getParcelable("data");

			if (photo == null) {
				CommonUtil.showToast(getString(R.string.more_user_photo_fail));
			} else {
				Logger.logDebug(TAG, "photo" + photo);

				// The circular bitmap is displayed and cached, with the original used if
				// conversion returns null, while the uncropped-shape photo is what
				// Prefs.saveAvatar stores.
				Bitmap bitmap = BitmapUtils.toCircleBitmap(photo);
				if (bitmap == null) {
					bitmap = photo;
				}

				ivInfoPhoto.setImageBitmap(bitmap);
				Prefs.saveAvatar(photo, true);

				// The cache entry is keyed by the stored photo uri, so nothing is cached when that
				// uri is empty.
				if (!TextUtils.isEmpty(Prefs.getPhotoUri())) {
					PhotoCache.putBitmap(bitmap, Prefs.getPhotoUri());
				}
				// Recomputes profile completion with request type 32 and updates the progress bar
				// and label from the returned percent.
				String percent = CommonUtil.getCompletionPercent(this, resultCallback, 32);
				Prefs.updateInfoPercentWithProgress(this, percent, tvInfoProgress,
						progressBar, true);
			}
		}
	}

	/**
	 * Runs AdjustHeightRunnable for the view 500 ms later through a new handler. A null view,
	 * which getChildAt returns for an empty container, is skipped.
	 */
	void scrollToView(final View view) {
		if (view != null) {
			SettingPageBaseHandler handler = new SettingPageBaseHandler(this);

			handler.postDelayed(new AdjustHeightRunnable(this, view), 500);
		}
	}

	/**
	 * method desc：更新新浪微博认证状态标记
	 * 
	 * @param sinaAuth
	 *            TextView 展示新浪微博认证信息的TextView
	 */
	private void updateSinaAuthState(TextView sinaAuth) {
		// 判断有没有新浪token
		boolean isSinaOauth = Prefs.isSinaWeiboSessionValid();
		if (isSinaOauth) {
			String sinaNickname = Prefs.getSinaWeiboNickname();
			Logger.logDebug(TAG, "sinaNickname;" + sinaNickname);
			if (TextUtils.isEmpty(sinaNickname)) {
				sinaAuth.setText(R.string.already_oauth);
			} else {
				sinaAuth.setText(sinaNickname);
			}
		} else {
			sinaAuth.setText(R.string.unauth);
		}
	}

	/**
	 * method desc：添加邀请好友的标签
	 * 
	 * @param tagText
	 *            String 标签显示文字
	 * @param phone
	 *            String 标签代表的电话号码（文字）
	 */
	void addInviteTag(String tagText, String phone) {
		// Both values empty adds nothing; an empty label falls back to the phone text. The view's
		// tag stores the phone, which removeInviteTag later matches against inviteTags.
		if (TextUtils.isEmpty(tagText) && TextUtils.isEmpty(phone)) {
			return;
		} else if (TextUtils.isEmpty(tagText) && !TextUtils.isEmpty(phone)) {
			tagText = phone;
		}

		TextView tagView = new TextView(this);
		tagView.setText(tagText);
		tagView.setTextColor(Color.BLACK);
		tagView.setGravity(Gravity.CENTER);
		tagView.setSingleLine(true);
		// Tags are 30 dp high and at most 150 dp wide; longer labels are cut with an ellipsis at
		// the end on a single line.
		tagView.setHeight(CommonUtil.dpToPx(this, 30));
		tagView.setPadding(10, 0, 10, 0);
		tagView.setTag(phone);
		tagView.setMaxWidth(CommonUtil.dpToPx(this, 150));
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		tagView.setBackgroundResource(R.drawable.selector_invite_number_bg);
		if (editReceive) {
			tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_invite_number_dele, 0);
			tagView.setOnClickListener(tagDeleteListener);
			tagView.setClickable(true);
		} else {
			tagView.setClickable(false);
		}

		// In edit mode the input field is the last child, so the tag is inserted just before it:
		// for [tagA, input] the count is 2 and the new tag goes to index 1, giving [tagA, new,
		// input]. Otherwise it is appended.
		if (editReceive) {
			inviteTagContainer.addView(tagView, inviteTagContainer.getChildCount() - 1);
		} else {
			inviteTagContainer.addView(tagView, inviteTagContainer.getChildCount());
		}
	}

	/**
	 * method desc：解析时间并设置到指定的日期格式中
	 * 
	 * @param dateText
	 *            String 日期文档描述
	 * @param calendar
	 *            Calendar 期望设置该时间的日期格式
	 */
	private void parseTimeToCalendar(String dateText, Calendar calendar) {
		// Expects "H:mm" style text; for "22:30" the hour becomes 22 and the minute 30. Empty
		// text, a missing colon or non-numeric parts leave the calendar at its current time,
		// because the exception is caught.
		if (!TextUtils.isEmpty(dateText)) {
			try {
				String[] hourAndMin = dateText.split(":");
				int hour = Integer.valueOf(hourAndMin[0]);
				int min = Integer.valueOf(hourAndMin[1]);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, min);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * method desc：静态方法启动该界面（告诉朋友使用）
	 * 
	 * @param context
	 *            Context 上下文
	 */
	public static void startTellFriends(Context context) {

		// Opens the invite list (page 24) in tell-friends mode.
		Intent intent = new Intent(context, SettingPageActivity.class);
		intent.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 24);
		intent.putExtra(PARAM_SETTING_TELL_FRIENDS, true);
		context.startActivity(intent);
	}

	/**
	 * method desc：删除邀请好友标签
	 * 
	 * @param child
	 *            View 待删除的邀请好友标签view
	 */
	void removeInviteTag(View child) {
		// Removes the view first, then the first string in inviteTags equal to its tag; the break
		// stops iteration right after the list changes. The new last child is then passed to
		// scrollToView.
		if (child == null || inviteTagContainer == null) {
			return;
		}
		inviteTagContainer.removeView(child);
		String childPhone = (String) child.getTag();
		for (String phone : inviteTags) {
			if (phone.equals(childPhone)) {
				inviteTags.remove(phone);
				break;
			}
		}
		View last = inviteTagContainer.getChildAt(inviteTagContainer.getChildCount() - 1);
		scrollToView(last);
	}

	/**
	 * method desc：更新qq认证标记
	 * 
	 * @param tvQqAuth
	 *            TextView 需要更新的TextView
	 */
	private void updateQqAuthState(TextView tvQqAuth) {
		// Same three outcomes as updateSinaAuthState, but using the QQ session and nickname.
		Logger.logDebug(TAG, "isQQOauth;" + Prefs.isQzoneSessionValid());
		if (Prefs.isQzoneSessionValid()) {
			String qqNickname = Prefs.getQqNickname();
			Logger.logDebug(TAG, "qqNickname:" + qqNickname);
			if (TextUtils.isEmpty(qqNickname)) {
				tvQqAuth.setText(R.string.already_oauth);
			} else {
				tvQqAuth.setText(qqNickname);
			}
		} else {
			tvQqAuth.setText(R.string.unauth);
		}
	}

	/**
	 * method desc：显示时间对话框，并设置值到对应的控件
	 * 
	 * @param isMuteBegin
	 *            boolean true代表设置免打扰模式的开始时间，false代表免打扰结束时间
	 */
	private void showTimePicker(boolean isMuteBegin) {
		// The dialog starts at the stored begin or end time, or at the current time when that text
		// is missing or unparsable, and uses a 24-hour clock. It cannot be cancelled by back or an
		// outside tap, and the chosen value goes to SettingTimePickedListener with the same
		// isMuteBegin flag.
		Calendar cal = Calendar.getInstance();
		if (isMuteBegin) {
			parseTimeToCalendar(Prefs.getMuteBeginTimeText(), cal);
		} else {
			parseTimeToCalendar(Prefs.getMuteEndTimeText(), cal);
		}
		TimePickerDialog pickerDialog = new TimePickerDialog(this, new SettingTimePickedListener(
				this, isMuteBegin), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		pickerDialog.setCancelable(false);
		pickerDialog.show();
	}

	/**
	 * method desc：提交邀请
	 * 
	 * @param isTellFriends
	 *            boolean 未使用，是否告诉朋友由页面参数决定
	 */
	void submitInvite(boolean isTellFriends) {
		// A null selection does nothing and an empty one shows a toast; contacts that are null or
		// have no call number are dropped, so three selected with one blank number sends to two
		// phones.
		ArrayList<Contact> selectedContacts = contactAdapter.getSelectedContacts();
		if (selectedContacts != null) {
			if (selectedContacts.size() == 0) {
				CommonUtil.showToast("请选择联系人");
			} else {
				ArrayList<String> selectPhones = new ArrayList<String>(selectedContacts.size());
				for (Contact contact : selectedContacts) {
					if (contact != null && !TextUtils.isEmpty(contact.getCallNumber())) {
						selectPhones.add(contact.getCallNumber());
					}
				}
				ContactInfo bestInviteMessage = null;
				// Message priority: the temp message when the intent flagged one, else the notice
				// text in tell-friends mode, else the invite text; any null result falls back to
				// getSmsMessage.
				if (getIntent().getBooleanExtra(PARAM_SETTING_TEMP_MSG, false)) {
					bestInviteMessage = ShareContentManager.sharedMessage;
				} else if (tellNewFriends) {
					bestInviteMessage = ShareContentManager.getInstance().getSmsNoticeMessage();
				} else {
					bestInviteMessage = ShareContentManager.getInstance().getSmsMessage();
				}

				bestInviteMessage = bestInviteMessage == null ? ShareContentManager.getInstance()
						.getSmsMessage() : bestInviteMessage;
				String sendMsg = bestInviteMessage.getContent();
				// The share type passed with the SMS follows tellNewFriends; the page closes right
				// after sending.
				if (tellNewFriends) {
					CommonUtil.sendSms(selectPhones, sendMsg, ShareType.TYPE_TELL_FRIEND);
				} else {
					CommonUtil.sendSms(selectPhones, sendMsg, ShareType.TYPE_INVITE);
				}
				finish();
			}
		}
	}

	/**
	 * method desc：切换套餐列表，改变tablayout等tab显示
	 * 
	 * @param page
	 *            int 待显示的ViewPager的位置，0代表免费套餐列表，1代表付费套餐列表
	 */

	final void switchFreeAndPay(int page) {
		// Keeps the tab highlight and the pager position in step: 0 is the free list and 1 the
		// paid list, matching the page order built in initPhoneFee; any other value changes
		// nothing.
		switch (page) {
		case 0:
			freeTimesLayout.setSelected(true);
			payTimesLayout.setSelected(false);
			telephoneFeePager.setCurrentItem(0);
			break;
		case 1:
			freeTimesLayout.setSelected(false);
			payTimesLayout.setSelected(true);
			telephoneFeePager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * method desc：保存设置
	 * 
	 * @param settingPage
	 *            int 设置页类型
	 */
	private void saveSoundSettings(int settingPage) {
		// Writes only for page 14, the only page whose init binds these four checkboxes; on any
		// other page they are unbound and are never read.
		switch (settingPage) {
		case 14:
			Prefs.setDialVibrate(cbDialVibrate.isChecked());
			Prefs.setDialSound(cbDialSound.isChecked());
			Prefs.setCallOkVibrate(cbAnswerVibrate.isChecked());
			Prefs.setMsgSound(cbNewMsgSound.isChecked());
			break;
		default:
			break;
		}
	}

	/**
	 * method desc：初始化个人信息页面
	 */
	private void initMyInfo() {
		// Binds page 10 (my info) and seeds it from Prefs; taps on the rows go to
		// itemClickListener.
		titleText.setText(R.string.my_info);
		ivInfoPhoto = (ImageView) findViewById(R.id.iv_setting_info_photo);
		tvInfoPhone = (TextView) findViewById(R.id.tv_setting_info_phone);
		tvNickname = (TextView) findViewById(R.id.tv_setting_info_nickname);
		tvMood = (TextView) findViewById(R.id.tv_setting_info_mood);
		tvPassword = (TextView) findViewById(R.id.tv_setting_info_pswd);
		tvBirthday = (TextView) findViewById(R.id.tv_setting_info_birthday);
		tvSinaAuth = (TextView) findViewById(R.id.tv_setting_info_sina_auth);
		tvQqAuth = (TextView) findViewById(R.id.tv_setting_info_qq_auth);
		progressBar = (ProgressBar) findViewById(R.id.seekbar_setting_info_progress);
		tvInfoProgress = (TextView) findViewById(R.id.tv_setting_info_progress);
		qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", UApplication.getInstance());

		tvInfoPhone.setText(Prefs.getPhone());

		if (!(Prefs.isQzoneSessionValid())) {
			tvQqAuth.setText(getString(R.string.unauth));
		}
		if (!(Prefs.isSinaWeiboSessionValid())) {
			tvSinaAuth.setText(getString(R.string.unauth));
		}

		// A positive lastShareType is built into a one-time toast and then reset to -1, so the
		// toast is not shown again on the next visit.
		if (ShareActivity.lastShareType > 0) {

			String msg = getString(R.string.more_myinfo_give_gift_share_toast_start);

			String msgLastTime = getString(R.string.more_myinfo_give_gift_third_toast);

			String toast = msg + ShareActivity.lastShareType + msgLastTime;
			CommonUtil.showToast(toast);

			ShareActivity.lastShareType = -1;
		}
		// 实现点击个人信息
		findViewById(R.id.rl_setting_photo).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_setting_info_nickname).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_setting_info_mood).setOnClickListener(itemClickListener);

		findViewById(R.id.rl_setting_info_birthday).setOnClickListener(itemClickListener);
		findViewById(R.id.tv_setting_info_reset_pswd).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_setting_info_sina_auth).setOnClickListener(itemClickListener);
		findViewById(R.id.rl_setting_info_qq_auth).setOnClickListener(itemClickListener);

		RadioGroup sexRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_setting_info_sex);
		sexFemaleRadio = (RadioButton) findViewById(R.id.radiogroup_setting_info_sex_female);
		sexMaleRadio = (RadioButton) findViewById(R.id.radiogroup_setting_info_sex_male);

		sexFemaleRadio.setButtonDrawable(R.drawable.selector_check_gender_female);
		sexMaleRadio.setButtonDrawable(R.drawable.selector_check_gender_male);
		// The radio buttons ignore direct taps; the whole row's ClickableToggleListener handles
		// the change instead.
		sexFemaleRadio.setClickable(false);
		sexMaleRadio.setClickable(false);

		findViewById(R.id.rl_setting_info_sex).setOnClickListener(new ClickableToggleListener(this));

		String sex = Prefs.getGender();
		// Stored gender must be exactly "male" or "female"; any other value leaves both unchecked.
		sexMaleRadio.setChecked("male".equals(sex));
		sexFemaleRadio.setChecked("female".equals(sex));

		// Attached after the initial setChecked calls, so seeding the stored gender does not fire
		// it.
		sexRadioGroup.setOnCheckedChangeListener(new SettingSexRadioListener(this));

		tvNickname.setText(Prefs.getNickname());
		tvBirthday.setText(Prefs.getBirthday());
		tvMood.setText(Prefs.getMood());

		String userInfoPercent = Prefs.getInfoPercent();
		Logger.logDebug(TAG, "userInfoPercent" + userInfoPercent);
		// The bar and label change only for a non-negative parsed value; for 60 the bar is set to
		// 60 and the label reads finish_progress followed by "60%".
		if (!TextUtils.isEmpty(userInfoPercent)) {
			int percent = CommonUtil.parsePercent(userInfoPercent);
			if (percent >= 0) {
				progressBar.setProgress(percent);
				tvInfoProgress.setText(getString(R.string.finish_progress) + percent + "%");
			}
		}
		Bitmap bitmap = Prefs.getAvatarBitmap();

		if (bitmap != null) {
			ivInfoPhoto.setImageBitmap(bitmap);
		}

		// Run last, so a valid session replaces the unauth text set above with the nickname or
		// already_oauth.
		updateQqAuthState(tvQqAuth);
		updateSinaAuthState(tvSinaAuth);
	}

	/**
	 * Raw numbers of the recipients on page 33; filled from settingPages and reduced by
	 * removeInviteTag.
	 */
	ArrayList<String> inviteTags;
	boolean tellNewFriends;

	/**
	 * method desc：初始化邀请页面
	 */
	private void initInviteView() {
		// Builds page 33, where the user sees the invite text and its recipients before sending.
		if (getIntent() != null) {
			tellFriends = getIntent().getBooleanExtra(PARAM_SETTING_TELL_FRIENDS, false);
			tempMsg = getIntent().getBooleanExtra(PARAM_SETTING_TEMP_MSG, false);
		}
		titleText.setText(tellFriends ? R.string.more_tell_content : R.string.more_invitation_content);

		ShareContentManager contentManager = ShareContentManager.getInstance();
		ContactInfo bestInviteMessage = null;
		// With a temp message, content that lacks the invite-code marker text gets
		// CommonUtil.getInviteCodeText() appended. This changes the shared static message itself.
		if (tempMsg) {
			String content;
			bestInviteMessage = ShareContentManager.sharedMessage;
			if (bestInviteMessage != null
					&& !bestInviteMessage.getContent().contains("邀请码")) {
				content = bestInviteMessage.getContent();
				bestInviteMessage.setContent(content + CommonUtil.getInviteCodeText());
			}

		} else {
			bestInviteMessage = tellFriends ? contentManager.getSmsNoticeMessage() : contentManager
					.getSmsMessage();
		}
		// A missing temp message falls back to the same notice or invite text the non-temp branch
		// would have picked.
		if (bestInviteMessage == null) {
			bestInviteMessage = tellFriends ? contentManager.getSmsNoticeMessage() : contentManager
					.getSmsMessage();
		}

		findViewById(R.id.rl_invite_container).setOnTouchListener(
				new SettingTouchHideKeyboardListener(this));

		inviteReceiveLayout = (LinearLayout) findViewById(R.id.ll_invite_receive);

		inviteReceiveLayout.setOnTouchListener(touchListener);

		inviteTags = new ArrayList<String>();
		inviteContentEdit = (EditText) findViewById(R.id.et_invite_content);
		inviteDescView = (TextView) findViewById(R.id.tv_invite_desc);
		inviteDescView.setText(tellFriends ? R.string.more_tell_friends_present_desc
				: R.string.more_invite_present_desc);

		inviteContentEdit.addTextChangedListener(new SettingSearchTextWatcher(this));
		tvInviteTips = (TextView) findViewById(R.id.tv_invite_content_tips);

		inviteButton = (Button) findViewById(R.id.btn_invite_friends);
		inviteButton.setText(tellFriends ? R.string.activity_friends_send_sms_tell
				: R.string.activity_friends_invite_friend_sms);
		inviteContentEdit.setText(bestInviteMessage.getContent());

		// Must run before any tags are added, because it creates inviteTagContainer and, in edit
		// mode, its trailing input field.
		initContactEditor();
		if (editReceive) {
			tvInviteTips.setVisibility(View.VISIBLE);
		} else {
			tvInviteTips.setVisibility(View.GONE);
			// Without editable receivers, each intent contact adds its raw number to inviteTags
			// and a tag labelled with its display text whose tag is its call number; settingPages
			// must be present here.
			for (Contact contact : settingPages) {
				String phone = contact.getRawNumber();
				inviteTags.add(phone);
				addInviteTag(contact.getDisplayText(), contact.getCallNumber());
				View last = inviteTagContainer
						.getChildAt(inviteTagContainer.getChildCount() - 1);
				scrollToView(last);
			}
		}

		inviteButton.setOnClickListener(new SettingInviteSubmitClickListener(this));

		// The server text is fetched only when the cache is stale and no temp message is in use;
		// the answer goes to resultCallback as type 100.
		if (!contentManager.isCacheValid() && !tempMsg) {
			loadInviteContent();
		}
	}

	/**
	 * method desc：初始化内容编辑器
	 */
	private void initContactEditor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A fresh 40 dp-high FlowLayout is built on every call and appended to
		// inviteReceiveLayout; it carries the same touch listener as its parent.
		inviteTagContainer = new FlowLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(this, 40));

		inviteTagContainer.setLayoutParams(params);

		inviteTagContainer.setOnTouchListener(touchListener);
		if (editReceive) {
			// The input field is added before any tag, so it stays the last child and addInviteTag
			// inserts in front of it.
			inviteEditText = (ReceiveEditText) View.inflate(this,
					R.layout.layout_invite_contact_editview, null);

			inviteEditText.setSelection(inviteEditText.getText().length());

			inviteEditText.setMinHeight(CommonUtil.dpToPx(this, 30));
			inviteEditText.setTag("edit");
			inviteEditText.addTextChangedListener(new SettingReceiverInputWatcher(this));

			inviteTagContainer.addView(inviteEditText);
			inviteEditText.setOnFocusChangeListener(new SettingReceiverFocusListener(this));
		}
		inviteReceiveLayout.addView(inviteTagContainer);
	}

	/**
	 * method desc：判断SIM卡是否就绪
	 */
	final boolean isSimReady() {
		// Any exception while reading the SIM state counts as not ready.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			return TelephonyManager.SIM_STATE_READY == tm.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 加载邀请朋友内容 */
	private void loadInviteContent() {
		// A loading indicator is shown first; onResult closes it for requests answered to this
		// activity.
		showLoadingById(R.string.more_share_loading);
		ApiClient.getInstance().getShareMsg(resultCallback, 100);
	}

	/**
	 * method desc：更新套餐余量
	 */
	private void initPhoneFee() {
		// The usage request goes out before the views below are bound; onResult type 4 writes
		// tvFreeTimes, tvPayTimes and both adapters, so it relies on the answer arriving after
		// this method returns.
		if (Settings2.checkNetwork(this)) {
			showLoadingCancelable(getString(R.string.more_ware_loading), true);
			ApiClient.getInstance().getUsableBizDetail(" ", this, 4);
		}
		titleText.setText(R.string.my_telephone_charge);
		tvFreeTimes = (TextView) findViewById(R.id.tv_more_free_times);
		tvPayTimes = (TextView) findViewById(R.id.tv_more_pay_times);

		findViewById(R.id.ll_btn_more_phone_fee).setOnClickListener(this);
		telephoneFeePager = (ViewPager) findViewById(R.id.viewpager_my_telephonefee);

		View payView = View.inflate(this, R.layout.layout_more_pay_meal, null);
		View freeView = View.inflate(this, R.layout.layout_more_free_meal, null);

		ListView freeList = (ListView) freeView.findViewById(R.id.lv_more_free_meal);
		ListView payList = (ListView) payView.findViewById(R.id.lv_more_pay_meal);

		// Index 0 is the free list and index 1 the paid list, matching switchFreeAndPay.
		ArrayList<View> pages = new ArrayList<View>(2);
		pages.add(0, freeView);
		pages.add(1, payView);

		freeTimesLayout = (RelativeLayout) findViewById(R.id.rl_more_free_times);
		payTimesLayout = (RelativeLayout) findViewById(R.id.rl_more_pay_times);
		rechargeLayout = (LinearLayout) findViewById(R.id.ll_btn_recharge);
		rechargeLayout.setOnClickListener(this);

		freeTimesLayout.setOnClickListener(this);
		payTimesLayout.setOnClickListener(this);
		freeAdapter = new PhoneFeeAdapter(this);
		freeList.setAdapter(freeAdapter);

		payAdapter = new PhoneFeeAdapter(this);
		payList.setAdapter(payAdapter);

		ViewPagerAdapter phoneFeeAdapter = new ViewPagerAdapter(pages);
		telephoneFeePager.setAdapter(phoneFeeAdapter);
		// 默认选中
		phoneFeeAdapter.setViewPager(telephoneFeePager);
		switchFreeAndPay(0);

		telephoneFeePager.setOnPageChangeListener(new PhoneFeePageListener(this));
	}

	/**
	 * method desc：初始化关于我们
	 */
	private void initAboutUs() {
		// Binds the about page, whose taps go to onClick; the version label appends
		// AppInfo.getVersionName to the version_info string.
		titleText.setText(R.string.about_us);
		guideButton = (Button) findViewById(R.id.btn_more_show_guide);
		guideButton.setOnClickListener(this);

		// 设置版本信息
		TextView versionTextView = (TextView) findViewById(R.id.tv_more_version_info);
		versionTextView.setText(getString(R.string.version_info) + AppInfo.getVersionName());
		// 设置官网地址点击监听
		findViewById(R.id.tv_website).setOnClickListener(this);
		// 设置点击监听
		findViewById(R.id.rl_function_declaration).setOnClickListener(this);
		findViewById(R.id.rl_system_introduction).setOnClickListener(this);
		findViewById(R.id.rl_more_call_service).setOnClickListener(this);
		findViewById(R.id.rl_more_help_and_tariff).setOnClickListener(this);
		findViewById(R.id.rl_more_check_update).setOnClickListener(this);
	}

	/**
	 * Page 25: the background-call switch is toggled by its own listener, while the forward switch
	 * and number are filled by onResult type 1 after getForward returns.
	 */
	private void initBackgroundSettings() {
		titleText.setText(R.string.activity_more_background_settings);
		rightButton.setVisibility(View.INVISIBLE);

		CheckedTextView cbtvBackgroundCallSet = (CheckedTextView) findViewById(R.id.cbtv_background_call_set);
		cbtvBackgroundCallSet.setChecked(Prefs.isBackgroundMode());
		cbtvBackgroundCallSet.setOnClickListener(new CheckedToggleListener(this,
				cbtvBackgroundCallSet));
		tvCallFwdNumber = (TextView) findViewById(R.id.tv_setting_callfwd_number);
		tvCallFwdNumber.setText(Prefs.getPhone());

		cbOfflineFwd = (CheckedTextView) findViewById(R.id.cbtv_offline_fwd);
		cbOfflineFwd.setOnClickListener(new SmsSwitchClickListener(this));

		if (Settings2.checkNetwork(this)) {
			ApiClient.getInstance().getForward("257", this, 1);
		}
	}

	/**
	 * 从对话框中设置昵称
	 */
	final void showNicknameDialog() {
		// The stored nickname is cut to NICKNAME_MAX_LEN before being shown, so a 10-character
		// name opens as its first 8 characters; the same limit is passed to the dialog.
		String mNickname = Prefs.getNickname();
		if (mNickname.length() > NICKNAME_MAX_LEN) {
			mNickname = mNickname.substring(0, NICKNAME_MAX_LEN);
		}
		// 修改昵称
		CustomDialog
				.showAlertDialog(this,
						getString(R.string.account_nickname),
						mNickname,
						"",
						NICKNAME_MAX_LEN,
						-1,
						getString(R.string.dialog_btn_sure),
						new NicknameEditListener(this),
						getString(R.string.dialog_btn_cancel),
						null);
	}

	/**
	 * The mood dialog starts from the label's current text, not from Prefs, and passes 20 in the
	 * position where the nickname dialog passes its length limit.
	 */
	final void showMoodDialog() {
		String mood = tvMood.getText().toString();
		CustomDialog
				.showAlertDialog(this,
						getString(R.string.mood_str),
						mood,
						"",
						20,
						-1,
						getString(R.string.dialog_btn_sure),
						new TextEditConfirmListener(this),
						getString(R.string.dialog_btn_cancel),
						null);
	}

	/**
	 * method desc：通过弹出对话框编辑生日
	 * 
	 */
	final void showBirthdayDialog() {
		// A stored "1990-05-17" parses to getYear 90 and getMonth 4, so the calendar is set to
		// 1990, month 4 (zero-based, as Calendar also uses), day 17. Empty or unparsable text
		// leaves today's date.
		String birthday = Prefs.getBirthday();
		DateFormat formator = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		if (!TextUtils.isEmpty(birthday)) {
			try {
				Date date = formator.parse(birthday);
				cal.set(date.getYear() + 1900, date.getMonth(), date.getDate());
			} catch (ParseException e) {
				Logger.printError(e);
			}
		}

		// The same formatter goes to the listener so the chosen date can be formatted the same way
		// it was parsed.
		DatePickerDialog dialog = new DatePickerDialog(this, new BirthdayDateSetListener(this,
				formator), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * method desc：初始化赠送记录页面
	 */
	private void initPresentRecord() {
		titleText.setText(R.string.present_record);

		// Page 23 shows a web view with zoom and JavaScript on and the app cache off; page events
		// go to SettingPageWebViewClient.
		WebView webView = (WebView) findViewById(R.id.webview_present_record);
		webView.getSettings().setSupportZoom(true); // 设置是否支持缩放

		webView.getSettings().setJavaScriptEnabled(true); // 设置是否支持JavaScript

		webView.getSettings().setAppCacheEnabled(false); // 设置是否启用应用缓存
		webView.setWebViewClient(new SettingPageWebViewClient(this));
		webView.loadUrl("http://www.baidu.com"); // 设置webview默认加载的页面

	}

	/**
	 * method desc：微博授权
	 */
	private void authorizeWeibo() {
		// Single sign-on sends its result back through onActivityResult, which forwards it to
		// ssoHandler.authorizeCallBack.
		WeiboAuth authInfo = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		ssoHandler = new SsoHandler(this, authInfo);
		ssoHandler.authorize(new SettingSinaAuthListener(this));
	}

	/**
	 * method desc：初始化签到成功页面
	 */
	private void initSigninView() {
		// Page 35: the lottery button starts a share via shareForLottery, and the other link just
		// closes the page.
		titleText.setText(R.string.more_signin_succeed_title);
		rightButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_btn_lottery).setOnClickListener(this);
		findViewById(R.id.tv_get_more_call_duration).setOnClickListener(this);
	}

	/**
	 * method desc：初始化声音设置页面
	 */
	private void initSoundSettings() {
		// Each checkbox starts from its pref and has its own listener; the final values are saved
		// in onStop through saveSoundSettings.
		titleText.setText(R.string.more_setting_sound);

		cbDialVibrate = (CheckedTextView) findViewById(R.id.cb_setting_dial_vibrate);
		cbDialVibrate.setChecked(Prefs.isDialVibrate());
		cbDialVibrate.setOnClickListener(new SettingDialVibrateClickListener(this));

		cbDialSound = (CheckedTextView) findViewById(R.id.cb_setting_dial_sound);
		cbDialSound.setChecked(Prefs.isDialSound());
		cbDialSound.setOnClickListener(new SettingDialSoundClickListener(this));

		cbAnswerVibrate = (CheckedTextView) findViewById(R.id.cb_setting_answer_vibrate);
		cbAnswerVibrate.setChecked(Prefs.isCallOkVibrate());
		cbAnswerVibrate.setOnClickListener(new SettingAnswerVibrateClickListener(this));

		cbNewMsgSound = (CheckedTextView) findViewById(R.id.cbtv_new_msg_sound_alert);
		cbNewMsgSound.setChecked(Prefs.isMsgSound());
		cbNewMsgSound.setOnClickListener(new SettingNewMsgSoundClickListener(this));

		initMuteSettings();
	}

	/**
	 * Page 15: the no-validation and need-validation boxes mirror one pref with opposite values,
	 * so exactly one starts checked.
	 */
	private void initPrivacySettings() {
		titleText.setText(R.string.more_setting_privacy);

		cbFriendNoValidate = (CheckedTextView) findViewById(R.id.cb_setting_friend_no_validate);
		cbFriendNoValidate.setChecked(!Prefs.isCheckContact());
		cbFriendNoValidate.setOnClickListener(new SettingCheckPairClickListener(this));

		cbFriendNeedValidate = (CheckedTextView) findViewById(R.id.cb_setting_friend_need_vaildate);
		cbFriendNeedValidate.setChecked(Prefs.isCheckContact());
		cbFriendNeedValidate.setOnClickListener(new SettingCheckPairReverseClickListener(this));

		cbFriendRecommend = (CheckedTextView) findViewById(R.id.cbtv_friend_recommend);
		cbFriendRecommend.setChecked(Prefs.isRecommendContact());
		cbFriendRecommend.setOnClickListener(new SettingFriendRecommendClickListener(this));
	}

	@Override
	protected int getContentLayoutId() {
		// Unknown codes return 0. Codes 11 and 12 share a layout, and several codes (21, 31, 36,
		// 26) get only a title in initData.
		int layoutId = 0;
		switch (settingPage) {
		case 25:
			layoutId = R.layout.layout_setting_background_setting;
			break;
		case 11:
		case 12:
			layoutId = R.layout.layout_setting_duration;
			break;
		case 30:
			layoutId = R.layout.layout_my_telephone_fee;
			break;
		case 24:
			layoutId = R.layout.layout_invite_friend;
			break;
		case 10:
			layoutId = R.layout.layout_setting_my_info;
			break;
		case 21:
			layoutId = R.layout.layout_setting_help;
			break;
		case 22:
			layoutId = R.layout.layout_setting_feedback;
			break;
		case 20:
			layoutId = R.layout.layout_setting_about_us;
			break;
		case 23:
			layoutId = R.layout.layout_setting_present_record;
			break;
		case 33:
			layoutId = R.layout.layout_invite_content;
			break;
		case 31:
			layoutId = R.layout.layout_tariff_description;
			break;
		case 14:
			layoutId = R.layout.layout_setting_dial;
			break;
		case 15:
			layoutId = R.layout.layout_setting_friend_validate;
			break;
		case 35:
			layoutId = R.layout.layout_setting_signin;
			break;
		case 38:
			layoutId = R.layout.layout_setting_dial_method;
			break;
		case 36:
			layoutId = R.layout.layout_function_declaration;
			break;
		case 37:
			layoutId = R.layout.layout_system_introduction;
			break;
		case 26:
			layoutId = R.layout.layout_login_policy;
			break;
		default:
			break;
		}
		return layoutId;
	}

	@Override
	public void onResult(BaseModel result, int resultCode, int type) {
		// The loading indicator is closed before the type check, so every answer removes it, even
		// one of a type not handled here.
		dismissLoading();
		switch (type) {
		case 0:
			// Type 0 is the feedback submission; a null or failed result keeps the form so the
			// user can retry.
			if (result == null || !result.isPrimary()) {
				CommonUtil.showToastRes(R.string.more_feedback_submit_fail);
				break;
			}
			CommonUtil.showToastRes(R.string.more_feedback_submit_success);
			feedbackContentEdit.setText("");
			feedbackEmailEdit.setText("");
			finish();
			break;

		case 1:
			if (result == null || !result.isPrimary()) {
				CommonUtil.showToastRes(R.string.more_fwd_get_fail);
				break;
			}

			// Type 1 answers getForward; the result is cast to NamedFlag, whose label is the
			// forward number and whose flag is the switch state.
			NamedFlag innerResult = (NamedFlag) result;
			String fwdNumber = innerResult.getLabel();

			// An empty server number falls back to the stored one before being saved; a leading
			// zero is dropped only for display, so "0123" is shown as "123" while the stored value
			// keeps it.
			fwdNumber = TextUtils.isEmpty(fwdNumber) ? Prefs.getFwdNumber()
					: fwdNumber;
			Prefs.setFwdNumber(fwdNumber);

			if (!TextUtils.isEmpty(fwdNumber)) {
				if (fwdNumber.startsWith("0")) {
					this.tvCallFwdNumber.setText(fwdNumber.substring(1));
				} else {
					this.tvCallFwdNumber.setText(fwdNumber);
				}
			}
			// 设置状态
			cbOfflineFwd.setChecked(innerResult.isFlag());
			Prefs.setFwdSet(innerResult.isFlag());

			break;

		case 2:
			if (result == null || !result.isPrimary()) {
				CommonUtil.showToastRes(R.string.more_fwd_set_fail);
				break;
			}
			// Type 2 flips the switch only after the server confirms and then saves the new state;
			// on failure the switch keeps its old state.
			cbOfflineFwd.setChecked(!cbOfflineFwd.isChecked());
			Prefs.setFwdSet(cbOfflineFwd.isChecked());
			CommonUtil.showToastRes(R.string.more_fwd_set_success);

			break;
		// Type 4 fills the usage page: a failure hides both minute counts, and success shows
		// getDone and getScore followed by the minutes unit and loads the two lists.
		case 4:
			if (result == null || !result.isPrimary()) {
				tvFreeTimes.setVisibility(View.GONE);
				tvPayTimes.setVisibility(View.GONE);
			} else {
				TaskSummary usable_biz_details = (TaskSummary) result;

				ArrayList rewards = usable_biz_details.getRewards();
				ArrayList pays = usable_biz_details.getTasks();

				tvFreeTimes.setText(usable_biz_details.getDone() + "分钟");
				tvPayTimes.setText(usable_biz_details.getScore() + "分钟");

				freeAdapter.setItems(rewards);
				payAdapter.setItems(pays);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// Dispatches on the same page codes as getContentLayoutId; the back button is shown on
		// every page.
		leftButton.setVisibility(View.VISIBLE);
		switch (settingPage) {
		case 25:
			initBackgroundSettings();
			break;
		case 20:
			initAboutUs();
			break;
		case 21:
			titleText.setText(R.string.help);
			titleRightText.setText(R.string.tariff_description);
			titleRightText.setVisibility(View.VISIBLE);
			titleRightText.setOnClickListener(this);
			break;
		case 23:
			initPresentRecord();
			break;
		case 22:
			initFeedbackView();
			break;
		case 30:
			initPhoneFee();
			break;
		case 24:
			initInviteFriendView();
			break;
		case 31:
			titleText.setText(R.string.tariff_description);
			break;
		case 33:
			initInviteView();
			break;
		case 10:
			initMyInfo();
			break;
		case 35:
			initSigninView();
			break;
		case 14:
			initSoundSettings();
			break;
		case 36:
			titleText.setText(R.string.function_declaration);
			break;
		case 37:
			titleText.setText(R.string.system_notification);
			// 设置版本信息
			TextView versionTextView = (TextView) findViewById(R.id.tv_version_info);
			versionTextView.setText(getString(R.string.version_info) + AppInfo.getVersionName()
					+ "主要更新:");
			break;
		case 26:
			titleText.setText(R.string.activity_login_policy_title);
			break;
		case 15:
			initPrivacySettings();
			break;
		case 38:
			initCallSettingView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUiMessage(Object sender, int type, Object data) {

		// UI events from UCore: 812 and 813 refresh the QQ label when page 10 has bound it, and
		// 301 requests a lottery draw answered to resultCallback as type 36, then closes the page.
		switch (type) {
		case 812:
			if (tvQqAuth != null) {
				tvQqAuth.setText(getString(R.string.already_oauth));
			}

			break;

		case 813:
			if (tvQqAuth != null) {
				tvQqAuth.setText(Prefs.getQqNickname());
			}
			break;
		case 301:
			// 请求抽奖
			ApiClient.getInstance().lottery(6, resultCallback, 36);
			// 关闭当前页面
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void initView() {
		// Paired with releaseResources, which removes the same listener.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	/**
	 * 接收人输入框获得焦点时删除最后一个邀请标签
	 */
	public void removeLastInviteTag() {
		// The input field is the last child, so the last tag is second from the end: for [tagA,
		// tagB, input] the count is 3 and index 1 (tagB) is removed. It only acts while the input
		// has focus and at least one tag exists.
		if (editReceive && inviteEditText != null && inviteEditText.hasFocus()
				&& inviteTagContainer.getChildCount() > 1) {
			View del = inviteTagContainer.getChildAt(inviteTagContainer.getChildCount() - 2);
			removeInviteTag(del);
		}
	}

	protected void checkWeiboAuth() {
		// Starts authorization only when the stored token has no valid session.
		boolean sinaOauth = Prefs.getSinaWeiboToken().isSessionValid();

		// 检查新浪授权，如果没有授权，启动授权
		if (!sinaOauth) {
			authorizeWeibo();
		}

	}

	protected void shareForLottery() {
		ShareActivity.start(this, (byte) 1, null, true);

	}

	/**
	 * The begin and end rows open showTimePicker through onClick; the labels show the stored text
	 * as it is.
	 */
	public void initMuteSettings() {
		RelativeLayout rlMuteBegin = (RelativeLayout) findViewById(R.id.rl_setting_mute_begin_time);
		RelativeLayout rlMuteEnd = (RelativeLayout) findViewById(R.id.rl_setting_mute_end_time);

		rlMuteBegin.setOnClickListener(this);
		rlMuteEnd.setOnClickListener(this);

		tvMuteBegin = (TextView) findViewById(R.id.tv_setting_mute_begin_time);
		tvMuteEnd = (TextView) findViewById(R.id.tv_setting_mute_end_time);

		cbMuteMode = (CheckedTextView) findViewById(R.id.cbtv_mute_mode);
		cbMuteMode.setChecked(Prefs.isMuteMode());
		cbMuteMode.setOnClickListener(new SettingMuteModeClickListener(this));

		String beginText = Prefs.getMuteBeginTimeText();
		String endText = Prefs.getMuteEndTimeText();

		tvMuteBegin.setText(beginText);
		tvMuteEnd.setText(endText);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed to the Weibo handler first and, on page 10, to the QQ SDK, before
		// the request codes below are checked.
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logDebug(TAG, "requestCode" + requestCode + "        data:" + data);

		// 新浪微博授权回调
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (settingPage == 10 && qqAuth != null) {
			qqAuth.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// Request 101 returns a picked image uri and request 102 a camera shot at tempPhotoUri;
		// both go on to the crop step, whose result comes back as request 100.
		case 101:
			if (resultCode == RESULT_OK && data != null) {
				BitmapUtils.startCrop(this, 100, data.getData());
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				BitmapUtils.startCrop(this, 100, tempPhotoUri);

			}
			break;
		case 100:
			// The temp file is deleted on every crop result, kept or cancelled; if the field is
			// null its path is rebuilt from the photo directory first.
			if (tempPhotoFile == null) {
				tempPhotoFile = new File(CommonUtil.getPhotoDir(), "temp" + ".upng");
			}
			if (tempPhotoFile != null) {
				tempPhotoFile.delete();
				tempPhotoFile = null;
			}
			// A successful crop is applied only with network access; otherwise a network error
			// toast is shown.
			if (resultCode == RESULT_OK && data != null) {
				if (!Settings2.isNetworkAvailable()) {
					CommonUtil.showToastRes(R.string.network_error);
				} else {
					handleCropResult(data);
				}
				break;
			}

			break;
		case 105:
			// Request 105 clears the list selection after a successful return.
			if (resultCode == RESULT_OK && contactAdapter != null) {
				contactAdapter.clearSelection();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Shared click handler for every page; IDs not listed are ignored.
		switch (v.getId()) {
		case R.id.tv_website:
			CommonUtil.openUrl(this, getString(R.string.companywebsite_value));
			break;
		case R.id.btn_feedback_submit: {
			String content = feedbackContentEdit.getText().toString().trim();
			// Checks run in order: empty email, bad email format, empty content; only then, with a
			// network, is the feedback sent and answered to onResult as type 0.
			String email = ((EditText) findViewById(R.id.et_feedback_email)).getText().toString()
					.trim();
			if (TextUtils.isEmpty(email)) {
				CommonUtil.showToast(getString(R.string.setting_email_fail_empty));
				break;
			}
			if (!TextUtils.isEmpty(email) && !CommonUtil.isValidEmail(email)) {
				CommonUtil.showToast(getString(R.string.setting_email_format));
				break;
			}
			if (TextUtils.isEmpty(content)) {
				CommonUtil.showToast(getString(R.string.setting_feedback_fail_empty));
				break;
			}
			if (Settings2.checkNetwork(this)) {
				showLoadingById(R.string.more_feedback_submiting);
				ApiClient.getInstance().submitFeedback(Prefs.getUserId(), email, content,
						Prefs.getUserToken(), this, 0);
			}
			break;
		}
		case R.id.btn_title_right:
			// Opens the signature edit dialog seeded with the stored signature.
			CustomDialog.showAlertDialog(this, getString(R.string.dialog_title_edit_sign),
					Prefs.getUserSign(), getString(R.string.dialog_title_edit_sign), 4, -1,
					getString(R.string.dialog_btn_sure), new SettingSignEditClickListener(this),
					getString(R.string.dialog_btn_cancel), null);
			break;

		case R.id.rl_setting_mute_begin_time:
			showTimePicker(true);
			break;
		case R.id.rl_setting_mute_end_time:
			showTimePicker(false);
			break;
		case R.id.tv_title_right:
			// Opens this activity again on page 31, the tariff description.
			Intent intent = new Intent(this, SettingPageActivity.class);
			intent.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 31);
			startActivity(intent);
			break;
		case R.id.btn_more_just_recharge:
			startActivity(new Intent(this, PackageActivity.class));
			break;
		case R.id.ll_btn_more_phone_fee:
			finish();
			break;
		case R.id.rl_more_free_times:
			switchFreeAndPay(0);
			break;
		case R.id.rl_more_pay_times:
			switchFreeAndPay(1);
			break;
		case R.id.ll_btn_recharge:
			if (Settings2.checkNetwork(this)) {
				// Recharge needs both a network and a logged-in user before the package screen
				// opens.
				if (CommonUtil.checkLogin(this)) {
					startActivity(new Intent(this, PackageActivity.class));
				}
			}
			break;
		case R.id.btn_more_show_guide:
			Intent in = new Intent(this, UserGuideActivity.class);
			in.putExtra("show_guide", true);
			startActivity(in);
			break;
		case R.id.tv_more_aboutus_website:
			CommonUtil.openUrl(this, getString(R.string.companywebsite_value));
			break;
		case R.id.rl_function_declaration:
			Intent intentDec = new Intent(this, SettingPageActivity.class);
			intentDec.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 36);
			startActivity(intentDec);
			break;
		case R.id.rl_system_introduction:
			Intent intentInt = new Intent(this, SettingPageActivity.class);
			intentInt.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 37);
			startActivity(intentInt);
			break;
		case R.id.rl_more_help_and_tariff:
			Intent intentHelp = new Intent(this, SettingPageActivity.class);
			intentHelp.putExtra(SettingPageActivity.PARAM_SETTING_PAGE, 21);
			startActivity(intentHelp);
			break;
		case R.id.rl_more_check_update:
			checkAppUpdate();
			break;
		case R.id.rl_more_call_service:
			if (CommonUtil.checkLogin(this)) {
				CallActivity.tryStartCall(this,
						ContactManager.getInstance().findAnyContact("95000000000"),
						"95000000000");
			}
			break;
		case R.id.ll_btn_lottery:
			shareForLottery();
			break;
		case R.id.tv_get_more_call_duration:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logDebug(TAG, "setting page onCreate");

		// The page code, contacts and edit flag are read before super.onCreate so they are set
		// when the base class starts up.
		settingPage = getIntent().getIntExtra(PARAM_SETTING_PAGE, 0);
		settingPages = (ArrayList<Contact>) getIntent().getSerializableExtra(
				PARAM_SETTING_CONTACTS);

		editReceive = getIntent().getBooleanExtra(PARAM_SETTING_EDIT_RECEIVE, false);
		appCore = UCore.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back leaves search mode and is consumed, so the page stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
			// 退出搜索模式
			exitInviteSearch();
			return true;
		}

		// With editable receivers, the delete key may remove the last tag; removeLastInviteTag decides
		// whether it does.
		if (keyCode == KeyEvent.KEYCODE_DEL && editReceive) {
			removeLastInviteTag();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the contact-count hint on page 24 each time the page returns to the
		// foreground.
		if (settingPage == 24) {
			updateInviteHint();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves sound toggles whenever the page stops, including when the app goes to the
		// background; on pages other than 14 nothing is written.
		saveSoundSettings(settingPage);
	}

}
