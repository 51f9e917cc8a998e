/*
 * Drives the settings menu and the setting pages it opens inside Robolectric, with a back-end test
 * server started before and stopped after each test. Pages are opened as SettingPageActivity, with
 * the SETTING_PAGE extra picking the page; the menu rows set this same extra. Tests that need an
 * account first call signIn, which gives the server account a password hash and stores the same
 * hash in Prefs. Results are read from Prefs, the page's views, toasts and what the server
 * recorded.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.type;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings menu and its pages (version A) against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Account phone that signIn registers and that server.account looks up in the forward-number
	 * test.
	 */
	private static final String PHONE = "13800138001";
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so accounts, feedback and forward numbers recorded by one
		// test do not reach the next.
		server = startBackend();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void eachRowOfTheMenuOpensItsPage() throws Exception {
		signIn();
		MoreSettingActivity menu = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		// Each row is {menu row view id, SETTING_PAGE value the click must send, title string id
		// the opened page must show}; for example the sound row must send 14, and the page built
		// from that intent must show more_setting_sound.
		int[][] rows = { { R.id.rl_more_background_setting, 25, R.string.activity_more_background_settings },
				{ R.id.rl_more_sound_setting, 14, R.string.more_setting_sound },
				{ R.id.rl_more_call_setting, 38, R.string.setting_call_setting },
				{ R.id.rl_more_privacy_setting, 15, R.string.more_setting_privacy },
				{ R.id.rl_more_feedback, 22, R.string.feedback }, { R.id.rl_more_about_us, 20, R.string.about_us } };
		for (int[] row : rows) {
			menu.findViewById(row[0]).performClick();
			// The page is built from the very intent the click started, so the title check follows
			// from the extra the menu sent.
			Intent intent = nextStarted(SettingPageActivity.class);
			assertEquals(row[1], intent.getIntExtra("SETTING_PAGE", 0));
			SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class, intent).setup().get();
			assertEquals(page.getString(row[2]), page.titleText.getText().toString());
		}
		// The firewall row opens its own screen rather than a setting page, so it is checked
		// outside the table.
		menu.findViewById(R.id.rl_more_firewall_setting).performClick();
		nextStarted(FirewallMemberActivity.class);
		// the server knows a password, so the row opens the password change
		menu.findViewById(R.id.rr_reset_password).performClick();
		assertTrue(nextStarted(LoginActivity.class).getBooleanExtra("reset_pswd", false));
	}

	@Test
	public void aSwitchChangedOnAPageIsKeptAndShownOnReturn() {
		// The starting value is read, not assumed, so the test holds whichever way Prefs starts.
		boolean dialSound = Prefs.isDialSound();
		ActivityController<SettingPageActivity> sound = Robolectric.buildActivity(SettingPageActivity.class, page(14))
				.setup();
		sound.get().cbDialSound.performClick();
		// The page goes through its full lifecycle before Prefs is read, so the check holds
		// whether the page saves on click or while closing.
		sound.pause().stop().destroy();
		assertEquals(!dialSound, Prefs.isDialSound());
		// A fresh instance must read the box state back from Prefs, since the first page is gone.
		SettingPageActivity again = Robolectric.buildActivity(SettingPageActivity.class, page(14)).setup().get();
		assertEquals(!dialSound, again.cbDialSound.isChecked());
	}

	@Test
	public void eachPrivacyBoxChangesItsOwnSetting() {
		SettingPageActivity privacy = Robolectric.buildActivity(SettingPageActivity.class, page(15)).setup().get();
		// Checking the need-validation box turns contact checking on and unchecks the
		// no-validation box, so the two act as a pair.
		privacy.cbFriendNeedValidate.performClick();
		assertTrue(Prefs.isCheckContact());
		assertFalse(privacy.cbFriendNoValidate.isChecked());
		boolean recommend = Prefs.isRecommendContact();
		privacy.cbFriendRecommend.performClick();
		assertEquals(!recommend, Prefs.isRecommendContact());
		// Toggling recommendation must leave the validation setting as the first click set it.
		assertTrue(Prefs.isCheckContact());
	}

	@Test
	public void aFeedbackWithTextReachesTheBackEndAndAnEmptyOneIsRefused() throws Exception {
		signIn();
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class, page(22)).setup().get();
		type(page, R.id.et_feedback_email, "me@example.com");
		// With only the e-mail filled, the submit is refused on the page with the empty-content
		// toast.
		page.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(page.getString(R.string.setting_feedback_fail_empty), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_feedback_content, "Calls drop after a minute");
		page.findViewById(R.id.btn_feedback_submit).performClick();
		// The page finishing marks the submit as done; the success toast and the recorded entry
		// are checked only after that.
		waitUntil(page::isFinishing);
		assertEquals(page.getString(R.string.more_feedback_submit_success), ShadowToast.getTextOfLatestToast());
		// Exactly one entry is expected, because the refused empty submit must not have reached
		// the server.
		assertEquals(1, server.feedback.size());
		assertEquals("Calls drop after a minute", server.feedback.get(0).get("content"));
		assertEquals("me@example.com", server.feedback.get(0).get("email"));
	}

	@Test
	public void theSmsForwardNumberIsSavedAndReadBackFromTheBackEnd() throws Exception {
		signIn();
		// The server holds the number with a leading 0, and the page shows it without:
		// 013912345678 is displayed as 13912345678.
		server.account(PHONE).fwdNumber = "013912345678";
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class, page(25)).setup().get();
		TextView number = (TextView) page.findViewById(R.id.tv_setting_callfwd_number);
		// The number arrives from the server asynchronously, so the test waits for the text
		// instead of reading it once.
		waitUntil(() -> "13912345678".equals(number.getText().toString()));
		assertFalse(page.cbOfflineFwd.isChecked());
		// The checked state appears only after a wait, so the test polls until the box shows
		// checked before looking at the server.
		page.cbOfflineFwd.performClick();
		waitUntil(() -> page.cbOfflineFwd.isChecked());
		assertTrue(server.account(PHONE).fwdEnable);
		// the number the server had is the one sent back, not the own phone
		assertEquals("013912345678", server.account(PHONE).fwdNumber);
		// A second page must load both the enabled state and the number back from the server.
		SettingPageActivity again = Robolectric.buildActivity(SettingPageActivity.class, page(25)).setup().get();
		waitUntil(() -> again.cbOfflineFwd.isChecked());
		assertEquals("13912345678", ((TextView) again.findViewById(R.id.tv_setting_callfwd_number)).getText().toString());
	}

	@Test
	public void aPickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
		signIn();
		// A 400 by 300 PNG written to the app cache serves as the image the gallery returns.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class, page(10)).setup().get();
		page.findViewById(R.id.rl_setting_photo).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		// Position 1 in the photo dialog is the gallery choice, as the ACTION_PICK assertion below
		// confirms.
		choices.performItemClick(null, 1, 1);
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Handing the pick result back with the file's URI makes the page start the crop step.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		// The crop intent is resolved through the package manager rather than compared by
		// component, so it only has to reach CropImageActivity.
		assertEquals(CropImageActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(crop, 0).activityInfo.name);
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, new Intent(crop)).setup().get();
		// The image reaches the crop window asynchronously; save is pressed only once the window
		// exists.
		waitUntil(() -> cropper.cropWindow != null);
		cropper.findViewById(R.id.save).performClick();
		assertTrue(cropper.isFinishing());
		// The cropper's own result code and data are passed back to the page, as the framework
		// would deliver them.
		shadowOf(page).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		// The avatar is kept both as a bitmap in Prefs and as a file at the stored photo path.
		assertNotNull(Prefs.getAvatarBitmap());
		assertTrue(new File(Prefs.getPhotoUri()).exists());
	}

	@Test
	public void myInfoShowsTheWeiboAccountByItsScreenName() throws Exception {
		signIn();
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class, page(10)).setup().get();
		// the Weibo SDK's answer to the user-info request that follows a granted sign-in
		new SettingWeiboRequestListener(page, 25).onComplete("{\"id\":1404376560,\"screen_name\":\"小微\"}");
		// Runs the work the listener left on the main looper before the label and Prefs are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小微", page.tvSinaAuth.getText().toString());
		assertEquals("小微", Prefs.getSinaWeiboNickname());
	}

	@Test
	public void loggingOutReturnsToLoginWithTheUserCleared() throws Exception {
		signIn();
		MoreSettingActivity menu = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		menu.findViewById(R.id.rl_more_exit).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		// Position 1 of the exit dialog is the log-out choice.
		choices.performItemClick(null, 1, 1);
		nextStarted(LoginActivity.class);
		assertTrue(menu.isFinishing());
		// Both credentials and user id are cleared; the id becomes an empty string, not null.
		assertFalse(Prefs.hasCredentials());
		assertEquals("", Prefs.getUserId());
	}

	// ---- set-up and steps ----

	/** An account with a password on the server, signed in here. */
	private void signIn() throws Exception {
		// TestSupport creates and signs in the account. The password hash is then set to the same
		// value on the server and in Prefs, and the reset-password row in
		// eachRowOfTheMenuOpensItsPage depends on that.
		BackendServer.Account account = TestSupport.signIn(server, PHONE);
		account.passwordMd5 = "E1DB6F0379E148A24BE84916D1457BD0";
		Prefs.setPasswordMd5(account.passwordMd5);
	}

	/**
	 * Builds the intent for one setting page, chosen by the SETTING_PAGE extra that the menu rows
	 * also set.
	 */
	private static Intent page(int page) {
		return new Intent(RuntimeEnvironment.getApplication(), SettingPageActivity.class).putExtra("SETTING_PAGE", page);
	}
}
