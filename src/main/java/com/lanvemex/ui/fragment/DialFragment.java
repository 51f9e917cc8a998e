/*
 * Drives the dial tab: keypad presses build a number in a buffer shown in a title label, and each
 * change to that label starts a background search whose result swaps the list between the full
 * call log and search matches. A gesture overlay over the keypad matches drawn shapes against a
 * gesture library loaded from a file in app storage; strong matches dial at once, weaker ones show
 * a confirm bar. Long presses on digit keys dial quick-dial slots, and long presses on list rows
 * open an action dialog. Events from the core event bus refresh the call log, gesture library,
 * photo and safe-call button, and all dialing funnels through callNumber.
 */
package com.lanvemex.ui.fragment;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlero.voice.VoiceEngine;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.model.ContactGesture;
import com.lanvemex.data.model.QuickDialEntry;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.GestureDataManager;
import com.lanvemex.data.QuickDialManager;
import com.lanvemex.data.ContactManager;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.PhoneLocation;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CallRequestConfig;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.ShareType;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.ContactOperator;
import com.lanvemex.core.UCore;
import com.lanvemex.common.NumberOperatorUtils;
import com.lanvemex.model.TaskType;
import com.lanvemex.ui.activity.CallActivity;
import com.lanvemex.ui.activity.CallLogInfoActivity;
import com.lanvemex.ui.activity.ContactInfoActivity;
import com.lanvemex.ui.activity.MainActivity;
import com.lanvemex.ui.activity.PermissionResolveActivity;
import com.lanvemex.ui.adapter.CallLogAdapter2;
import com.lanvemex.ui.view.TabBarView;
import com.lanvemex.ui.view.drageview.DragDelListView;
import com.lanvemex.ui.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 标签功能碎片模块
 */
