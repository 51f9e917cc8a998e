/*
 * Runs the full-screen in-call screen for incoming and outgoing calls, and decides before launch
 * whether a number is dialed directly, through the callback screen, or after a confirmation
 * dialog. tryStartCall and startCall build an intent through launchCallActivity; onCreate reads
 * its extras, sets up the call record, views, timer and proximity sensor, and for outgoing calls
 * dispatches the dial event and arms a 30-second timeout. Core events reach onUiMessage, which
 * routes connect, transfer, redirect and failure to handlers that update callState and the shared
 * callRecord. Hang-up, reject and most failure paths call endCall, guarded by callEnded so the
 * record is published once, after which a follow-up dialog is shown or the activity finishes;
 * onDestroy ends any call still open and releases the timer, wake hold and sensor.
 */
package com.lanvemex.ui.activity;

import static com.garlero.sip.SipConfig.ERROR_MESSAGES;
import static com.garlero.sip.SipConfig.INSUFFICIENT_BALANCE;
import static com.garlero.sip.SipConfig.STATUS_OK;
import static com.lanvemex.common.CommonUtil.checkLogin;
import static com.lanvemex.common.CommonUtil.isMobileNumber;
import static com.lanvemex.common.CommonUtil.isSameNumberWithZero;
import static com.lanvemex.common.CommonUtil.isValidCallNumber;
import static com.lanvemex.common.CommonUtil.playSound;
import static com.lanvemex.common.CommonUtil.setAvatar;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlero.voice.VoiceEngine;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.PhoneLocation;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.ProximityListener;
import com.lanvemex.common.ProximitySensorManager;
import com.lanvemex.common.WakeLockManager;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.data.PhoneFilterManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CallActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Call types and call states share one int space: callState starts as the type value (0 or 1)
	 * and later moves to 2 through 5, so new constants must not reuse these numbers.
	 */
	public static int TYPE_INCOMING = 0, TYPE_OUTGOING = 1, STATE_CONNECTED = 2, STATE_HUNG_UP = 3,
			STATE_TRANSFERRED = 4, STATE_DESTROYED = 5;

	private PhoneFilterManager blacklistManager;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	VoiceEngine voiceEngine;
	UCore eventManager;
	WakeLockManager screenLock;
	PowerManager powerManager;
	private UApplication app;
	/**
	 * keyguardDisabled is true while the keyguard lock is not held disabled by this activity and
	 * false after disableKeyguard; hungUpSmsPending is set only when a transferred outgoing call
	 * later fails, and it feeds isSmsAllowed.
	 */
	private boolean keyguardDisabled, callTransferred, hungUpSmsPending, muted;

	ProximitySensorManager callHelper;

	/**
	 * Checked first in endCall: when true, the free-order dialog is shown instead of the SMS
	 * prompt or finishing.
	 */
	boolean freeOrderPending = false;

	boolean speakerOn;
	private TextView nameText;
	private TextView photoText;
	private TextView statusText;
	private TextView phoneText;
	private TextView addressText;
	private LinearLayout keyboardLayout;
	LinearLayout menuLayout;
	private LinearLayout middleLayout;

	private View touchView, overlayView;
	View blackView;
	private TextView middleEndButton, middleAnswerButton, endCallButton;
	private ImageView muteButton, speakerButton, contactsMenuButton,
			dialpadMenuButton, showDialpadButton;

	/**
	 * durationSeconds counts ticks of the per-second timer task and starts at 0 in onCreate;
	 * callState holds a TYPE_ or STATE_ value.
	 */
	int callState, durationSeconds;
	private int callType;
	private boolean callEnded = false; // 是否已经挂断
	/** 是否已经重定向 */
	private boolean redirected = false;
	private String location; // 归属地
	private String redirectNumber = "";
	/**
	 * One Timer and one TimerTask are created in onCreate; the task is scheduled by
	 * startDurationTimer, then cancelled and nulled by endCall and onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Record of this call, filled in onCreate, typed 1 for outgoing, 2 for incoming and 3 for an
	 * unanswered incoming failure, given its duration in endCall and published with event 233.
	 */
	private CallLog2 callRecord;
	private String displayName;
	/**
	 * Number being called, read from the intent and shortened in onCreate when it carries the
	 * 15-character prefixed form.
	 */
	String number, lastNumber;
	Contact contact;

	/**
	 * Requests tips with key "gjdx" and request code 11; the reply arrives at networkListener, the
	 * same callback given the code-13 request from requestCallRecord.
	 */
	final void sendCancelRequest() {
		ApiClient.getInstance().getTips("gjdx", networkListener, 11);
	}

	/**
	 * Posted by startTimeout and removed on connect, transfer, failure and destroy, so it runs
	 * only when none of these came within the delay.
	 */
	private Runnable timeoutRunnable;
	private View.OnTouchListener touchListener = new ScreenTouchListener(this);

	/**
	 * Given to ProximitySensorManager in onCreate; that manager is started there and stopped by
	 * endCall, the failure path and onDestroy.
	 */
	private ProximityListener callHelperListener = new com.lanvemex.ui.activity.ProximityListener(this);
	protected ResultCallback networkListener = new InviteResultCallback(this);

	/**
	 * Launches the call screen as TYPE_INCOMING with the application context, skipping null or
	 * empty numbers; unlike tryStartCall, no network, login or callback checks are made.
	 */
	public static void startCall(Contact contact, String number) {
		if (!TextUtils.isEmpty(number)) {
			launchCallActivity(null, TYPE_INCOMING, contact, number);
		}
	}

	/**
	 * Handles the failure event with an error code and does nothing once callEnded is set.
	 * Incoming calls that never connected are recorded as type 3 and counted as missed before
	 * ending. Outgoing calls end at once on STATUS_OK; otherwise the error text is looked up and
	 * shown in a dialog, or the call ends directly when the hang-up SMS is allowed.
	 */
	private void onCallFailed(Integer error) {
		// The failure settles the call, so the 30-second timeout must not fire afterwards.
		getHandler().removeCallbacks(timeoutRunnable);
		if (!callEnded) {
			int msgCode = error;
			voiceEngine.setAudioMode(false);
			if (callType == TYPE_INCOMING) {
				if (callState != STATE_CONNECTED) {
					callState = STATE_HUNG_UP;
					callRecord.setType(3);
					Prefs.incrementNewMissedCallCount();
				}
				voiceEngine.stopRing();
				screenLock.setCallWakeEnabled(false);
				playSound(R.raw.qav_video_close, speakerOn);
				endCall();
			} else {
				playSound(R.raw.qav_video_close, speakerOn);
				// STATUS_OK is treated as a normal end, with no error dialog.
				if (msgCode == STATUS_OK) {
					endCall();
				} else {
					if (callTransferred) {
						hungUpSmsPending = true;
					}
					// Stops the proximity sensor and removes the black cover before any dialog may
					// be shown.
					callHelper.stop();
					if (blackView.getVisibility() == View.VISIBLE) {
						blackView.setVisibility(View.GONE);
					}
					String msg = (String) ERROR_MESSAGES.get(msgCode);
					// A redirected call failing for low balance takes a special path: when the
					// contact's raw number matches redirectNumber under isSameNumberWithZero and
					// the dialed number is not the one excluded value, the redirect dialog is
					// offered and the method returns without ending the call; otherwise the
					// message names displayName in place of {0}.
					if (redirected
							&& msgCode == INSUFFICIENT_BALANCE) {
						if (contact != null
								&& contact.hasValidNumber()
								&& isSameNumberWithZero(contact.getRawNumber(),
										redirectNumber)
								&& !number.equals("95013790000")) {
							showRedirectDialog();
							return;
						}
						msg = getString(R.string.call_alert_redirect_out_balance)
								.replace("{0}", displayName);
					}
					// Codes with no text in ERROR_MESSAGES fall back to the generic failure
					// message.
					if (TextUtils.isEmpty(msg)) {
						msg = getString(R.string.alert_call_fail);
					}
					HangupClickListener l = new HangupClickListener(this);
					// When the SMS prompt applies, endCall shows it instead of the error dialog.
					if (isSmsAllowed()) {
						endCall();
					} else {
						CustomDialog.showAlertDialog(this,
								getString(R.string.call_fail_title), msg,
								getString(R.string.dialog_btn_sure), l, null, null);
					}
				}
			}
		}
	}

	/**
	 * Returns false when nothing was started or a dialog was shown for the user to choose; true
	 * covers both a callback start and a direct call screen. Network, login and a non-empty number
	 * are checked first, in that order.
	 */
	public static boolean tryStartCall(Context context, Contact contact, String number) {
		boolean started = true;
		if (!Settings2.checkNetwork(context)) {
			started = false;
		} else if (!checkLogin(context)) {
			started = false;
		} else if (TextUtils.isEmpty(number)) {
			started = false;
		} else {
			if (!UCore.getInstance().isSipReady()) {
				// Parsed as (Wi-Fi and Wi-Fi callback off) or (mobile data and 3G callback off),
				// since && binds tighter than ||; with SIP not ready, none of the branches here
				// calls launchCallActivity directly.
				if (Settings2.isWifi(context) && !Prefs.isWifiCallback()
						|| !Settings2.isWifi(context)
						&& !Prefs.is3gCallback()) {
					// Without the offline alert preference the callback starts silently and
					// started stays true; with it, a dialog asks the user to confirm the callback.
					if (!Prefs.isOfflineCallAlert()) {
						CallBackActivity.startCallBack(number, contact, context);
					} else {
						String msg = context
								.getString(R.string.call_callback_check_login_state);
						String negative = null;
						// The negative button reads cancel only when called from
						// GainPhoneFeeActivity; elsewhere it reuses the login-state message text.
						if (context instanceof GainPhoneFeeActivity) {
							negative = context.getString(R.string.dialog_btn_cancel);
						} else {
							negative = msg;
						}
						CustomDialog.showAlertDialog(context,
								context.getString(R.string.call_callback_dialog_title),
								context.getString(R.string.call_callback_offline_desc),
								context.getString(R.string.dialog_btn_sure),
								new CallBackClickListener(number, contact, context),
								negative, new MoreTabClickListener(context), true,
								new CheckedChangeListener());
						started = false;
					}
				} else if (!Settings2.isWifi(context)
						&& Prefs.is3gCallAlert()) {
					CustomDialog
							.showAlertDialog(
									context,
									context.getString(R.string.call_callback_dialog_title),
									context.getString(R.string.call_callback_desc),
									context.getString(R.string.dialog_btn_sure),
									new CallBackClickListener2(number, contact, context),
									context.getString(R.string.call_callback_direct_call),
									new InviteChannelClickListener(context, contact, number),
									true, new NotifyToggleListener());
					started = false;
				} else {
					// Reached on Wi-Fi with Wi-Fi callback on, or on mobile data with 3G callback
					// on and no alert wanted.
					CallBackActivity.startCallBack(number, contact, context);
				}
			} else if (Settings2.isWifi(context)) {
				if (Prefs.isWifiCallback()) {
					CallBackActivity.startCallBack(number, contact, context);
				} else {
					launchCallActivity(context, TYPE_OUTGOING, contact, number);
				}
			} else {
				// On mobile data the 3G alert dialog takes precedence over the 3G callback
				// preference, which in turn takes precedence over a direct call.
				if (Prefs.is3gCallAlert()) {
					CustomDialog
							.showAlertDialog(
									context,
									context.getString(R.string.call_callback_dialog_title),
									context.getString(R.string.call_callback_desc),
									context.getString(R.string.dialog_btn_sure),
									new CallBackClickListener3(number, contact, context),
									context.getString(R.string.call_callback_direct_call),
									new CallClickListener(context, contact, number), true,
									new ToggleSwitchListener());
					started = false;
				} else if (Prefs.is3gCallback()) {
					CallBackActivity.startCallBack(number, contact, context);
				} else {
					launchCallActivity(context, TYPE_OUTGOING, contact, number);
				}
			}
		}
		return started;
	}

	/**
	 * Packs type, number and contact into the extras read by onCreate. A null context falls back
	 * to the application context; FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
	 * non-activity context, and FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as a
	 * user action for the activity being left.
	 */
	static void launchCallActivity(Context context, int type, Contact contact, String number) {
		Context c = (context == null) ? UApplication.getInstance()
				.getApplicationContext() : context;
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("number", number);
		bundle.putSerializable("contact", contact);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(c, CallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	/**
	 * Incoming mode keeps the screen awake and rings unless the mute-time preference is active,
	 * hiding the in-call menu until answered; the other mode shows the menu and removes the answer
	 * button.
	 */
	private void setIncomingMode(boolean incoming) {
		if (incoming) {
			voiceEngine.setAudioMode(false);
			screenLock.setCallWakeEnabled(true);
			if (!Prefs.isInMuteTime()) {
				voiceEngine.startRing();
			}
			menuLayout.setVisibility(View.INVISIBLE);
		} else {
			menuLayout.setVisibility(View.VISIBLE);
			middleAnswerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows pressed keys after the number, inserting one "-" before the first: "10086" then "1"
	 * gives "10086-1", then "2" gives "10086-12". If the text already holds a "-", none is added.
	 * The key tone plays locally and event 144 carries the digit on.
	 */
	private void appendDialedDigit(String digit) {
		String phone = phoneText.getText().toString();
		if (phone.contains("-")) {
			phoneText.setText(phone + digit);
		} else {
			phoneText.setText(phone + "-" + digit);
		}
		voiceEngine.playKeyTone(digit.charAt(0));
		eventManager.dispatchEvent(144, digit);
	}

	/**
	 * Arms a 30000 ms (30 s) failure timer on the activity handler; each call replaces
	 * timeoutRunnable, so only the latest posting can still be removed.
	 */
	private void startTimeout() {
		timeoutRunnable = new CallFailRunnable(this);
		getHandler().postDelayed(timeoutRunnable, 30000L);
	}

	/**
	 * Stops the ring and wake hold for incoming calls, marks the call connected in both the
	 * application and callState, sends event 145, switches the layout to in-call mode and starts
	 * counting.
	 */
	private void answerCall() {
		if (callType == TYPE_INCOMING) {
			voiceEngine.stopRing();
			voiceEngine.setAudioMode(false);
			screenLock.setCallWakeEnabled(false);
		}

		app.setCallInfo(displayName, STATE_CONNECTED);
		callState = STATE_CONNECTED;
		eventManager.dispatchEvent(145, null);
		setIncomingMode(false);
		startDurationTimer();
	}

	/**
	 * Used by both end buttons and by onDestroy: stops ringing for incoming calls, sends event
	 * 142, ends the call, then notifies listeners with code 601 and false.
	 */
	private void rejectCall() {
		if (callType == TYPE_INCOMING) {
			voiceEngine.stopRing();
			screenLock.setCallWakeEnabled(false);
		}
		eventManager.dispatchEvent(142, null);
		voiceEngine.setAudioMode(false);
		endCall();
		eventManager.notifyListeners(601, false);
	}

	/**
	 * Splits durationSeconds into hours, minutes and seconds, each zero-padded to two digits: 3725
	 * gives 1, 2 and 5, shown as 01:02:05. Hours are not capped, so 100 hours prints three digits.
	 */
	private String formatDuration() {
		int hours = durationSeconds / 3600;
		int minutes = (durationSeconds % 3600) / 60;
		int seconds = durationSeconds % 60;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Run on each timer tick; the increment comes before formatting, so the first tick shows
	 * 00:00:01.
	 */
	final void onTimerTick() {
		durationSeconds++;
		String timeText = formatDuration();
		statusText.setText(timeText);
	}

	/**
	 * Shows 00:00:00 and schedules the task with a 1000 ms delay and period. A TimerTask can be
	 * scheduled only once; a repeated call throws IllegalStateException, which is caught here, and
	 * after endCall the null check skips scheduling.
	 */
	private void startDurationTimer() {
		voiceEngine.callOKVibrator(true);
		statusText.setText("00:00:00");
		if (timer != null && timerTask != null) {
			try {
				timer.schedule(timerTask, 1000, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 挂断电话
	 */
	final void endCall() {
		// The sensor stops on every call, even repeated ones; the rest runs only the first time,
		// guarded by callEnded. The duration is stored before event 233 publishes the record, a
		// pending free order wins over the SMS prompt, and finish() runs only when neither dialog
		// is shown.
		callHelper.stop();
		if (!callEnded) {
			callEnded = true;
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			statusText.setText(R.string.call_state_end);
			callRecord.setDuration(durationSeconds);
			eventManager.dispatchEvent(233, callRecord);
			// 如果有兑换订单，则弹出对话框后退出
			if (freeOrderPending) {
				showHungUpSmsDialog();
			} else if (isSmsAllowed()) {
				showSendHungSmsDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * Connect event: clears the timeout, marks the call connected, starts counting, and asks the
	 * server about the number when needsRecallPrompt allows it.
	 */
	private void onCallConnected() {
		getHandler().removeCallbacks(timeoutRunnable);
		app.setCallInfo(displayName, STATE_CONNECTED);
		callState = STATE_CONNECTED;
		startDurationTimer();
		if (needsRecallPrompt()) {
			requestCallRecord();
		}
	}

	/**
	 * Transfer event: clears the timeout and flags the call so a later failure sets
	 * hungUpSmsPending; the duration timer is not started here.
	 */
	private void onCallTransferred() {
		getHandler().removeCallbacks(timeoutRunnable);
		callState = STATE_TRANSFERRED;
		callTransferred = true;
	}

	/**
	 * The speaker can be toggled in any state; the icon and the engine follow the new flag.
	 */
	private void toggleSpeaker() {
		speakerOn = !speakerOn;
		if (speakerOn) {
			speakerButton.setImageResource(R.drawable.img_speaker_press);
		} else {
			speakerButton.setImageResource(R.drawable.img_speaker);
		}
		voiceEngine.setSpeaker(speakerOn);
	}

	/**
	 * Mute acts only once connected; taps while ringing or dialing are ignored.
	 */
	private void toggleMute() {
		if (callState == STATE_CONNECTED) {
			muted = !muted;
			if (muted) {
				muteButton.setImageResource(R.drawable.img_mute_press);
			} else {
				muteButton.setImageResource(R.drawable.img_mute);
			}
			voiceEngine.setMute(muted);
		}
	}

	/**
	 * Offered from onCallFailed for a low-balance redirected call; {0} becomes displayName,
	 * confirm goes to RedialClickListener and cancel to EndCallClickListener.
	 */
	private void showRedirectDialog() {
		String msg = getString(R.string.call_alert_redirect).replace("{0}",
				displayName);
		CustomDialog.showAlertDialog(this,
				getString(R.string.dialog_title_alert), msg,
				getString(R.string.dialog_btn_sure), new RedialClickListener(
						this), getString(R.string.dialog_btn_cancel),
				new EndCallClickListener(this));
	}

	/**
	 * Gets the keyguard lock on first resume, then disables the keyguard when the flag is set,
	 * clearing it; reenableKeyguard reverses both, so onResume and onPause alternate. Failures are
	 * only printed.
	 */
	private void disableKeyguard() {
		try {
			if (keyguardManager == null) {
				keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				keyguardLock = keyguardManager.newKeyguardLock("lanveMex");
				keyguardDisabled = true;
			}
			if (keyguardDisabled) {
				keyguardLock.disableKeyguard();
				keyguardDisabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reenableKeyguard() {
		try {
			if (!keyguardDisabled) {
				keyguardLock.reenableKeyguard();
				keyguardDisabled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three must hold: a valid call number, a failed transferred call, and the tell-number
	 * preference, which onDestroy clears.
	 */
	private boolean isSmsAllowed() {
		return isValidCallNumber(number) && hungUpSmsPending
				&& Prefs.isTellUnumber();
	}

	/**
	 * 显示提醒发送通知我新号码短信的对话框
	 */
	private void showSendHungSmsDialog() {

		// Outside touches cannot close this dialog, and any dismissal runs
		// FinishOnDismissListener; it is shown only from endCall, in place of finish().
		CustomDialog dialog = new CustomDialog(this,
				R.layout.layout_send_hung_sms);
		View view = dialog.getContentView();
		TextView sendTxt = (TextView) view.findViewById(R.id.tv_send_sms);
		sendTxt.setText(R.string.call_first_tell_number_desc);
		Button cancelBtn = (Button) view.findViewById(R.id.btn_dialog_cancel);
		Button sendBtn = (Button) view.findViewById(R.id.btn_dialog_send);
		sendBtn.setText(R.string.call_tell_new_number);
		cancelBtn.setOnClickListener(new DismissClickListener(this, dialog));
		sendBtn.setOnClickListener(new TellFriendClickListener(this));
		dialog.setOnDismissListener(new FinishOnDismissListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 判断接通后是否需要发起号码查询请求
	 */
	private boolean needsRecallPrompt() {
		// Only mobile numbers not in the filter list qualify. A known contact with no stored
		// number, or, with no contact, a log record whose display type is 2 or more, triggers the
		// lookup; a contact that has a number never does.
		if (isMobileNumber(number)
				&& !blacklistManager.isNumberFiltered(number)) {
			if (contact != null && !contact.hasNumber()) {
				return true;
			}
			if (contact == null) {
				CallLog2 content = CallLogManager.getInstance().findRecord(number);
				if (content != null && content.getDisplayType() >= 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sends checkUser with request code 13; the result comes back through networkListener.
	 */
	private void requestCallRecord() {
		ApiClient.getInstance().checkUser(number, networkListener, 13);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_call;
	}

	/**
	 * Removes the container's side margins and padding so the call screen spans the width, then
	 * binds the view fields that onCreate reads.
	 */
	@Override
	protected void initData() {
		setTitleVisible(false);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.leftMargin = 0;
		params.rightMargin = 0;
		container.setPadding(0, 0, 0, 0);
		nameText = (TextView) findViewById(R.id.tv_call_name);
		addressText = (TextView) findViewById(R.id.tv_call_address);
		phoneText = (TextView) findViewById(R.id.tv_call_phone);
		statusText = (TextView) findViewById(R.id.tv_call_status);

		photoText = (TextView) findViewById(R.id.tv_call_photo);
		menuLayout = (LinearLayout) findViewById(R.id.ll_call_menu);
		muteButton = (ImageView) findViewById(R.id.iv_call_menu_mute);
		speakerButton = (ImageView) findViewById(R.id.iv_call_menu_speaker);
		contactsMenuButton = (ImageView) findViewById(R.id.iv_call_menu_contacts);
		dialpadMenuButton = (ImageView) findViewById(R.id.iv_call_menu_dialpad);
		middleAnswerButton = (TextView) findViewById(R.id.tv_call_middle_answer);
		endCallButton = (TextView) findViewById(R.id.tv_call_end);
		showDialpadButton = (ImageView) findViewById(R.id.iv_show_dialpad);
		keyboardLayout = (LinearLayout) findViewById(R.id.ll_call_keyboard);
		middleLayout = (LinearLayout) findViewById(R.id.ll_call_middle);
		blackView = findViewById(R.id.rl_call_blackview);
		touchView = findViewById(R.id.view_call_touch);
	}

	@Override
	public void onUiMessage(Object src, int type, Object param) {
		// 149 marks the call redirected, keeps the new number when one is given and answers with
		// event 148; 146, 145 and 143 go to the transfer, connect and failure handlers, and 143
		// must carry an Integer code.
		switch (type) {
		// 通话重定向成功
		case 149:
			redirected = true;
			if (param != null) {
				redirectNumber = (String) param;
			}
			eventManager.dispatchEvent(148, null);
			break;
		case 146:
			onCallTransferred();
			break;
		case 145:
			onCallConnected();
			break;
		case 143:
			onCallFailed((Integer) param);
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		// Registers for core events; releaseResources removes the registration, so the two must
		// stay paired.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	/**
	 * Routes all keypad keys, call buttons and the black cover to onClick. Also assigns
	 * middleEndButton, which onCreate uses right after this call, so it must run before the
	 * outgoing and incoming setup.
	 */
	public void bindClickListeners() {
		findViewById(R.id.iv_call_d_one).setOnClickListener(this);
		findViewById(R.id.iv_call_d_two).setOnClickListener(this);
		findViewById(R.id.iv_call_d_three).setOnClickListener(this);
		findViewById(R.id.iv_call_d_four).setOnClickListener(this);
		findViewById(R.id.iv_call_d_five).setOnClickListener(this);
		findViewById(R.id.iv_call_d_six).setOnClickListener(this);
		findViewById(R.id.iv_call_d_seven).setOnClickListener(this);
		findViewById(R.id.iv_call_d_eight).setOnClickListener(this);
		findViewById(R.id.iv_call_d_nine).setOnClickListener(this);
		findViewById(R.id.iv_call_d_zero).setOnClickListener(this);
		findViewById(R.id.iv_call_d_star).setOnClickListener(this);
		findViewById(R.id.iv_call_d_pound).setOnClickListener(this);
		findViewById(R.id.tv_call_middle_answer).setOnClickListener(this);
		findViewById(R.id.tv_call_middle_end).setOnClickListener(this);
		middleEndButton = (TextView) findViewById(R.id.tv_call_middle_end);
		findViewById(R.id.tv_call_end).setOnClickListener(this);
		findViewById(R.id.iv_call_menu_mute).setOnClickListener(this);
		findViewById(R.id.iv_call_menu_contacts).setOnClickListener(this);
		findViewById(R.id.iv_call_menu_dialpad).setOnClickListener(this);
		findViewById(R.id.iv_call_menu_speaker).setOnClickListener(this);
		findViewById(R.id.iv_show_dialpad).setOnClickListener(this);
		blackView.setOnClickListener(this);
	}

	/**
	 * More than 300 s (5 minutes) of talk gives the five-minute text; 300 s or less gives the
	 * free-order text. Shown from endCall when freeOrderPending is set; outside touches cannot
	 * close it, and dismissal runs ExitOnDismissListener.
	 */
	public void showHungUpSmsDialog() {
		String msg = getString(R.string.call_present_free_this_order);
		if (durationSeconds > 300) {
			msg = getString(R.string.call_present_5_minute);
		}
		CustomDialog dialog = new CustomDialog(this,
				R.layout.layout_send_hung_sms);
		View view = dialog.getContentView();
		TextView sendTxt = (TextView) view.findViewById(R.id.tv_send_sms);
		sendTxt.setText(msg);
		Button cancelBtn = (Button) view.findViewById(R.id.btn_dialog_cancel);
		Button sendBtn = (Button) view.findViewById(R.id.btn_dialog_send);
		cancelBtn.setOnClickListener(new DialogDismissClickListener(this, dialog));
		sendBtn.setOnClickListener(new InviteSmsClickListener(this));
		dialog.setOnDismissListener(new ExitOnDismissListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Answer hides its button and relabels both end buttons before answerCall; both end
		// buttons go through rejectCall; the dial-pad menu swaps the middle panel for the keypad
		// and iv_show_dialpad swaps it back.
		switch (v.getId()) {
		case R.id.tv_call_middle_answer:
			middleAnswerButton.setVisibility(View.GONE);
			endCallButton.setText(R.string.call_end);
			middleEndButton.setText(R.string.call_end);
			answerCall();
			break;
		case R.id.iv_call_menu_mute:
			toggleMute();
			break;
		case R.id.iv_call_menu_speaker:
			toggleSpeaker();
			break;
		case R.id.iv_call_d_one:
			appendDialedDigit("1");
			break;
		case R.id.iv_call_d_two:
			appendDialedDigit("2");
			break;
		case R.id.iv_call_d_three:
			appendDialedDigit("3");
			break;
		case R.id.iv_call_d_four:
			appendDialedDigit("4");
			break;
		case R.id.iv_call_d_five:
			appendDialedDigit("5");
			break;
		case R.id.iv_call_d_six:
			appendDialedDigit("6");
			break;
		case R.id.iv_call_d_seven:
			appendDialedDigit("7");
			break;
		case R.id.iv_call_d_eight:
			appendDialedDigit("8");
			break;
		case R.id.iv_call_d_nine:
			appendDialedDigit("9");
			break;
		case R.id.iv_call_d_zero:
			appendDialedDigit("0");
			break;
		case R.id.iv_call_d_star:
			appendDialedDigit("*");
			break;
		case R.id.iv_call_d_pound:
			appendDialedDigit("#");
			break;
		case R.id.tv_call_end:
		case R.id.tv_call_middle_end:
			rejectCall();
			break;
		case R.id.iv_call_menu_dialpad:
			middleLayout.setVisibility(View.GONE);
			keyboardLayout.setVisibility(View.VISIBLE);
			showDialpadButton.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_call_menu_contacts:
			// Opens the contacts screen with an extra marking that it comes from the call view.
			Intent intent = new Intent(this, ContactActivity.class);
			intent.putExtra("show_contacts_from_callview", true);
			startActivity(intent);
			break;
		case R.id.iv_show_dialpad:
			keyboardLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; this screen makes no layout change on configuration changes.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, so it and the fullscreen flag come
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		blacklistManager = PhoneFilterManager.getInstance();
		screenLock = new WakeLockManager();
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		touchView.setOnTouchListener(touchListener);
		callHelper = new ProximitySensorManager(this, callHelperListener);
		callHelper.start();
		app = UApplication.getInstance();
		eventManager = UCore.getInstance();
		voiceEngine = VoiceEngine.getInstance(this);
		bindClickListeners();
		durationSeconds = 0;
		// Extras come from launchCallActivity: type, number and contact.
		Bundle local = getIntent().getExtras();
		number = local.getString("number");
		if (TextUtils.isEmpty(number)) {
			finish();
		}
		// A 15-character number starting with "095013" loses its leading zero: "095013123456789"
		// becomes "95013123456789", 14 characters.
		if (number.startsWith("095013") && number.length() == 15) {
			number = number.substring(1, 15);
		}
		location = PhoneLocation.getInstance().getLocation(number);
		contact = (Contact) local.getSerializable("contact");
		callType = local.getInt("type");
		// callState starts equal to the type (0 or 1) until a state event arrives.
		callState = callType;
		if (contact != null) {
			displayName = contact.getDisplayText();
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(displayName);
		} else {
			displayName = number;
			nameText.setVisibility(View.GONE);
		}
		phoneText.setText(number);
		// The area line is hidden for numbers starting with "95013" and for one fixed location
		// value; its text is set either way.
		if (number.startsWith("95013") || "\u672a\u77e5".equals(location)) {
			addressText.setVisibility(View.GONE);
		} else {
			addressText.setVisibility(View.VISIBLE);
		}
		addressText.setText(location);
		setAvatar(contact, photoText);
		keyboardLayout.setVisibility(View.GONE);
		// The timer is created here but starts counting only on connect or answer.
		timer = new Timer();
		timerTask = new CallTimerTask(this);

		// Orientation is fixed for every brand except one named exception.
		if (!Build.BRAND.equalsIgnoreCase("archos")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		callRecord = new CallLog2();
		long timestamp = System.currentTimeMillis();
		// The record's contact name holds the start time as text, the same value as its timestamp;
		// slot is 1 on Wi-Fi and 2 otherwise.
		callRecord.setContactName(String.valueOf(timestamp));
		callRecord.setTimestamp(timestamp);
		callRecord.setNumber(number);
		callRecord.setArea(location);
		callRecord.setContact(contact);
		callRecord.setSlot(Settings2.isWifi(this) ? 1 : 2);

		// Outgoing: record type 1, dialing text, in-call menu, the 30 s timeout, then event 140
		// with the number. Incoming: type 2, the answer button shown and ringing started through
		// setIncomingMode(true).
		if (callType == TYPE_OUTGOING) {
			app.setCallInfo(displayName, TYPE_OUTGOING);
			endCallButton.setText(R.string.call_end);
			middleEndButton.setText(R.string.call_end);
			callRecord.setType(1);
			statusText.setText(R.string.call_state_calling);
			middleAnswerButton.setVisibility(View.GONE);
			endCallButton.setVisibility(View.VISIBLE);
			setIncomingMode(false);
			startTimeout();
			eventManager.dispatchEvent(140, number);
		} else {
			app.setCallInfo(displayName, TYPE_INCOMING);
			endCallButton.setText(R.string.call_hung);
			callRecord.setType(2);
			statusText.setText(R.string.call_state_receive_call);
			middleAnswerButton.setVisibility(View.VISIBLE);
			endCallButton.setVisibility(View.VISIBLE);
			setIncomingMode(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the tell-number preference, publishes STATE_DESTROYED and removes the timeout,
		// then rejects a call not yet ended before cancelling the timer and task and releasing the
		// wake hold and sensor.
		if (Prefs.isTellUnumber()) {
			Prefs.setTellUnumber(false);
		}
		app.setCallInfo(displayName, STATE_DESTROYED);
		getHandler().removeCallbacks(timeoutRunnable);
		if (!callEnded) {
			rejectCall();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		screenLock.setCallWakeEnabled(false);
		callHelper.stop();
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		// Returns false, so long clicks are not consumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Volume up raises the call volume and consumes the key, even when raising it returns
		// false.
		case KeyEvent.KEYCODE_VOLUME_UP:
			boolean up = voiceEngine.adjustVolume(true);
			if (up) {
				return true;
			}
			return true;
		// Volume down adjusts and always consumes the key; back is swallowed, so it cannot leave
		// the call screen.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			voiceEngine.adjustVolume(false);
			return true;
		case KeyEvent.KEYCODE_BACK:
			return true;
		// Menu, search and home are consumed only while overlayView is set.
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_HOME:
			return overlayView != null ? true : super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Logger.logInfo("CallActivity", "onpause");
		// The keyguard is restored whenever the screen leaves the foreground and disabled again in
		// onResume.
		reenableKeyguard();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.logInfo("CallActivity", "onResume");
		disableKeyguard();
		super.onResume();
	}

}
