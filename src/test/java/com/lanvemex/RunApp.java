package com.lanvemex;

import static com.lanvemex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The README's start run (mvn test -Dtest=RunApp): starts the back-end stand-in on loopback and the app
 * from its launcher under Robolectric, follows it splash → guide → tabs → sign-in by SMS code → invite
 * code → tabs, and saves a PNG of each screen to target/screens/ (or -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

	private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	private int shots;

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
			open(next(), "tabs-signed-in");
			assertTrue(splash.isFinishing());
			assertEquals(server.account(phone).number, com.lanvemex.common.Prefs.getNumber());
		} finally {
			server.stop();
		}
	}

	/** Starts the screen the intent names the way the host would, and saves its picture. */
	@SuppressWarnings("unchecked")
	private Activity open(Intent intent, String name) throws Exception {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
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