public class DialFragment extends TabPageFragment implements View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = "DialFragment";

	/**
	 * Holds the typed digits; it is the source for dialing, and tvShowNum only mirrors it, so
	 * every edit updates both.
	 */
	private StringBuffer sbNumber = new StringBuffer();

	private TextView tvShowNum, tvArea;
	private ImageView iv_del, ivPaste, iv_call;
	private LinearLayout llSafeCallBtn;
	DragDelListView listView;
	private CallLogAdapter2 calllogAdapter;

	private View includeCalllogResolve, includeAddContact,
			viewDialTitle;
	private ContactManager contactManager;
	private List<CallLog2> allCalllogs;
	/**
	 * 手势库相关
	 */
	private GestureLibrary gestureLibrary;
	private RelativeLayout iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7, iv_8,
			iv_9, iv_star, iv_0, iv_pound;
	GestureOverlayView gestureOverlay;

	private Gesture gesturedial;
	LinearLayout llShade;
	private LinearLayout llBottom;
	/**
	 * Touch-down point of the current gesture stroke, compared against later points to tell a tap
	 * from a drawn shape.
	 */
	private int startX = 0;
	private int startY = 0;
	private GestureDataManager gesDialManager;
	private TextView tvCancleDial, tvDial;
	/**
	 * Result of the last gesture library load; the gesture code leaves dialing alone while it is
	 * false.
	 */
	private boolean isLoaded;
	/**
	 * Number waiting to be dialed from the gesture confirm bar; set by a mid-score match or by
	 * callFirstGesture.
	 */
	private String phone;
	/**
	 * Contact paired with phone; the confirm bar dials only when this is non-null and phone is
	 * non-empty.
	 */
	private Contact gestureContact;
	private RelativeLayout rlCalllogGuide;
	private RelativeLayout callLogGuide;
	private ViewStub viewStubCalllogGuide;
	private QuickDialManager quickDialManager;
	private SearchAsyncTask searchAsyncTask;
	private CallLogAdapter2 searchLogAdapter;
	/**
	 * Cached operator label for the typed prefix; reset to empty when the input is cleared, and
	 * reused for numbers of seven or more digits.
	 */
	private String mOperation;
	/**
	 * Row last long-pressed in the list; the dialog's click handlers in onClick read it after the
	 * dialog opens.
	 */
	CallLog2 longSelectedLog;
	private CustomDialog infoDialog;

	MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These managers are fetched before the gesture library loads, because the gesture and
		// dial handlers use them as soon as the user touches the screen.
		contactManager = ContactManager.getInstance();
		gesDialManager = GestureDataManager.getInstance();
		quickDialManager = QuickDialManager.getInstance();
		getGestureLibray();

		// Posts event 235 with no argument to the core bus; handleUIEvent receives the replies
		// that carry the call-log list.
		UCore.getInstance().postEvent(235, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-checks the clipboard, the guide and the title view, since the clipboard
		// or the preferences may have changed while the fragment was paused.
		checkClipBoard();
		showCalllogGuide();
		refreshDialView(tvShowNum.getText().toString());
		// Side dragging is allowed only when the gesture overlay is not showing and no list row is
		// swiped open, and only while this fragment is the current tab.
		if(mainActivity.getCurrentFragment() instanceof DialFragment){
			mainActivity.setDragSlide(gestureOverlay.getVisibility()!=View.VISIBLE&&listView.isNoItemOpened());
		}
		refreshSafecallBtnSatus();
	}

	/**
	 * 刷新安全拨打电话按钮状态
	 */
	private void refreshSafecallBtnSatus() {
		// The safe-call button replaces the normal call button only when all three preference
		// checks pass; otherwise the normal button shows.
		if(Prefs.isSafeCallEnabled() && Prefs.isSafeCallOpen() && Prefs.isSafeCallSupported()){
			llSafeCallBtn.setVisibility(View.VISIBLE);
			iv_call.setVisibility(View.GONE);
		}else{
			iv_call.setVisibility(View.VISIBLE);
			llSafeCallBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSubPageResume() {
		showCalllogGuide();
		refreshSafecallBtnSatus();
	}

	@Override
	public void onSubPagePause() {
		// Closes any swiped-open row so it is not left open when the sub-page comes back; onPause
		// and onDestroy do the same.
		if (listView != null) {
			listView.closeOpenedItem();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listView != null) {
			listView.closeOpenedItem();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			listView.closeOpenedItem();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment also hides the dialpad, which plays the hide animation and switches
		// the tab icon back.
		if (hidden) {
			showDialpad(false);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_dialpad;
	}

	@Override
	protected void initSubView(View v) {
		// The host must be a MainActivity; the cast fails otherwise, and later code calls its
		// navigation and drag methods directly.
		mainActivity = (MainActivity) getActivity();
		iv_1 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_1);
		iv_2 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_2);
		iv_3 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_3);
		iv_4 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_4);
		iv_5 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_5);
		iv_6 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_6);
		iv_7 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_7);
		iv_8 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_8);
		iv_9 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_9);
		iv_star = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_star);
		iv_0 = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_0);
		iv_pound = (RelativeLayout) v.findViewById(R.id.dialpadactivity_key_pound);
		ivPaste = (ImageView) v.findViewById(R.id.dialpadactivity_key_add_contact);
		iv_call = (ImageView) v.findViewById(R.id.dialpadactivity_key_call_out);
		llSafeCallBtn = (LinearLayout) v.findViewById(R.id.ll_safecall_btn);
		iv_del = (ImageView) v.findViewById(R.id.dialpadactivity_key_delete);
		tvArea = (TextView) v.findViewById(R.id.tv_dialpad_number_area);

		listView = (DragDelListView) v
				.findViewById(R.id.dialpadactivity_listview);
		listView.setOnSwipeListener(swipeListener);
		// Two adapters are kept: calllogAdapter for the full call log and searchLogAdapter for
		// search matches; the list swaps between them in showSearchData.
		searchLogAdapter = new CallLogAdapter2(activity,
				null, 0);
		calllogAdapter = new CallLogAdapter2(activity, null, 0);
		listView.setAdapter(calllogAdapter);
		gestureOverlay = (GestureOverlayView) v
				.findViewById(R.id.gestureoverlay_view);
		// Stroke width comes from a dimension resource, so it scales with screen density.
		gestureOverlay.setGestureStrokeWidth(UApplication.getInstance()
				.getResources().getDimension(R.dimen.gestureStrokeWidth));
		gestureOverlay.addOnGestureListener(new GesturesListener());
		gestureOverlay
				.addOnGesturePerformedListener(gesturesPerformedListener);
		llShade = (LinearLayout) v.findViewById(R.id.dialpadactivity_dial_shade);
		llBottom = (LinearLayout) v.findViewById(R.id.ll_dialpad_bottom);
		tvCancleDial = (TextView) v.findViewById(R.id.tv_dialpad_cancle);
		tvDial = (TextView) v.findViewById(R.id.tv_dialpad_gesturecall);

		includeCalllogResolve = v
				.findViewById(R.id.include_dialpadactivity_calllog_none);
		includeAddContact = v
				.findViewById(R.id.include_dialpad_add_contact);
		v.findViewById(R.id.btn_calllog_resolve).setOnClickListener(this);
		v.findViewById(R.id.rl_dialpad_create_contact).setOnClickListener(this);
		v.findViewById(R.id.rl_dialpad_add_to_exist_contact).setOnClickListener(this);

		// initTitle must run before setListener, because setListener attaches the text watcher to
		// tvShowNum, which initTitle creates. initTitle also reassigns tvArea to the label inside
		// the title view.
		initAnim();
		initTitle();
		setListener();
		viewStubCalllogGuide = (ViewStub) v.findViewById(R.id.viewstub_calllog_guide);

	}

	private void showCalllogGuide() {
		// The guide appears only when the list has at least four entries and the preference still
		// allows it; it anchors to position 1, the second row.
		if(calllogAdapter!=null&&calllogAdapter.getCount()>=4&&listView!=null&&Prefs.isShowCalllogGuide()){
			View view = getViewByPosition(1, listView);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int left = location[0];
			// Subtracts the status bar height because the window location includes it while the
			// guide is laid out below it.
			int top = location[1] - CommonUtil.getStatusBarHeight(mainActivity);
			if(left<0)
				left = 0;
			// A row whose top is at or above zero after that adjustment is not in view, so the
			// guide is skipped.
			if(top > 0)
				setPosition(left, top);
		}

	}

	public View getViewByPosition(int pos, DragDelListView listView) {
		// Visible positions return the on-screen child; other positions get a fresh view from the
		// adapter that is not part of the list. Example: first visible 3 with 5 children covers
		// 3..7, so pos 4 is child 1 and pos 1 comes from the adapter.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * 设置引导界面位置
	 * @param left item left起距离
	 * @param top item top起距离
	 */
	private void setPosition(int left, int top) {
		// A ViewStub can be inflated only once, so this inflates only while the guide has not been
		// found yet; afterwards the inflated views are looked up by id.
		if(rlCalllogGuide==null){
			viewStubCalllogGuide.inflate();
		}
		rlCalllogGuide = (RelativeLayout) getView().findViewById(R.id.rl_dialllog_guide);
		callLogGuide = (RelativeLayout) getView().findViewById(R.id.rl_calllog_guide);
		rlCalllogGuide.setOnClickListener(this);
		getView().findViewById(R.id.iv_calllog_guide_close).setOnClickListener(this);

		rlCalllogGuide.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callLogGuide.getLayoutParams();
		ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
		// Shifts the guide 4dp below the row's top. Example: left 0 and top 300 give margins left
		// 0 and top 300 plus 4dp converted to pixels.
		marginLayoutParams.setMargins(left, top+CommonUtil.dpToPx(mainActivity, 4),
				marginLayoutParams.width + left, marginLayoutParams.height + top);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
		callLogGuide.setLayoutParams(layoutParams);

	}

	/**
	 * 显示国际通话提示框
	 */
	private void showInternationCallDialog() {
		// The confirm dialog is shown only while the preference reports that the tip has not been
		// shown.
		if (!Prefs.isInternationalCallTipShown()) {
			CustomDialog.showConfirmDialog(getActivity(),
					getString(R.string.dec_international_1),
					getString(R.string.dec_international_2),
					getString(R.string.look_dec), new Runnable() {
						@Override
						public void run() {
						}
					}, new Runnable() {
						@Override
						public void run() {
						}
					}, false);
		}
	}

	private void initTitle() {
		// The title view is added to layoutTitle from the base class; its number label stays
		// hidden until refreshDialView sees a non-empty number.
		viewDialTitle = View.inflate(activity, R.layout.layout_dialpad_custom_title, null);
		layoutTitle.addView(viewDialTitle);
		tvShowNum = (TextView) viewDialTitle.findViewById(R.id.tv_dialpad_dial_number);
		tvArea = (TextView) viewDialTitle.findViewById(R.id.tv_dialpad_number_area);

		tvActivityTitle.setText(R.string.dialpad_calllog_title);
		ivLeftBtn.setOnClickListener(this);
		showMyPhoto();
	}

	private void initAnim() {
		// The show animation slides the overlay from one full height below its place up to it; the
		// hide animation slides it back down. Both last 300 ms.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnim.setDuration(300);
		showAnim.setDuration(300);

		showAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			// showDialpad makes the overlay visible before the slide-up starts, so it can animate.
			// It is set visible again when the slide-up finishes.
			@Override
			public void onAnimationEnd(Animation animation) {
				gestureOverlay.setVisibility(View.VISIBLE);}
		});
		hideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding to GONE only after the slide finishes lets the overlay stay drawn while
				// it moves down.
				gestureOverlay.setVisibility(View.GONE);

			}
		});
	}

	public void setListener() {
		iv_0.setOnClickListener(this);
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
		iv_7.setOnClickListener(this);
		iv_8.setOnClickListener(this);
		iv_9.setOnClickListener(this);
		iv_star.setOnClickListener(this);
		iv_pound.setOnClickListener(this);

		ivPaste.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		llSafeCallBtn.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		tvCancleDial.setOnClickListener(this);
		tvDial.setOnClickListener(this);

		// Only digits and delete get long-press handlers; star and pound do not, so long presses
		// on them fall back to normal clicks.
		iv_0.setOnLongClickListener(this);
		iv_1.setOnLongClickListener(this);
		iv_2.setOnLongClickListener(this);
		iv_3.setOnLongClickListener(this);
		iv_4.setOnLongClickListener(this);
		iv_5.setOnLongClickListener(this);
		iv_6.setOnLongClickListener(this);
		iv_7.setOnLongClickListener(this);
		iv_8.setOnLongClickListener(this);
		iv_9.setOnLongClickListener(this);
		iv_del.setOnLongClickListener(this);

		listView.setOnScrollListener(calllogScrollListener);
		// The adapter sends row button clicks, such as the delete button, back to onClick here.
		calllogAdapter.setItemClickListener(this);
		listView.setOnItemClickListener(calllogItemClickListener);
		listView.setOnItemLongClickListener(calllogItemLongClickListener);

		// Each text change, including the setText calls in this class, runs searchCallLog through
		// this watcher.
		tvShowNum.addTextChangedListener(dialTextWatcher);
	}

	DragDelListView.SwipeListener swipeListener = new DragDelListView.SwipeListener() {

		@Override
		public void onSwipeStart(int scrollState) {

		}
	};

	/** *********************************** 拨号盘相关 ************************************ */

	private Animation showAnim;

	private Animation hideAnim;

	/**
	 * 设置点击的键
	 */
	private void setPressedKey(String key) {
		// Plays the key tone for the first character and a short vibration before appending, then
		// mirrors the buffer to the label.
		VoiceEngine.getInstance(mainActivity).playKeyTone(key.charAt(0));
		VoiceEngine.getInstance(mainActivity).dialVibrator(false);
		sbNumber.append(key);
		String dialNumber = sbNumber.toString();

		tvShowNum.setText(dialNumber);
		refreshDialView(dialNumber);
	}

	/**
	 * 删除一个数字
	 */
	private void deleteNumber() {
		// Does nothing on an empty buffer, so a delete press with no digits is harmless.
		if (sbNumber.length() > 0) {
			sbNumber.deleteCharAt(sbNumber.length() - 1);
			tvShowNum.setText(sbNumber);
			refreshDialView(sbNumber.toString());
		}
	}

	/**
	 * 清空号码
	 */
	public void clearNumber() {
		// Clearing the label fires the watcher with an empty key, which makes showSearchData
		// restore the full call log.
		tvShowNum.setText("");
		sbNumber.delete(0, sbNumber.length());
		refreshDialView(tvShowNum.getText().toString());
	}

	/**
	 * 粘贴号码
	 */
	private void pasteNumber() {
		// Replaces the whole input with the clipboard number and stores it under a preference key
		// before showing it.
		String clip = CommonUtil.getClipboardNumber();
		Prefs.saveString("last_clip_number", clip);
		sbNumber.delete(0, sbNumber.length());
		sbNumber.append(clip);
		String dialNumber = sbNumber.toString();
		tvShowNum.setText(dialNumber);
		refreshDialView(dialNumber);
	}

	/**
	 * 检查粘贴板上是否可用
	 */
	public void checkClipBoard() {
		// The paste button shows only when the clipboard holds a new number and nothing has been
		// typed; otherwise it is invisible but still takes up space.
		if (CommonUtil.hasNewClipboardNumber() && TextUtils.isEmpty(tvShowNum.getText())) {
			ivPaste.setVisibility(View.VISIBLE);
			ivPaste
					.setBackgroundResource(R.drawable.btn_clipboard);
		} else {
			ivPaste.setVisibility(View.INVISIBLE);
		}
	}

	/************************** 手势相关 **************************************************************/

	/** 记录Gesture文件存储目录 */
	private File mStoreFile = null;

	/** 获取手势库 */
	private void getGestureLibray() {
		// The file is a file named gesture in the app storage directory; the path and library
		// object are built once, but load runs on every call, so event 404 reloads changed
		// gestures.
		if (null == mStoreFile) {
			String path = CommonUtil.getStorageDir();
			mStoreFile = new File(path, "gesture");
		}
		if (null == gestureLibrary) {
			gestureLibrary = GestureLibraries.fromFile(mStoreFile);
		}
		isLoaded = gestureLibrary.load();
	}

	/**
	 * Tracks whether the dialpad is meant to be shown; showDialpad sets it before the hide
	 * animation ends.
	 */
	boolean isShowDialpad = false;

	/**
	 * 是否展示手势列表
	 *
	 * @param isShow
	 *            是否展示
	 */
	private void isShowGesture(boolean isShow) {
		// Hiding also brings back the navigation bar and hides the confirm bar through
		// isShowTab(true); showing leaves the tabs as they are.
		if (isShow) {
			gestureOverlay.setGestureVisible(true);
			llShade.setVisibility(View.VISIBLE);
		} else {
			gestureOverlay.setGestureVisible(false);
			llShade.setVisibility(View.INVISIBLE);
			isShowTab(true);
		}
	}

	/**
	 * 获取手势第一个号码
	 */
	private void callFirstGesture() {
		// Fallback for weak or unnamed matches: takes the first stored gesture entry. phone is
		// assigned before the checks, but the contact and the label change only when the contact
		// exists and the number is non-empty.
		if (gesDialManager.getGestures() != null
				&& gesDialManager.getGestures().size() > 0) {
			ContactGesture gesturesDialEntry = gesDialManager
					.getGestures().get(0);
			if (gesturesDialEntry != null) {
				Contact contact = gesturesDialEntry
						.getContact();
				phone = gesturesDialEntry.getNumber();
				if (contact != null && !TextUtils.isEmpty(phone)) {
					gestureContact = contact;
					tvDial.setText(getString(R.string.dialpad_call)
							+ contact.getDisplayName());
				}
			}
		}
	}

	private AbsListView.OnScrollListener calllogScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

		}
	};
	private AdapterView.OnItemClickListener calllogItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			// Tapping a row opens its detail page with the item from whichever adapter the list
			// currently shows, full log or search results.
			CallLogInfoActivity.launch(mainActivity, (CallLog2) listView.getAdapter()
					.getItem(position), 0);
		}
	};
	private AdapterView.OnItemLongClickListener calllogItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
			// Bounds-checks the position against the current adapter before reading the item, so a
			// stale position opens no dialog.
			if (listView.getAdapter() != null && listView.getAdapter().getCount() > position) {
				longSelectedLog = (CallLog2) listView.getAdapter().getItem(position);
				if (longSelectedLog != null) {
					showCalllogInfoDialog();
				}
			}
			// Returning true consumes the long press, so the row's normal click does not also
			// fire.
			return true;
		}
	};
	private TextWatcher dialTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			searchCallLog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private class GesturesListener implements GestureOverlayView.OnGestureListener {

		@Override
		public void onGestureStarted(GestureOverlayView overlay,
                                     MotionEvent event) {
			// The stroke is hidden at first; onGesture shows it only after the finger moves far
			// enough.
			startX = (int) event.getX();
			startY = (int) event.getY();
			gestureOverlay.setGestureVisible(false);
		}

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
			int endX = (int) event.getX();
			int endY = (int) event.getY();

			// Movement under 30 px on both axes counts as a tap. Example: start (100,100) and end
			// (120,110) hides the stroke; end (140,100) moves 40 px and may show it.
			if (Math.abs(endX - startX) < 30 && Math.abs(endY - startY) < 30) {
				isShowGesture(false);
			} else {
				// A drawn stroke is shown only if gesture dialing is on, the library loaded and it
				// has at least one entry.
				if (Prefs.isGestureDialEnabled() && isLoaded
						&& !gestureLibrary.getGestureEntries().isEmpty()) {
					isShowGesture(true);
				} else {
					isShowGesture(false);
				}
			}
		}

		@Override
		public void onGestureEnded(GestureOverlayView overlay,
                                   MotionEvent event) {
			// Nothing happens when gesture dialing is off; otherwise short strokes, failed loads
			// and empty predictions just hide the overlay.
			if(Prefs.isGestureDialEnabled()){
				if (!isLoaded) {
					isShowGesture(false);
				} else {
					gesturedial = overlay.getGesture();
					// Strokes shorter than 120 px in total length are ignored as accidental.
					if (gesturedial.getLength() < 120.0f) {
						isShowGesture(false);
					} else {
						ArrayList<Prediction> predictions = gestureLibrary
								.recognize(gesturedial);
						if (!predictions.isEmpty()
								&& !gestureLibrary.getGestureEntries().isEmpty()) {
							Prediction prediction = predictions.get(0);
							// Scores below 2.0 fall to the else branch and offer the first stored
							// gesture instead. Example: 1.5 shows the confirm bar with the first
							// entry, 2.5 confirms the named match, 3.5 dials the named match at
							// once.
							if (prediction != null && !(prediction.score < 2.0)) {
								String nameString = prediction.name;
								// A match with an empty name cannot be looked up, so it also falls
								// back to the first stored gesture.
								if (TextUtils.isEmpty(nameString)) {
									isShowTab(false);
									isShowGesture(true);
									callFirstGesture();
								} else {
									ContactGesture contactGesture = GestureDataManager
											.getInstance().findByName(nameString);
									// A name with no stored entry leaves the overlay and tabs as
									// they were.
									if (contactGesture != null) {
										String phone = contactGesture
												.getNumber();
										Contact contact = contactGesture
												.getContact();
										if (TextUtils.isEmpty(phone)) {
											isShowTab(true);
										} else {
											gestureContact = contact;
											DialFragment.this.phone = phone;
											// Scores from 2.0 to 3.0 need the user to confirm on
											// the bar; the bar label shows the contact's name.
											if (prediction.score <= 3.0) {
												isShowTab(false);
												isShowGesture(true);
												tvDial.setText(getString(R.string.dialpad_call)
														+ gestureContact.getDisplayName());

											} else if (prediction.score > 3.0) {
												callNumber(DialFragment.this.phone, gestureContact);
												isShowGesture(false);

											}
										}
									}
								}
							} else {
								isShowTab(false);
								isShowGesture(true);
								callFirstGesture();
							}
						} else {
							isShowGesture(false);
						}
					}
				}
			}
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay,
                                       MotionEvent event) {
			// A cancelled stroke only hides the shade; the tab state is left unchanged.
			llShade.setVisibility(View.INVISIBLE);
		}
	}

	GestureOverlayView.OnGesturePerformedListener gesturesPerformedListener = new GestureOverlayView.OnGesturePerformedListener() {

		@Override
		public void onGesturePerformed(GestureOverlayView overlay,
                                       Gesture gesture) {

		}
	};

	public boolean isShowDialpad() {
		return isShowDialpad;
	}

	/**
	 * 设置是否显示拨号盘
	 *
	 */
	public void showDialpad(boolean isShow) {
		// Updates the tab icon first so it matches the new state even when the overlay is not
		// built yet.
		TabBarView tabBarView = mainActivity.getNavigationBar();
		if(tabBarView!=null){
			tabBarView.setDialTabIcon(isShow ? R.drawable.tabbar_selector_dialpad : R.drawable.tabbar_selector_show_keyboard);
		}
		isShowDialpad = isShow;
		if(gestureOverlay!=null){
			// The overlay becomes visible before the show animation so the animation is drawn; on
			// hide it stays visible until hideAnim's end listener sets it to GONE.
			if(isShow)
				gestureOverlay.setVisibility(View.VISIBLE);
			gestureOverlay.startAnimation(isShow ? showAnim : hideAnim);
		}
		// Drag-to-slide uses the new dialpad state, not the overlay visibility, which lags behind
		// on hide until the animation ends.
		mainActivity.setDragSlide(!isShowDialpad&&listView.isNoItemOpened());
	}

	final void isShowTab(boolean action) {
		// true hides the gesture confirm bar and shows the navigation bar; false shows the bar and
		// hides navigation, so the two never show together.
		llBottom.setVisibility(action ? View.GONE : View.VISIBLE);
		mainActivity.setNavigationBarVisible(action);
	}

	/**
	 * 根据号码搜索通话记录
	 */
	public void searchCallLog() {
		// Searches using the label text, not sbNumber, so pasted or recalled numbers are searched
		// too.
		String number = tvShowNum.getText().toString();
		if (searchAsyncTask != null) {
			// Cancelling the previous task means an AsyncTask's onPostExecute does not run for it,
			// so a slow earlier search cannot overwrite newer results.
			searchAsyncTask.cancel(true);
		}
		searchAsyncTask = new SearchAsyncTask();
		searchAsyncTask.execute(number);
	}

	private void refreshDialView(String number) {
		// Both the delete key and the title number view are hidden on an empty number and shown
		// otherwise.
		if (TextUtils.isEmpty(number)) {
			iv_del.setVisibility(View.INVISIBLE);
			viewDialTitle.setVisibility(View.GONE);
		} else {
			iv_del.setVisibility(View.VISIBLE);
			viewDialTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks the area label by length and prefix. Example: "138" uses operator lookup on "138";
	 * "1381234" looks up the location of all seven digits and appends the cached operator;
	 * "0101234" and short numbers not starting with 1 go to getAraeByNumber.
	 */
	private void queryNumberArea(String number) {

		// Fewer than three characters clear the area label.
		if (number.length() < 3) {
			tvArea.setText("");
		} else if (number.length() >= 3 && number.length() < 7) {
			String prefix = number.substring(0, 3);
			// Numbers starting with 95013 get a fixed label before any other lookup.
			if (number.startsWith("95013")) {
				tvArea.setText("呼应号");
			} else if (number.startsWith("1")) {
				mOperation = NumberOperatorUtils
						.getOperator(prefix);
				// An empty operator or one containing "null" shows the local-number label instead.
				if (TextUtils.isEmpty(mOperation)
						|| mOperation.contains("null") == true) {
					tvArea.setText("本地号码");
				} else {
					tvArea.setText("中国" + mOperation);
				}
			} else {
				getAraeByNumber(number);
			}
		} else {
			if (number.startsWith("95013")) {
				tvArea.setText("呼应号");
			} else if (number.startsWith("0")) {
				getAraeByNumber(number);
			} else {
				String prefix = number.substring(0, 7);
				// For long numbers the operator is looked up only when nothing is cached, so the
				// value found while the number was shorter is reused.
				if (TextUtils.isEmpty(mOperation)) {
					mOperation = NumberOperatorUtils.getOperator(number
							.substring(0, 3));
				}
				String areaCode = PhoneLocation.getInstance()
						.getLocation(prefix);
				// An empty result, the unknown marker or "null" falls back to the local-number
				// label; otherwise the operator is appended when known.
				if (TextUtils.isEmpty(areaCode) || areaCode.equals("未知")
						|| areaCode.contains("null") == true) {
					tvArea.setText("本地号码");
				} else {
					if (TextUtils.isEmpty(mOperation)
							|| mOperation.contains("null") == true) {
						tvArea.setText(areaCode);
					} else {

						tvArea.setText(areaCode + mOperation);
					}
				}
			}
		}
	}

	private void getAraeByNumber(String number) {
		String areaCode = null;
		// Both branches run the same location lookup on the full number.
		if (number.startsWith("00")) {
			areaCode = PhoneLocation.getInstance()
					.getLocation(number);
		} else {
			areaCode = PhoneLocation.getInstance()
					.getLocation(number);
		}
		// An empty result or one containing "null" shows the local-number label.
		if (TextUtils.isEmpty(areaCode) || areaCode.contains("null") == true) {
			tvArea.setText("本地号码");
		} else {
			tvArea.setText(areaCode);
		}
	}

	/**
	 * 拨打电话
	 *
	 */
	final void callNumber(String number, Contact contact) {
		// The whole call is skipped when the login check fails, so the typed number stays.
		if (CommonUtil.checkLogin(mainActivity)) {
			// Clearing the label first fires the watcher with an empty key, restoring the full log
			// before the call screen opens.
			tvShowNum.setText("");
			// This code shows the version name in a dialog instead of dialing.
			if (number.equals("*#06#")) {
				CustomDialog.showMessage(mainActivity, getString(R.string.version_info_title),
						AppInfo.getVersionName());
				clearNumber();
			} else {
				if (TextUtils.isEmpty(number)) {
					// An empty number, for example from a quick-dial slot with no phone, shows an
					// error instead of dialing.
					CustomDialog.showMessage(mainActivity, getString(R.string.call_fail_title),
							getString(R.string.alert_null_number));
					clearNumber();
				} else {
					AppUtils2.onEvent(mainActivity, "拨号盘直接拨号");
					// Saving the number lets the call button recall it later when the input is
					// empty.
					Prefs.setLastDialNumber(number);
					CallActivity.tryStartCall(mainActivity, contact, number);
					clearNumber();
				}
			}
		}
	}

	private void makeCall() {
		// Dials the typed buffer with any matching contact; findAnyContact may give null, and
		// callNumber passes that on to the call screen.
		String number = sbNumber.toString();
		Contact contact = contactManager.findAnyContact(number);
		callNumber(number, contact);
	}

	/** *********************************** 通话记录相关 ************************************ */

	public void refreshAllCallLogs(boolean isNewChange) {
		// true replaces the adapter items with allCalllogs; false only redraws the current items.
		if (calllogAdapter == null) {
			calllogAdapter = new CallLogAdapter2(mainActivity, null, 0);
		}
		if(isNewChange)
			calllogAdapter.setItems(allCalllogs);
		else
			calllogAdapter.notifyDataSetChanged();
		refreshPermissionView();
	}

	private void refreshPermissionView() {
		// The permission panel shows only while the full log is in the list and that log is null
		// or empty; search results hide it.
		if (listView.getAdapter() == calllogAdapter
				&& (allCalllogs == null || allCalllogs.size() == 0)) {
			includeCalllogResolve.setVisibility(View.VISIBLE);

		} else {
			includeCalllogResolve.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			if(mainActivity!=null)
				mainActivity.openDrawer();
			break;
		case R.id.dialpadactivity_key_1:
			setPressedKey("1");
			break;
		case R.id.dialpadactivity_key_2:
			setPressedKey("2");
			break;
		case R.id.dialpadactivity_key_3:
			setPressedKey("3");
			break;
		case R.id.dialpadactivity_key_4:
			setPressedKey("4");
			break;
		case R.id.dialpadactivity_key_5:
			setPressedKey("5");
			break;
		case R.id.dialpadactivity_key_6:
			setPressedKey("6");
			break;
		case R.id.dialpadactivity_key_7:
			setPressedKey("7");
			break;
		case R.id.dialpadactivity_key_8:
			setPressedKey("8");
			break;
		case R.id.dialpadactivity_key_9:
			setPressedKey("9");
			break;
		case R.id.dialpadactivity_key_star:
			setPressedKey("*");
			break;
		case R.id.dialpadactivity_key_0:
			setPressedKey("0");
			break;
		case R.id.dialpadactivity_key_pound:
			setPressedKey("#");
			break;
		case R.id.dialpadactivity_key_add_contact:
			pasteNumber();
			break;
		case R.id.dialpadactivity_key_call_out:
			// First tap with empty input recalls the last dialed number without calling; second
			// tap dials it. With no saved number, makeCall runs on an empty buffer and shows the
			// empty-number error.
			if (TextUtils.isEmpty(sbNumber.toString())) {
				sbNumber.append(Prefs.getLastDialNumber());
				if (TextUtils.isEmpty(sbNumber) == false) {
					tvShowNum.setText(sbNumber.toString());
					refreshDialView(sbNumber.toString());
				} else {
					makeCall();
				}
			} else {
				makeCall();
			}
			break;
		case R.id.ll_safecall_btn:
			safeCallBtn();
			break;
		case R.id.dialpadactivity_key_delete:
			deleteNumber();
			break;
		case R.id.tv_dialpad_cancle:
			isShowGesture(false);
			break;
		case R.id.tv_dialpad_gesturecall:
			// Brings the navigation bar back and hides the confirm bar before dialing.
			isShowTab(true);
			// The stored match is dialed only if the library is loaded and not empty and the
			// gesture has a number. The overlay is hidden either way.
			if (isLoaded && gestureLibrary.getGestureEntries().isEmpty() == false
					&& gestureContact != null
					&& !TextUtils.isEmpty(phone)) {
				callNumber(phone, gestureContact);
			}
			isShowGesture(false);
			break;
		case R.id.rl_dialpad_create_contact:
			// Uses the label text as the number for a new contact, with an empty name.
			String str = tvShowNum.getText().toString();
			ContactOperator.createContact(mainActivity, "", str);
			break;
		case R.id.rl_dialpad_add_to_exist_contact:
            String num = tvShowNum.getText().toString();
            ContactOperator.addToExistContact(mainActivity, "", num);
            break;
            case R.id.iv_calllog_guide_close:
			case R.id.rl_dialllog_guide:
				// Closing the guide from either view also turns the preference off, so
				// showCalllogGuide will not show it again.
				rlCalllogGuide.setVisibility(View.GONE);
				Prefs.setShowCalllogGuide(false);
				break;
			case R.id.btn_calllog_resolve:
				PermissionResolveActivity.launch(mainActivity, 0);
				break;
			case R.id.rl_delet:
				// The row index is stored as a tag on the delete button by the adapter and read
				// back against calllogAdapter.
				int position = (Integer) v.getTag(R.id.ll_calllog_item_index);
				deleteCallLog((CallLog2) calllogAdapter.getItem(position));
				break;
			case R.id.tv_calllog_operate_info:
				if (longSelectedLog!=null) {
					Contact con = longSelectedLog.getContact();
					if(con==null){
						// Service numbers without a contact get a friend request, sent only with
						// network; without network the handler breaks out and leaves the dialog
						// open.
						if(CommonUtil.isServiceNumber(longSelectedLog.getNumber())){
							if(!Settings2.isNetworkAvailable(mainActivity))
								break;
							ContactHelper.sendAddRequest(longSelectedLog.getNumber(), "");
						}else{
							ContactOperator.addToLocal(longSelectedLog.getNumber(), mainActivity);
						}
					}else{
						if(con.isCallee()){
							ContactInfoActivity.open(mainActivity, con);
						}else{
							ArrayList<String> list = new ArrayList<>();
							list.add(longSelectedLog.getNumber());
                            // The task type is set before sending so the invite flow can tell it
                            // came from the call log.
                            CallRequestConfig.taskType = TaskType.CALLLOG_INFO;
							CommonUtil.sendInviteSms(list, ShareType.TYPE_INVITE);
						}
					}
					dismissInfoDialog();
				}
				break;
			case R.id.tv_calllog_operate_calllog_detail:
				CallLogInfoActivity.launch(mainActivity, longSelectedLog, 0);
				dismissInfoDialog();
				break;
			case R.id.tv_calllog_operate_copy:
				if(longSelectedLog!=null){
					CommonUtil.copyWithToast(mainActivity, longSelectedLog.getNumber());
					checkClipBoard();
					dismissInfoDialog();
				}
				break;
		default:
			break;
		}
	}

	private void safeCallBtn() {
		// With no safe-call number set, the setup flow opens; otherwise the call-button behaviour
		// runs, including recalling the last number on an empty input.
		String num = Prefs.getSafeCallNumber();
		if(TextUtils.isEmpty(num)){
			CommonUtil.showSafeCallSetup(activity);
		}else{
			if (TextUtils.isEmpty(sbNumber.toString())) {
				sbNumber.append(Prefs.getLastDialNumber());
				if (TextUtils.isEmpty(sbNumber) == false) {
					tvShowNum.setText(sbNumber.toString());
					refreshDialView(sbNumber.toString());
				} else {
					makeCall();
				}
			} else {
				makeCall();
			}
		}

	}

	private void deleteCallLog(CallLog2 item) {
		if (item != null) {
			// Deletion is posted to the core bus as event 232 with the item; the list updates
			// later when the bus sends back new data.
			UCore.getInstance().postEvent(232, item);
			if(listView!=null){
				listView.closeOpenedItem();
				// After closing the open row, dragging is re-enabled based only on whether the
				// overlay is visible.
				mainActivity.setDragSlide(gestureOverlay.getVisibility()!=View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Long-pressing digit N dials quick-dial slot N; long-pressing delete clears the whole
		// input.
		switch (v.getId()) {
		case R.id.dialpadactivity_key_1:
			callByNum(1);
			break;
		case R.id.dialpadactivity_key_2:
			callByNum(2);
			break;
		case R.id.dialpadactivity_key_3:
			callByNum(3);
			break;
		case R.id.dialpadactivity_key_4:
			callByNum(4);
			break;
		case R.id.dialpadactivity_key_5:
			callByNum(5);
			break;
		case R.id.dialpadactivity_key_6:
			callByNum(6);
			break;
		case R.id.dialpadactivity_key_7:
			callByNum(7);
			break;
		case R.id.dialpadactivity_key_8:
			callByNum(8);
			break;
		case R.id.dialpadactivity_key_9:
			callByNum(9);
			break;
		case R.id.dialpadactivity_key_0:
			callByNum(0);
			break;
		case R.id.dialpadactivity_key_delete:
			clearNumber();
			break;
		default:
			break;
		}
		// Returning true consumes the press, so the key's click does not also append a digit.
		return true;
	}

	private void callByNum(int num) {
		// Dials only when the slot exists and has a contact; a slot with a contact but no phone
		// leads to the empty-number error in callNumber.
		QuickDialEntry quickDialEntry = quickDialManager.getQuickDial(num);
		if (quickDialEntry != null && quickDialEntry.getContact() != null) {
			AppUtils2.onEvent(getActivity(), "一键拨号");
			callNumber(quickDialEntry.getPhone(), quickDialEntry.getContact());
		}
	}

	@Override
	public boolean onBackKeyDown() {
		// Returns false, so this fragment never consumes the back key.
		return false;
	}

	@Override
	public void handleUIEvent(Object sender, int action, Object arg) {
		switch (action) {
		// A list argument replaces the cached log and reloads the adapter, then re-checks the
		// guide against the new row count; a null argument only redraws existing rows.
		case 236:
			if (arg != null) {
				allCalllogs = (List<CallLog2>) arg;
				refreshAllCallLogs(true);
				showCalllogGuide();
			} else {
				refreshAllCallLogs(false);
			}
			break;
		case 404:
			// Reloads the gesture file so newly saved gestures can be matched.
			getGestureLibray();
			break;
		case 582:
			showMyPhoto();
			break;
		case 613:
		case 621:
			refreshSafecallBtnSatus();
			break;
		default:
			break;
		}
	}

	@Override
	public void registerListener() {
		// Registration with the core bus is what lets handleUIEvent receive events;
		// unregisterListener removes it.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void unregisterListener() {
		UCore.getInstance().removeListener(this);
	}

	/**
	 * Runs the contact search off the main thread; its results and view updates come back on the
	 * main thread in onPostExecute.
	 */
	private class SearchAsyncTask extends AsyncTask<String, Void, List<Object>> {
		private String key;

		@Override
		protected List<Object> doInBackground(String... params) {
			// The key is kept in a field so onPostExecute can pass the same key the search used.
			key = params[0];
			return ContactManager.getInstance().search(key);
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// showSearchData must run first, because the add-contact check below counts the search
			// adapter items it sets.
			showSearchData(key, result);
			refreshPermissionView();
			refreshDialView();
			checkClipBoard();

		}

		private void refreshDialView() {
			// The add-contact panel shows only when text is typed and the search found nothing.
			if (TextUtils.isEmpty(tvShowNum.getText().toString())) {
				includeAddContact.setVisibility(View.GONE);
			} else {
				if (searchLogAdapter != null
						&& searchLogAdapter.getCount() <= 0) {
					includeAddContact.setVisibility(View.VISIBLE);
				} else {
					includeAddContact.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * 检查粘贴板上是否可用
		 */
		public void checkClipBoard() {
			// Same rule as the outer checkClipBoard, run again after each search.
			if (CommonUtil.hasNewClipboardNumber() && TextUtils.isEmpty(tvShowNum.getText())) {
				ivPaste.setVisibility(View.VISIBLE);
				ivPaste
						.setBackgroundResource(R.drawable.btn_clipboard);
			} else {
				ivPaste.setVisibility(View.INVISIBLE);
			}
		}

		private void refreshPermissionView() {
			// Same rule as the outer refreshPermissionView; after a non-empty search the search
			// adapter is in the list, so the panel hides.
			if (listView.getAdapter() == calllogAdapter
					&& (allCalllogs == null || allCalllogs.size() == 0)) {
				includeCalllogResolve.setVisibility(View.VISIBLE);

			} else {
				includeCalllogResolve.setVisibility(View.GONE);
			}
		}

		private void showSearchData(String key, List<Object> result) {
			// An empty key resets the cached operator, clears search caches, restores the full log
			// and re-enables row swiping.
			if (TextUtils.isEmpty(key)) {
				mOperation = "";
				ContactManager.getInstance().clearSearchCaches();
				searchLogAdapter.setSearchResult(null, "");
				listView.setAdapter(calllogAdapter);
				listView.setCanSlide(true);
			} else {
				queryNumberArea(key);
				// Row swiping is turned off while search results are shown.
				listView.setCanSlide(false);
				if (searchLogAdapter == null)
					searchLogAdapter = new CallLogAdapter2(mainActivity, null, 0);
				// The adapter is swapped only when needed, so typing more digits keeps the same
				// list adapter and only updates its results.
				if (listView.getAdapter() != searchLogAdapter) {
					listView.setAdapter(searchLogAdapter);
				}
				searchLogAdapter.setSearchResult(result, key);
			}
		}
	}

	/**
	 * Builds a new dialog on each long press. The action label follows the same contact cases that
	 * onClick handles, so the two must stay in step.
	 */
	public void showCalllogInfoDialog() {
		if (longSelectedLog != null) {
			infoDialog = new CustomDialog(mainActivity, R.layout.dialog_calllog_info);
			final View view = infoDialog.getContentView();
			TextView tvInfo = (TextView) view.findViewById(R.id.tv_calllog_operate_info);
			view.findViewById(R.id.tv_calllog_operate_calllog_detail).setOnClickListener(this);
			view.findViewById(R.id.tv_calllog_operate_copy).setOnClickListener(this);
			ImageView ivphoto = (ImageView) view.findViewById(R.id.iv_calllog_photo);
			TextView tvName = (TextView) view.findViewById(R.id.tv_calllog_name);
			TextView tvNumber = (TextView) view.findViewById(R.id.tv_calllog_number);
			tvInfo.setOnClickListener(this);
			Contact contact = longSelectedLog.getContact();
			// Without a contact the number appears in the name row and the number row is hidden.
			if(contact==null){
				if(CommonUtil.isServiceNumber(longSelectedLog.getNumber())){
					tvInfo.setText(R.string.dialpad_calllog_add_to_friends);
				}else{
					tvInfo.setText(R.string.dialpad_calllog_operate_add_to_local);
				}
				tvName.setText(longSelectedLog.getNumber());
				tvNumber.setVisibility(View.GONE);
			}else{
				Bitmap photo = contact.getAvatar();
				if (photo != null) {
					ivphoto.setImageBitmap(photo);
				}
				String name = contact.getDisplayName();
				String number = longSelectedLog.getNumber();
				if(contact.isCallee()){
					tvInfo.setText(R.string.dialpad_calllog_operate_info);
				}else{
					tvInfo.setText(R.string.dialpad_calllog_operate_invite);
				}
				// When the display name equals the number, only the number row is used.
				if (TextUtils.equals(name, number)) {
					tvName.setVisibility(View.GONE);
					tvNumber.setText(number);
				}else{
					tvName.setText(name);
					tvNumber.setText(number);
				}
			}

			infoDialog.setCanceledOnTouchOutside(true);
			infoDialog.setCancelable(true);
			infoDialog.show();
		}
	}

	/**
	 * Clears the reference so each long press builds a fresh dialog.
	 */
	private void dismissInfoDialog() {
		if (infoDialog != null) {
			if (infoDialog.isShowing()) {
				infoDialog.dismiss();
			}
			infoDialog = null;
		}
	}
}
