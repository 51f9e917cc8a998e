package com.lanvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.sip.SipClient;
import com.garlero.sip.SipConfig;
import com.garlero.sip.SipListener;
import com.garlero.voice.VoiceEngine;
import com.garlero.xmpp.XMPPEngine;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.core.XmppCore;
import com.lanvemex.stub.server.BackendServer;
import com.lanvemex.ui.adapter.InviteFriendAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** What the tests share: waiting on the main looper, the screens started, the back-end stand-in, a second SIP phone. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The next screen the app starts, which must be screen. */
	public static Intent nextStarted(Class<? extends Activity> screen) throws Exception {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** A back-end stand-in on a free loopback port, with both API clients pointed at it. */
	public static BackendServer startBackend() throws Exception {
		BackendServer server = new BackendServer(0).start();
		HttpRequestManager.baseUrl = server.getBaseUrl();
		return server;
	}

	/** Signs phone in with the SMS code the back-end sends, and keeps its uid, phone and number in Prefs. */
	public static BackendServer.Account signIn(BackendServer server, String phone) throws Exception {
		HttpRequestManager.getInstance().post("getCode", "fmt", "json", "phone", phone, "type", 3);
		List<String> sms = server.outbox(phone);
		String code = sms.get(sms.size() - 1).replaceAll("\\D", "");
		HttpRequestManager.getInstance().post("registerOrLogin", "fmt", "json", "phone", phone, "code", code);
		BackendServer.Account account = server.account(phone);
		Prefs.setUserId(account.uid);
		Prefs.setPhone(phone);
		Prefs.setNumber(account.number);
		return account;
	}

	/** A finger's tap at the centre of view, through its window as a user's touch goes. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the row of this number in a picker list. */
	public static void tick(Activity screen, InviteFriendAdapter adapter, String number) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (number.equals(adapter.getContact(i).getRawNumber())) {
				adapter.getView(i, null, new ListView(screen)).findViewById(R.id.rl_invite_item_layout).performClick();
				return;
			}
		}
		throw new AssertionError("no row for " + number);
	}

	/** A new account on prosody (.ci/prosody.sh, on loopback), named by a random 95013 number. */
	public static String xmppAccount(String password) throws Exception {
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "start").inheritIO().start().waitFor());
		String number = "95013" + String.format("%08d", new Random().nextInt(100000000));
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "register", number, password).inheritIO().start()
				.waitFor());
		return number;
	}

	/** Signs the app out of XMPP and in again as number, as UApplication.login does; returns once it is online. */
	public static void xmppSignIn(String number, String password) throws Exception {
		UCore.getInstance().dispatchEvent(104, null);
		waitUntil(() -> !XmppCore.getInstance().isConnected());
		Prefs.setNumber(number);
		Prefs.setPasswordMd5(password);
		set(XMPPEngine.getInstance(), "listener", XmppCore.getInstance());
		UApplication.getInstance().login(false);
		waitUntil(() -> XmppCore.getInstance().isConnected());
	}

	/** Feeds the microphone a tone; the set gets each audio track that plays something not silent. */
	public static Set<Object> listenToVoice() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				for (int i = 0; i < len; i++) {
					buf[off + i] = (short) (8000 * Math.sin(i / 3.0));
				}
				return len;
			}
		});
		Set<Object> playing = ConcurrentHashMap.newKeySet();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			for (byte b : data) {
				if (b != 0) {
					playing.add(track);
					return;
				}
			}
		});
		return playing;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The message of the latest CustomDialog, or null. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_warning_dialog_content);
		return content == null ? null : content.getText().toString();
	}

	/** A column of kamailio's location row for number (.ci/kamailio.sh's db, read with its sqlite3), or "". */
	public static String location(String number, String column) throws Exception {
		String db = (System.getenv("KAM_DIR") != null ? System.getenv("KAM_DIR") : "/tmp/lanvemex-kamailio") + "/kamailio.db";
		Process p = new ProcessBuilder("sqlite3", "-cmd", ".param set :user \"'" + number + "'\"", db,
				"SELECT " + column + " FROM location WHERE username = :user").start();
		String value = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
		assertEquals(0, p.waitFor());
		return value;
	}

	public static String md5(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	public static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * A second phone signed in to kamailio as user with password (.ci/kamailio.sh's: MD5 of "pw" + user), with its
	 * own SipConfig (RTP ports) and VoiceEngine; what happens to it goes into events. The caller awaits "registered".
	 */
	public static SipClient sipPhone(String user, String password, Collection<String> events) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Constructor<SipClient> client = SipClient.class.getDeclaredConstructor(Context.class, SipListener.class);
		client.setAccessible(true);
		SipClient phone = client.newInstance(context, new SipListener() {
			public void onRegisterStart() { events.add("registered"); }
			public void onRegisterFailedCode(int code) { events.add("register failed " + code); }
			public void onCallStarted(String caller) { events.add("call from " + caller); }
			public void onCallAnswered() { events.add("ringing"); }
			public void onMessage(String message) { events.add("message " + message); }
			public void onError(int status) { }
			public void onCallAccepted() { events.add("accepted"); }
			public void onCallEnded(int code) { events.add("ended " + code); }
		});
		SipConfig config = new SipConfig(context);
		config.rtpPortBase += 1000;
		Constructor<VoiceEngine> engine = VoiceEngine.class.getDeclaredConstructor(Context.class);
		engine.setAccessible(true);
		set(phone, "config", config);
		set(phone, "voiceEngine", engine.newInstance(context));
		assertTrue(phone.login(user, password));
		assertTrue(phone.register());
		return phone;
	}
}
