/*
 * Runs the call screens against a local SIP server, with a second SipClient acting as the peer and
 * a BackendServer serving the app's requests. kamailio starts the server when UDP port 5080 on
 * loopback is free, and adds the peer's subscriber row to the server's database. Before each test
 * the app signs in by SMS code on Wi-Fi and waits until SIP is running; after each test, every
 * screen is destroyed, the peer is torn down, the back-end is stopped and core event 104 is
 * dispatched. Tests dial through the dial pad, record each controller they open in screens, and
 * follow the peer through awaitPeer, which takes events from peerEvents in order.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.listenToVoice;
import static com.lanvemex.TestSupport.dialogText;
import static com.lanvemex.TestSupport.startBackend;
import static com.lanvemex.TestSupport.md5;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.sipPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;

import com.garlero.sip.SipClient;
import com.garlero.sip.SipConfig;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.SIPCore;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.UserProfile;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.HttpRequests;
import com.lanvemex.stub.server.BackendServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The call screens against kamailio on loopback (.ci/kamailio.sh): the app is signed in by SMS code at the
 * back-end stand-in, which makes its number a kamailio subscriber, and dials from DialpadActivity; the other
 * side is a second SipClient registered as the mobile number the app dials (SIPCore dials it with a leading
 * 0). Call-backs go to the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	/**
	 * PEER has a subscriber row, NOBODY never registers, CALLED_BACK is only used for call-backs,
	 * and PHONE is the app's own number.
	 */
	static final String PEER = "13800000002", NOBODY = "13800000003", CALLED_BACK = "13700000001",
			PHONE = "13900139000";
	/**
	 * The server's database file, under KAM_DIR when that variable is set.
	 */
	static final String DB = (System.getenv("KAM_DIR") != null ? System.getenv("KAM_DIR") : "/tmp/lanvemex-kamailio")
			+ "/kamailio.db";
	/**
	 * Indexed by digit, so KEYS[c - '0'] is the key for the character '0' to '9'.
	 */
	static final int[] KEYS = { R.id.d_zero, R.id.d_one, R.id.d_two, R.id.d_three, R.id.d_four, R.id.d_five, R.id.d_six,
			R.id.d_seven, R.id.d_eight, R.id.d_nine };

	/**
	 * Filled by the peer SipClient with its state strings, such as "registered" or "accepted";
	 * awaitPeer takes them off in order.
	 */
	final BlockingQueue<String> peerEvents = new LinkedBlockingQueue<String>();
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	SipClient peer;
	BackendServer server;

	@BeforeClass
	public static void kamailio() throws Exception {
		// Binding succeeds only if nothing holds the port. The socket is closed before the start
		// script runs, and the script must exit with 0; a BindException means the server is
		// already running, so the start is skipped.
		try (DatagramSocket free = new DatagramSocket(5080, InetAddress.getLoopbackAddress())) {
			free.close();
			assertEquals(0, new ProcessBuilder("bash", ".ci/kamailio.sh", "start").inheritIO().start().waitFor());
		} catch (java.net.BindException running) {
		}
		// The peer's account: the number as the server sees it when the app dials PEER.
		String user = "0" + PEER;
		// The values are bound through sqlite3 parameters, and INSERT OR IGNORE lets reruns keep
		// an existing row; the password is md5 of "pw" plus the user, which registerPeer repeats.
		Process p = new ProcessBuilder("sqlite3", "-cmd", ".param set :u \"'" + user + "'\"", "-cmd",
				".param set :p \"'" + md5("pw" + user) + "'\"", DB,
				"INSERT OR IGNORE INTO subscriber (username, domain, password) VALUES (:u, '127.0.0.1', :p)").inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	/** The app after sign-in by SMS code on Wi-Fi, saved as LoginActivity saves it: registered at kamailio. */
	@Before
	public void signIn() throws Exception {
		// On Wi-Fi the dial goes out over SIP with no call-mode dialog; the call-back tests switch
		// to mobile.
		network(ConnectivityManager.TYPE_WIFI);
		server = startBackend();
		// A one-element array lets the callback lambdas hand the reply back to the test thread.
		BaseModel[] answer = new BaseModel[1];
		ApiClient.getInstance().getCode(2, PHONE, (model, status, code) -> answer[0] = model, 11);
		waitUntil(() -> answer[0] != null);
		String code = server.outbox(PHONE).get(0).replaceAll("\\D", "");
		// Cleared so the next wait sees only the login reply.
		answer[0] = null;
		ApiClient.getInstance().registerOrLogin(PHONE, code, (model, status, requestCode) -> answer[0] = model, 10);
		waitUntil(() -> answer[0] != null);
		// The profile is saved and login(true) is called, the same steps LoginActivity takes; the
		// test then waits for SIP to run.
		UApplication.getInstance().saveUserInfo((UserProfile) answer[0]);
		UApplication.getInstance().login(true);
		waitUntil(() -> SIPCore.getInstance().isSipRunning());
	}

	@After
	public void tearDown() {
		// Every controller opened through open is destroyed here, so no screen lives on into the
		// next test.
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		if (peer != null) {
			peer.teardown();
		}
		server.stop();
		SIPCore.getInstance().handleCoreEvent(104, null);
	}

	@Test
	public void aDialledCallRingsIsAnsweredCarriesVoiceAndEndsWithHangUp() throws Exception {
		// Two tracks must be playing once the call connects.
		Set<Object> playing = listenToVoice();
		answerVibrate();
		registerPeer();
		CallActivity call = dial(PEER, CallActivity.class);
		// The peer must see the call arrive from the app's own number.
		awaitPeer("call from " + Prefs.getNumber());
		waitUntil(() -> call.callState == CallActivity.STATE_TRANSFERRED);
		peer.answerIncoming();
		waitUntil(() -> call.callState == CallActivity.STATE_CONNECTED);
		// Answer vibration, turned on by answerVibrate, fires when the call connects.
		assertTrue(vibrator().isVibrating());
		waitUntil(() -> playing.size() == 2);
		// The in-call keypad stays hidden until the dial pad menu item is pressed.
		assertEquals(View.GONE, call.findViewById(R.id.ll_call_keyboard).getVisibility());
		call.findViewById(R.id.iv_call_menu_dialpad).performClick();
		assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_keyboard).getVisibility());
		call.findViewById(R.id.tv_call_end).performClick();
		awaitPeer("ended " + SipConfig.STATUS_OK);
		assertTrue(call.isFinishing());
		waitUntil(() -> CallLogManager.getInstance().findRecord(PEER) != null);
		// The outgoing call is logged under PEER, as it was dialled, with type 1.
		assertEquals(1, CallLogManager.getInstance().findRecord(PEER).getType());
	}

	@Test
	public void aCallToAnUnregisteredNumberShowsTheCodesMessage() throws Exception {
		CallActivity call = dial(NOBODY, CallActivity.class);
		// NOBODY has no subscriber row, so the call fails and the dialog shows the message mapped
		// to INVALID_NUMBER.
		waitUntil(() -> SipConfig.ERROR_MESSAGES.get(SipConfig.INVALID_NUMBER).equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_ok).performClick();
		assertTrue(call.isFinishing());
	}

	@Test
	public void anIncomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() throws Exception {
		registerPeer();
		CallActivity call = ringMe();
		call.findViewById(R.id.tv_call_middle_answer).performClick();
		awaitPeer("accepted");
		assertFalse(vibrator().isVibrating()); // answer vibration is off until the user turns it on
		peer.hangUpIfNeeded();
		waitUntil(call::isFinishing);
		// An incoming call is logged under "0"+PEER, the peer's SIP user, with type 2.
		waitUntil(() -> CallLogManager.getInstance().findRecord("0" + PEER) != null);
		assertEquals(2, CallLogManager.getInstance().findRecord("0" + PEER).getType());
	}

	@Test
	public void aNumberDialledDuringACallLeavesTheCallUp() throws Exception {
		registerPeer();
		CallActivity call = ringMe();
		call.findViewById(R.id.tv_call_middle_answer).performClick();
		awaitPeer("accepted");
		dial(NOBODY, CallActivity.class);
		// One second of real time, then the looper is run, so that any reaction to the second dial
		// lands before the check.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(call.isFinishing());
		call.findViewById(R.id.tv_call_end).performClick();
		awaitPeer("ended " + SipConfig.STATUS_OK);
	}

	@Test
	public void anIncomingCallIsRejected() throws Exception {
		registerPeer();
		CallActivity call = ringMe();
		call.findViewById(R.id.tv_call_end).performClick();
		// Ending a call before answering it rejects it; the peer sees USER_BUSY.
		awaitPeer("ended " + SipConfig.USER_BUSY);
		assertTrue(call.isFinishing());
	}

	/** On 3G the app asks how to call; the call-back reaches the back-end, and the phone ringing ends it. */
	@Test
	public void aCallBackIsRequestedFromTheBackEnd() throws Exception {
		// Thirty free minutes let the call-back succeed; the test below, with no minutes set, gets
		// the server's refusal.
		server.account(PHONE).freeMinutes = 30;
		network(ConnectivityManager.TYPE_MOBILE);
		// On mobile the call button shows a dialog; pressing its OK button requests a call-back.
		CallBackActivity back = dial(CALLED_BACK, CallBackActivity.class, R.id.btn_warning_dialog_ok);
		assertEquals(View.GONE, back.findViewById(R.id.ll_call_keyboard).getVisibility());
		waitUntil(() -> back.getString(R.string.callback_callback_success).equals(back.statusView.getText().toString()));
		// A RINGING phone-state broadcast ends the call-back screen, and the call is logged in
		// slot 2.
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		RuntimeEnvironment.getApplication().sendBroadcast(ringing);
		waitUntil(back::isFinishing);
		waitUntil(() -> CallLogManager.getInstance().findRecord(CALLED_BACK) != null);
		assertEquals(2, CallLogManager.getInstance().findRecord(CALLED_BACK).getSlot());
	}

	@Test
	public void aCallBackWithoutMinutesShowsTheBackEndsAnswer() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		dial(CALLED_BACK, CallBackActivity.class, R.id.btn_warning_dialog_ok);
		// The dialog must show the text HttpRequests keeps for message 6.
		waitUntil(() -> HttpRequests.getMessage(6).equals(dialogText()));
	}

	// ---- steps ----

	/** Types number on the dial pad and presses call (then the given button of the call-mode dialog). */
	<T extends Activity> T dial(String number, Class<T> screen, int... dialogButton) throws Exception {
		// A new dial pad for each dial, recorded for tearDown through open.
		DialpadActivity pad = open(Robolectric.buildActivity(DialpadActivity.class));
		for (char digit : number.toCharArray()) {
			pad.findViewById(KEYS[digit - '0']).performClick();
		}
		pad.findViewById(R.id.iv_d_call).performClick();
		// The given dialog buttons are pressed in order, each on the newest dialog.
		for (int button : dialogButton) {
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
		}
		// The screen is built from the Intent the call press started.
		return open(Robolectric.buildActivity(screen, nextStarted(screen)));
	}

	/** Turns answer vibration on in the call settings, as a user does. */
	void answerVibrate() {
		// The settings screen is opened and closed; the setting stays in effect for the later
		// call.
		ActivityController<CallOutSettingActivity> settings = Robolectric.buildActivity(CallOutSettingActivity.class).setup();
		settings.get().findViewById(R.id.cb_setting_answer_vibrate).performClick();
		settings.pause().stop().destroy();
	}

	static ShadowVibrator vibrator() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** The peer calls the app's number; the app shows the incoming call screen. */
	CallActivity ringMe() throws Exception {
		peer.makeCall(Prefs.getNumber());
		// The app opens CallActivity for the peer's call, with callState TYPE_INCOMING.
		CallActivity call = open(Robolectric.buildActivity(CallActivity.class, nextStarted(CallActivity.class)));
		assertEquals(CallActivity.TYPE_INCOMING, call.callState);
		return call;
	}

	<T extends Activity> T open(ActivityController<T> controller) {
		screens.add(controller);
		return controller.setup().get();
	}

	/** Microphones hear a tone; the set collects the audio tracks that play something back. */
	/** A second phone registered as the number the app dials for PEER. */
	void registerPeer() throws Exception {
		// The credentials match the row inserted in kamailio: user "0"+PEER and md5 of "pw0"+PEER.
		peer = sipPhone("0" + PEER, md5("pw0" + PEER), peerEvents);
		awaitPeer("registered");
	}

	void awaitPeer(String expected) throws Exception {
		List<String> seen = new ArrayList<String>();
		// Waits up to 15 s for each event and returns at the first match; events before the match
		// are dropped and named in the failure, and later events stay queued for the next call.
		for (String event; (event = peerEvents.poll(15, TimeUnit.SECONDS)) != null; seen.add(event)) {
			if (event.equals(expected)) {
				return;
			}
		}
		throw new AssertionError("peer: no " + expected + ", only " + seen);
	}

	static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the given network type as active and connected, which the app reads to choose how
		// to call.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				0, true, NetworkInfo.State.CONNECTED));
	}
}
