/*
 * Drives the SIP client. It turns dispatched events into login, registration, teardown and
 * call-control calls on its own HandlerThread, and turns the client's SipListener callbacks into
 * UCore listener notifications. Renewal and reconnection run on alarms: AlarmScheduler arms
 * VoIPTimerReceiver at half the granted expiry, and arms SIPTimerReceiver after a delay in
 * seconds. SIPTimerReceiver calls checkConnection, which queues 105 or 112 back to this core. The
 * keep-alive flag is turned on before register attempts and off once a result or failure is known.
 */
package com.lanvemex.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlero.sip.SipClient;
import com.garlero.sip.SipConfig;
import com.garlero.sip.SipListener;
import com.lanvemex.UApplication;
import com.lanvemex.common.AlarmScheduler;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.VoiceRecorder;
import com.lanvemex.common.WakeLockManager;
import com.lanvemex.data.ShareRecordManager;

public class SIPCore extends CoreEventHandler implements SipListener {

	/**
	 * Set only by create; getInstance returns null before that, so the timer receiver needs UCore
	 * to have been built first.
	 */
	private static SIPCore instance = null;

	private SipClient sipEngine;
	private UApplication app;
	private ShareRecordManager callInManager;

	/**
	 * Static, and it hides the inherited instance field; the isExited override reads this one.
	 */
	public static boolean exited;

	private UCore dispatcher;

	/**
	 * In seconds (3 * 60 = 180). scheduleRunTimer takes seconds, and the delayed 106 multiplies it
	 * by 1000 to get milliseconds.
	 */
	private int reconnectDelay = 3 * 60;
	private Context context;
	private WakeLockManager keepAliveController;

	private SIPCore(UCore dispatch) {

		Logger.logDebug("SIPCore", "SIPCore...");

		this.dispatcher = dispatch;
		this.app = UApplication.getInstance();
		this.context = app.getApplicationContext();

		sipEngine = SipClient.create(context, this);

		callInManager = ShareRecordManager.getInstance();
		keepAliveController = new WakeLockManager();
	}

	public synchronized static SIPCore create(UCore dispatch) {
		if (null == instance) {
			instance = new SIPCore(dispatch);
		}
		return instance;
	}

	public static SIPCore getInstance() {
		return instance;
	}

	/**
	 * For 143 only, sleeps one second before notifying, which blocks the calling thread for that
	 * time.
	 */
	private void deliverEvent(int type, Object param) {
		if (type == 143) {
			try {
				Thread.sleep(1000);
			} catch (Exception ignored) {
			}
		}
		dispatcher.notifyListeners(type, param);
	}

	private void postEvent(int type) {
		dispatcher.notifyListeners(type, null);
	}

	@Override
	public void onRegisterStart() {
		// 注册有效期过半时由 VoIPTimerReceiver（事件 112）续注册
		AlarmScheduler.schedule(null, SipConfig.getInstance().grantedExpiry / 2, VoIPTimerReceiver.class);
		// Success raises 107, asks listeners to reconnect through 270 and drops the keep-alive,
		// since the attempt is over.
		postEvent(107);
		Logger.writeFileLog("register success");
		Logger.logInfo("SIPCore", "register success");

		dispatcher.postReconnect();
		setKeepAlive(false);

	}

	/**
	 * The failure code is boxed into 108; as on success, 270 is signalled and the keep-alive
	 * dropped.
	 */
	@Override
	public void onRegisterFailedCode(int code) {
		Logger.logInfo("SIPCore", "onRegisterError CODE:" + code);
		deliverEvent(108, new Integer(code));
		Logger.writeFileLog("register fail: errorCode:" + code);
		dispatcher.postReconnect();
		setKeepAlive(false);

	}

	/**
	 * An empty number is ignored. A number the share-record manager already holds is recorded, and
	 * the call is ended through 142 on this core's queue. Any other number releases the voice
	 * recorder and goes out as an ordered CALL_IN broadcast limited to this package.
	 */
	@Override
	public void onCallStarted(String number) {
		Logger.writeFileLog("sip onCallIn, number=" + number);
		String targetNumber = number;
		if (!TextUtils.isEmpty(targetNumber)) {
			if (callInManager.containsItem(targetNumber)) {
				callInManager.recordShare(targetNumber);
				postCoreEvent(142, null);
			} else {
				VoiceRecorder recorder = VoiceRecorder.getInstance();
				if (null != recorder) {
					recorder.releaseRecorder();
				}
				final Intent intent = new Intent("com.lanvemex.CALL_IN");
				intent.setPackage(context.getPackageName());
				intent.putExtra("number", number);
				UApplication.getInstance().sendOrderedBroadcast(intent, null);
			}
		}

	}

