package com.lanvemex;

import static com.lanvemex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.garlero.sip.SipClient;
import com.garlero.sip.SipConfig;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.SIPCore;
import com.lanvemex.ui.activity.DialpadActivity;
import com.lanvemex.ui.activity.GainPhoneFeeActivity;
import com.lanvemex.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The README's start run (mvn test -Dtest=RunApp): starts the back-end stand-in on loopback and the app
 * from its launcher under Robolectric, follows it splash → guide → tabs → sign-in by SMS code → invite
 * code → tabs → a row of the earn-fee tab; then, at kamailio (.ci/kamailio.sh), the app registers under
 * its number, dials a second phone (another account) from the dial tab, is left alone for two minutes and
 * is called by the second phone. It saves a PNG of each screen to target/screens/ (or -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	private int shots;
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	@Test
	public void run() throws Exception {
		BackendServer server = new BackendServer(0).start();
		HttpRequestManager.baseUrl = server.getBaseUrl();
		server.putTip("login", "未注册的手机号验证后将自动注册");
		dir.mkdirs();
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			assertNotNull("no launcher", launcher);
			Activity splash = open(launcher, "splash");
			Activity guide = open(next(), "guide");
			guide.findViewById(R.id.btn_guide_just_in).performClick();
			Activity tabs = open(next(), "tabs");
			tabs.findViewById(R.id.iv_navigationbar_setting).performClick();
			settle();
			shot(tabs, "tab-more");
			((android.app.ActivityGroup) tabs).getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_more_regist).performClick();
			Activity login = open(next(), "login");
			login.findViewById(R.id.btn_login_login).performClick();
			settle();
			shot(login, "login-password");
			login.onKeyDown(4, null);
			settle();
			String phone = "13800138000";
			((EditText) login.findViewById(R.id.et_use_code_phone)).setText(phone);
			login.findViewById(R.id.btn_get_valid_code).performClick();
			waitUntil(() -> login.findViewById(R.id.ll_login_input_code).getVisibility() == View.VISIBLE);
			List<String> sms = server.outbox(phone);
			((EditText) login.findViewById(R.id.et_login_code))
					.setText(sms.get(sms.size() - 1).replaceAll("\\D", ""));
			shot(login, "login-code");
			login.findViewById(R.id.btn_login_getcode_again).performClick();
			Activity invite = open(next(), "invite-code");
			invite.findViewById(R.id.btn_invite_go).performClick();
			Activity tabsIn = open(next(), "tabs-signed-in");
			assertTrue(splash.isFinishing());
			assertEquals(server.account(phone).number, Prefs.getNumber());
			assertTrue(Prefs.hasCredentials());
			tabsIn.findViewById(R.id.iv_navigationbar_setting).performClick();
			settle();
			shot(tabsIn, "tab-earn-fee");
			tab(tabsIn, GainPhoneFeeActivity.class).findViewById(R.id.rl_more_my_duration).performClick();
			open(next(), "my-minutes");
			waitUntil(() -> SIPCore.getInstance().isSipRunning());
			assertEquals("sip:" + SipConfig.getInstance().sipUri, TestSupport.location(Prefs.getNumber(), "contact"));
			calls(server, tabsIn);
		} finally {
			server.stop();
		}
	}

	/**
	 * On Wi-Fi, dials a second phone (another account of the stand-in, at kamailio) from the dial tab, which answers
	 * and hangs up; two minutes later the second phone calls the app.
	 */
	private void calls(BackendServer server, Activity tabs) throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		String other = "13900139000";
		HttpRequestManager.getInstance().post("getCode", "fmt", "json", "phone", other, "type", 3);
		HttpRequestManager.getInstance().post("registerOrLogin", "fmt", "json", "phone", other, "code",
				server.outbox(other).get(0).replaceAll("\\D", ""));
		BackendServer.Account second = server.account(other);
		SipClient peer = TestSupport.sipPhone(second.number, second.credential, events);
		await(events, "registered");
		tabs.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		settle();
		Activity pad = tab(tabs, DialpadActivity.class);
		int[] keys = { R.id.d_zero, R.id.d_one, R.id.d_two, R.id.d_three, R.id.d_four, R.id.d_five, R.id.d_six, R.id.d_seven,
				R.id.d_eight, R.id.d_nine };
		for (char digit : second.number.toCharArray()) {
			pad.findViewById(keys[digit - '0']).performClick();
		}
		pad.findViewById(R.id.iv_d_call).performClick();
		Activity out = open(next(), "call-out");
		await(events, "call from " + Prefs.getNumber());
		peer.answerIncoming();
		Thread.sleep(2000);
		settle();
		shot(out, "call-out-answered");
		out.findViewById(R.id.tv_call_end).performClick();
		await(events, "ended " + SipConfig.STATUS_OK);
		waitUntil(out::isFinishing);
		screens.get(out).pause().stop().destroy();
		leaveAlone(120);
		peer.makeCall(Prefs.getNumber());
		Activity in = open(next(), "call-in");
		in.findViewById(R.id.tv_call_middle_answer).performClick();
		await(events, "accepted");
		settle();
		shot(in, "call-in-answered");
		peer.hangUpIfNeeded();
		waitUntil(in::isFinishing);
		peer.teardown();
	}

	/** Real seconds pass with the device's clock; alarms that fall due fire as the system would fire them. */
	private static void leaveAlone(int seconds) throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < seconds; i++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				if (alarm.triggerAtTime <= SystemClock.elapsedRealtime()) {
					shadowOf(alarms).fireAlarm(alarm);
				}
			}
		}
	}

	private static void await(BlockingQueue<String> events, String expected) throws Exception {
		for (String event; (event = events.poll(15, TimeUnit.SECONDS)) != null;) {
			if (event.equals(expected)) {
				return;
			}
		}
		throw new AssertionError("second phone: no " + expected);
	}

	/** The screen of a tab, started under its simple class name. */
	private static Activity tab(Activity tabs, Class<?> screen) {
		return ((android.app.ActivityGroup) tabs).getLocalActivityManager().getActivity(screen.getSimpleName());
	}

	/** Starts the screen the intent names the way the host would, and saves its picture. */
	@SuppressWarnings("unchecked")
	private Activity open(Intent intent, String name) throws Exception {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		Activity activity = controller.get();
		screens.put(activity, controller);
		settle();
		shot(activity, name);
		return activity;
	}

	private Intent next() throws Exception {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private void shot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
