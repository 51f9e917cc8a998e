/*
 * Before each test, signs a fresh account in on a BackendServer and sets the same password MD5 on
 * the server's account and in Prefs. The tests then drive SettingActivity and the screens it
 * opens: each menu row starts its screen, a chosen call-in mode reaches the server and shows in
 * the menu, picked quiet hours decide Prefs.isInMuteTime, feedback is checked and posted, and the
 * about screen shows the version and opens help. Each screen is built with
 * Robolectric.buildActivity from the intent the screen before it started. Clicks go through
 * performClick, or through TestSupport.tap where a real touch is needed.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.TestSupport;
import com.lanvemex.common.Prefs;
import com.lanvemex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Version B's settings menu and the screens it opens, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BSettingsTest {

	private static final String PHONE = "13800138014";
	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = startBackend();
		BackendServer.Account account = TestSupport.signIn(server, PHONE);
		// Writing one hash value to both the server's account and Prefs keeps the password the app
		// holds matching the one the server checks.
		account.passwordMd5 = "E1DB6F0379E148A24BE84916D1457BD0";
		Prefs.setPasswordMd5(account.passwordMd5);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void eachRowOfTheMenuOpensItsScreen() throws Exception {
		SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Each row pairs a menu row's view id with the screen class its click must start.
		Object[][] rows = { { R.id.rl_call_in_setting, CallInSettingActivity.class },
				{ R.id.rl_call_out_setting, CallOutSettingActivity.class },
				{ R.id.rl_speed_dial_setting, QuickDialActivity.class },
				{ R.id.rl_newmsg_notice_setting, NewMsgNoticeActivity.class },
				{ R.id.rl_privacy_setting, PrivacySettingActivity.class },
				{ R.id.rl_blacklist_setting, FirewallMemberActivity.class },
				{ R.id.rl_accout_safe_setting, AccountAndSafeActivty.class },
				{ R.id.rl_feedback_setting, FeedBackActivity.class },
				{ R.id.rl_about_ucall_setting, AboutUcallActivity.class } };
		for (Object[] row : rows) {
			menu.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent its own click started.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
			// Building the screen from that intent runs its setup with the same extras, and a
			// screen that is not finishing has accepted them.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], intent).setup().get();
			assertFalse(screen.isFinishing());
		}
	}

	/**
	 * A fixed screen size gives views real sizes and positions, which tap needs to land on the
	 * row.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aCallInModeChosenIsSentToTheBackEndAndShownAgain() throws Exception {
		SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
		menu.findViewById(R.id.rl_call_in_setting).performClick();
		// The call-in row starts its screen for a result, so the intent is read from the menu's
		// started-for-result queue.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		ActivityController<CallInSettingActivity> controller = Robolectric.buildActivity(CallInSettingActivity.class,
				intent).setup();
		CallInSettingActivity screen = controller.get();
		tap(screen.findViewById(R.id.rl_call_in_setting_outline_to_phone));
		// The check appears only after the change has gone through, so the test waits for it
		// instead of asserting at once.
		waitUntil(() -> screen.outlinePhoneCheck.isChecked());
		assertEquals(1, server.account(PHONE).callModel);
		assertEquals(1, server.account(PHONE).forwardType);
		// Forwarding to the phone sets call model 1 and forward type 1, with the user's own number
		// as the forward target.
		assertEquals(PHONE, server.account(PHONE).forwardNumber);
		assertFalse(screen.allLeaveMsgCheck.isChecked());
		screen.findViewById(R.id.btn_title_left).performClick();
		// Hands the menu the result code and intent the screen set on leaving, as the system does
		// when a started-for-result screen finishes.
		shadowOf(menu).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		String shown = screen.getString(R.string.callin_setting_outline_to_phone_desc_otc);
		assertEquals(shown, ((TextView) menu.findViewById(R.id.tv_call_in_way)).getText().toString());
		// Destroying the screen and building it, and then the menu, anew shows that the choice is
		// read back from stored state rather than kept in the first screen.
		controller.destroy();
		CallInSettingActivity again = Robolectric.buildActivity(CallInSettingActivity.class).setup().get();
		assertTrue(again.outlinePhoneCheck.isChecked());
		SettingActivity menuAgain = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(shown, ((TextView) menuAgain.findViewById(R.id.tv_call_in_way)).getText().toString());
	}

	@Test
	public void theQuietHoursPickedDecideWhetherTheMessageSoundIsMuted() {
		// Mute mode starts off so that only the steps below decide the outcome.
		Prefs.setMuteMode(false);
		SetNoDisturbingActivity screen = Robolectric.buildActivity(SetNoDisturbingActivity.class).setup().get();
		screen.findViewById(R.id.ctv_no_disturbing).performClick();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Adding 23 and taking % 24 gives the hour before now without going negative. At 14:xx the
		// window is 13 to 15, which holds now. At hour 0 it is 23 to 1, so the window crosses
		// midnight.
		pick(screen, R.id.rl_no_disturbing_begin_time, (hour + 23) % 24);
		pick(screen, R.id.rl_no_disturbing_end_time, (hour + 1) % 24);
		assertTrue(Prefs.isInMuteTime());
		// The window from now+2 to now+3 (16 to 17 at 14:xx) leaves out the current hour, so mute
		// time must be off.
		pick(screen, R.id.rl_no_disturbing_begin_time, (hour + 2) % 24);
		pick(screen, R.id.rl_no_disturbing_end_time, (hour + 3) % 24);
		assertFalse(Prefs.isInMuteTime());
	}

	@Test
	public void aFeedbackWithTextIsSentAndAnEmptyOneRefused() throws Exception {
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText input = (EditText) screen.findViewById(R.id.et_feedback_content);
		// Text of spaces alone is refused like empty text, so the content is trimmed before the
		// check.
		input.setText("   ");
		screen.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(screen.getString(R.string.setting_feedback_fail_empty), ShadowToast.getTextOfLatestToast());
		input.setText("Echo on calls");
		screen.findViewById(R.id.btn_feedback_submit).performClick();
		// The screen finishes once the feedback has been sent, and only then is the server's
		// feedback list checked.
		waitUntil(screen::isFinishing);
		assertEquals(1, server.feedback.size());
		assertEquals("Echo on calls", server.feedback.get(0).get("content"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aboutShowsTheAppVersionAndItsHelpRowOpensTheAnswersByTouch() throws Exception {
		AboutUcallActivity about = Robolectric.buildActivity(AboutUcallActivity.class).setup().get();
		String shown = ((TextView) about.findViewById(R.id.tv_more_version_info)).getText().toString();
		// the manifest's versionName, as AppInfo read it at start
		assertEquals(about.getString(R.string.version_info_about) + "1.0", shown);
		tap(about.findViewById(R.id.rl_more_help_and_tariff));
		// nextStarted waits for the next started intent and checks that it targets HelpActivity
		// before the screen is built from it.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, nextStarted(HelpActivity.class)).setup().get();
		View answer = help.findViewById(R.id.tv_content1);
		// The answer stays hidden until its row is tapped.
		assertEquals(View.GONE, answer.getVisibility());
		tap(help.findViewById(R.id.rl_content1));
		assertEquals(View.VISIBLE, answer.getVisibility());
	}

	// ---- steps ----

	private static void pick(SetNoDisturbingActivity screen, int row, int hour) {
		screen.findViewById(row).performClick();
		// The row's click opens a TimePickerDialog, which is then the latest dialog shown.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are set to 0, so only the hour decides whether now lies inside the window.
		picker.updateTime(hour, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