	public void setKeepAlive(boolean enabled) {
		keepAliveController.setKeepAliveEnabled(enabled);
	}

	@Override
	public void onCallAnswered() {
		Logger.logDebug("SIPCore", "onCallRing");
		Logger.writeFileLog("onCallRing");
		postEvent(146);

	}

	/**
	 * The error code becomes the delay, in seconds, of the next SIPTimerReceiver alarm; a code of
	 * 0 takes scheduleRunTimer's stop path instead.
	 */
	@Override
	public void onError(int code) {
		scheduleRunTimer(code);
	}

	/**
	 * The client's message text goes to listeners as 149.
	 */
	@Override
	public void onMessage(String msg) {
		Logger.logDebug("SIPCore", "onCallNeedRedirect");
		Logger.writeFileLog("onCallNeedRedirect");
		deliverEvent(149, msg);
	}

	@Override
	public void onCallAccepted() {
		Logger.writeFileLog("onCallOK");
		Logger.logDebug("SIPCore", "onCallOK");
		postEvent(145);
	}

	/**
	 * The code reaches listeners as 143 after the one-second wait in deliverEvent.
	 */
	@Override
	public void onCallEnded(int code) {
		Logger.writeFileLog("onCallEnd ,code:" + code);
		deliverEvent(143, new Integer(code));
	}

	/**
	 * Quits the thread, passes 0 to scheduleRunTimer, tears the client down, sets exited and asks
	 * the process to exit.
	 */
	@Override
	public void stop() {
		Logger.logInfo("SIPCore", "sip exit");
		super.stop();
		scheduleRunTimer(0);
		sipEngine.teardown();

		exited = true;
		UApplication.getInstance().exitProcess();
		Logger.writeFileLog("sip exit");
	}

	/**
	 * Arms SIPTimerReceiver after the given seconds; when seconds is 0, VoIPTimerReceiver is also
	 * scheduled with 0.
	 */
	public synchronized void scheduleRunTimer(int seconds) {
		Logger.logInfo("SIPCore", "sip runTimer:" + seconds);
		Logger.writeFileLog("sip runTimer:" + seconds);
		AlarmScheduler.schedule(null, seconds, SIPTimerReceiver.class);
		if (seconds == 0) {
			// SIP 停止时续注册的闹钟也取消
			AlarmScheduler.schedule(null, 0, VoIPTimerReceiver.class);
		}
	}

	@Override
	public boolean isExited() {
		return exited;
	}

	public boolean isSipRunning() {
		return sipEngine.isRegistered();
	}

	/**
	 * The keep-alive goes on before either event is queued. With no network, 105 is queued
	 * (teardown and a retry in 180 s); otherwise 112 is queued (register).
	 */
	public void checkConnection() {
		setKeepAlive(true);
		if (!Settings2.isNetworkAvailable()) {
			postCoreEvent(105, null);
		} else {
			postCoreEvent(112, null);
		}
	}

	@Override
	public void handleCoreEvent(int type, final Object param) {
		switch (type) {

		// Logs in only with network and stored credentials; otherwise nothing happens here.
		case 100:
			if (Settings2.isNetworkAvailable() && Prefs.hasCredentials()) {
				sipEngine.login(Prefs.getNumber(), Prefs.getPasswordMd5());
				Logger.writeFileLog("sip -------------start-----------");
			}
			break;
		case 101:
			Logger.logInfo("SIPCore", "SIP STOP");
			scheduleRunTimer(0);
			sipEngine.teardown();
			Logger.writeFileLog("sip -------------stop------------");
			break;
		case 106:
			sipEngine.setCredentials(Prefs.getNumber(), Prefs.getPasswordMd5());
			Logger.writeFileLog("sip ---------relogin------------");
			// falls through to the connection check
		case 102:
			if (Settings2.isNetworkAvailable()) {
				if (!app.shouldNotifyCall()) {
					setKeepAlive(true);
					if (!sipEngine.reregister()) {
						setKeepAlive(false);
						Logger.writeFileLog("sip restart fail");
					} else {
						Logger.writeFileLog("sip restart success");
					}
				}
			} else {
				postCoreEventDelayed(106,
						null, reconnectDelay * 1000);
				Logger.writeFileLog("sip no restart");
			}
			break;
		// Logout: both alarms are stopped and the client torn down.
		case 104:

			Logger.logInfo("SIPCore", "----sip logout------");
			scheduleRunTimer(0);
			sipEngine.teardown();
			Logger.writeFileLog("logout, sip ---------logout------------");

			break;
		// Skipped entirely while shouldNotifyCall is true. Otherwise the client is torn down and
		// SIPTimerReceiver armed for 180 s, whose checkConnection starts the cycle again.
		case 105:
			Logger.writeFileLog("post sip away");
			if (!app.shouldNotifyCall()) {
				sipEngine.teardown();
				Logger.writeFileLog("post sip away and sip running background");
				scheduleRunTimer(reconnectDelay);
				setKeepAlive(false);
			}
			break;
        case 110:
            scheduleRunTimer(0);
            sipEngine.teardown();
            Logger.writeFileLog("logout, sip ---------kicked------------");
            break;
		// The keep-alive is turned off here only when register fails; on success it is dropped by
		// onRegisterStart or onRegisterFailedCode.
		case 112:
			Logger.logInfo("SIPCore", "U_SIP_KEEP_ALIVE");
			Logger.writeFileLog("U_SIP_KEEP_ALIVE");
			if (!sipEngine.register()) {
				setKeepAlive(false);
			}
			break;
		// Entering the background stops both alarms and tears the client down.
		case 113:
			Logger.logDebug("SIPCore", "sip ----------------enter background----------------------");
			Logger.writeFileLog("sip ----------------enter background----------------------");

			scheduleRunTimer(0);
			sipEngine.teardown();
			break;
		case 114:

			Logger
					.logDebug("SIPCore",
							"sip ----------------enter foreground----------------------");
			Logger
					.writeFileLog("sip -------------------enter foreground-------------------");
			// With no network, only the 180 s timer is armed, and the register is left to
			// checkConnection.
			if (Settings2.isNetworkAvailable()) {
				setKeepAlive(true);
				if (!sipEngine.register()) {
					setKeepAlive(false);
				}
			} else {
				scheduleRunTimer(reconnectDelay);
			}
			break;
		case 116:
			Logger.writeFileLog("sip ---------sip login------------");
			Logger.logInfo("SIPCore", "sip login");
			// Credentials are set before the network check, so a later timer-driven register has
			// them even when this attempt is offline.
			sipEngine.setCredentials(Prefs.getNumber(),
					Prefs.getPasswordMd5());
			if (Settings2.isNetworkAvailable()) {
				setKeepAlive(true);
				if (!sipEngine.register()) {
					Logger.writeFileLog("sip register fail");
					setKeepAlive(false);
				} else {
					Logger.writeFileLog("sip register success");

				}
			} else {
				scheduleRunTimer(reconnectDelay);
			}
			break;
		case 140: {
			String phone = (String) param;
			// The number is normalized before dialling, and the normalized form is what gets
			// logged.
			phone = CommonUtil.normalizePhone(phone);
			sipEngine.makeCall(phone);
			Logger.logDebug("SIPCore", "call out:" + phone);
			Logger.writeFileLog("call out:" + phone);
		}
		break;
		case 144: {
			String dtmf = (String) param;
			// Only the first character is sent; an empty string throws, and CoreHandler logs it.
			sipEngine.sendDtmf(dtmf.charAt(0));
		}
		break;
		case 142:
			Logger.logDebug("SIPCore", "end call");
			Logger.writeFileLog("call end");
			// Event 142 also comes from onCallStarted for numbers the share-record manager holds.
			sipEngine.endCall(false);
			break;
		case 145:
			Logger.writeFileLog("answer Call");
			sipEngine.answerIncoming();
			break;
		case 147: {

			sipEngine.hangUpIfActive();
		}
		break;
		case 148: {

			sipEngine.hangUpIfNeeded();
		}
		break;

		// stop quits this thread and ends the process.
		case 300:
			stop();
			break;

		}

	}

}
