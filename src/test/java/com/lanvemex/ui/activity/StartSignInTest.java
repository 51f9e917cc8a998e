/*
 * Walks the app's start and sign-in screens against a back-end test server started per test:
 * splash and guide, SMS-code registration, password login and reset, and the invite code. The
 * helpers chain together. askCode fills the phone and waits for the code entry. register feeds it
 * the last SMS code from the server's outbox and returns the invite-screen intent.
 * knownPhoneWithPassword registers and then sets a password straight through HttpRequestManager.
 * Prefs and the SIP, XMPP and UCore singletons outlive a test, so teardown signs out and checks
 * wait for state rather than expecting it at once.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.location;
import static com.lanvemex.TestSupport.type;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.garlero.sip.SipConfig;
import com.garlero.xmpp.XMPPEngine;
import com.lanvemex.R;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.SIPCore;
import com.lanvemex.core.UCore;
import com.lanvemex.core.XmppCore;
import com.lanvemex.net.HttpRequests;
import com.lanvemex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start path against the back-end stand-in: splash, sign-in by SMS code or password, reset, invite code. */
@RunWith(RobolectricTestRunner.class)
public class StartSignInTest {

	/**
	 * Main account phone; 13900139000 is a second user registered in two of the tests.
	 */
	private static final String PHONE = "13800138000";
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = startBackend();
	}

	@After
	public void stopServer() {
		server.stop();
		UCore.getInstance().dispatchEvent(104, null); // signs out, as before another account signs in
	}

	@Test
	public void firstStartShowsTheGuideAndThenTheTabs() throws Exception {
		// With fresh Prefs the start screen treats the run as a first start: it opens the guide
		// and finishes itself.
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent guide = nextStarted(UserGuideActivity.class);
		assertTrue(start.isFinishing());
		Activity guideScreen = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
		guideScreen.findViewById(R.id.btn_guide_just_in).performClick();
		nextStarted(TabActivity.class);
		// After the guide, the app version no longer counts as changed.
		assertTrue(!Prefs.isAppVersionChanged());
	}

	@Test
	public void aSavedPhoneWithoutPasswordStartsAtLogin() throws Exception {
		// Storing the current version as the old one makes this start look like a repeat start, so
		// the guide is skipped.
		Prefs.saveString("config_old_app_version", Prefs.getAppVersion());
		// A phone but no password in Prefs is not enough to sign in, so the start screen opens
		// login.
		Prefs.setPhone(PHONE);
		Robolectric.buildActivity(StartActivity.class).setup().get();
		nextStarted(LoginActivity.class);
	}

	@Test
	public void aNewPhoneRegistersWithItsSmsCodeAndLandsOnTheTabs() throws Exception {
		Intent invite = register(PHONE);
		InputInviteCodeActivity screen = Robolectric.buildActivity(InputInviteCodeActivity.class, invite).setup().get();
		// Pressing go without filling any code box moves on to the tabs.
		screen.findViewById(R.id.btn_invite_go).performClick();
		Intent tabs = nextStarted(TabActivity.class);
		// The tabs are told to raise the SIP login, which registersAtKamailio then checks.
		assertTrue(tabs.getBooleanExtra("sip_login_notify", false));
		// Prefs must hold the number the server assigned, which differs from the phone that was
		// typed.
		assertEquals(server.account(PHONE).number, Prefs.getNumber());
		assertEquals(PHONE, Prefs.getPhone());
		assertTrue(Prefs.hasCredentials());
		registersAtKamailio(tabs);
	}

	@Test
	public void aNewUserIsOnlineForChatAndIsRecommendedAnotherNewUserAmongItsPhoneContacts() throws Exception {
		XMPPEngine.getInstance().shutdown(); // the last test's XMPP session ends once its login has
		// Registering the other phone first makes it a known user before this account's contacts
		// reach the server.
		register("13900139000"); // another user, signed up in the app
		// Installs the contacts provider, so Ann below becomes a phone contact the app can read.
		TableProvider.contacts();
		ContentValues ann = new ContentValues();
		ann.put("display_name", "Ann");
		ann.put("data1", "13900139000");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ann);
		// Registers the main phone and presses go to reach the tabs, which start the chat login.
		Robolectric.buildActivity(InputInviteCodeActivity.class, register(PHONE)).setup().get().findViewById(R.id.btn_invite_go).performClick();
		waitUntil(() -> XmppCore.getInstance().isConnected());
		waitUntil(() -> server.account(PHONE).contacts.contains("13900139000")); // the roster came: contacts went up
		AddLocalFriendsActivity local = Robolectric.buildActivity(AddLocalFriendsActivity.class).setup().get();
		// The list fills asynchronously and the recommended flag may come after the row, so the
		// test waits for both.
		waitUntil(() -> local.adapter.getCount() > 0 && local.adapter.getContact(0).isRecommended());
		assertEquals("Ann", local.adapter.getContact(0).getDisplayName());
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
		LoginActivity login = askCode(PHONE);
		// A code other than the one sent; lastCode is not used in this test.
		type(login, R.id.et_login_code, "000000");
		login.findViewById(R.id.btn_login_getcode_again).performClick();
		// The toast must equal the server's message text for this refusal, looked up through
		// HttpRequests.
		waitUntil(() -> HttpRequests.getMessage(2).equals(ShadowToast.getTextOfLatestToast()));
		// No account exists for a phone whose code was refused.
		assertEquals(null, server.account(PHONE));
	}

	@Test
	public void aKnownPhoneLogsInWithItsPassword() throws Exception {
		// Returns the upper-case MD5 that the login must store.
		String md5 = knownPhoneWithPassword("secret1");
		LoginActivity login = passwordPage();
		type(login, R.id.et_use_pw_phone, PHONE);
		type(login, R.id.et_use_pw_password, "secret1");
		login.findViewById(R.id.btn_login_use_pswd).performClick();
		Intent tabs = nextStarted(TabActivity.class);
		// The stored password is the upper-case MD5, not the typed text.
		assertEquals(md5, Prefs.getPasswordMd5());
		assertTrue(Prefs.hasCredentials());
		registersAtKamailio(tabs);
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		knownPhoneWithPassword("secret1");
		LoginActivity login = passwordPage();
		type(login, R.id.et_use_pw_phone, PHONE);
		type(login, R.id.et_use_pw_password, "secret2");
		login.findViewById(R.id.btn_login_use_pswd).performClick();
		waitUntil(() -> HttpRequests.getMessage(4).equals(ShadowToast.getTextOfLatestToast()));
		// A refused password leaves no credentials behind.
		assertTrue(!Prefs.hasCredentials());
	}

	@Test
	public void aForgottenPasswordIsResetAfterTheCodeCheck() throws Exception {
		knownPhoneWithPassword("secret1");
		LoginActivity login = passwordPage();
		// The forget link switches the page to the code form, so the phone goes into the code
		// field.
		login.findViewById(R.id.tv_login_forget_pswd).performClick();
		type(login, R.id.et_use_code_phone, PHONE);
		login.findViewById(R.id.btn_get_valid_code).performClick();
		waitUntil(() -> login.findViewById(R.id.ll_login_input_code).getVisibility() == View.VISIBLE);
		type(login, R.id.et_login_code, lastCode(PHONE));
		login.findViewById(R.id.btn_login_getcode_again).performClick();
		// A correct code for a phone that has a password leads to the reset screen, not the invite
		// screen.
		Intent reset = nextStarted(ResetPswdActivity.class);
		ResetPswdActivity screen = Robolectric.buildActivity(ResetPswdActivity.class, reset).setup().get();
		type(screen, R.id.et_resetpswd_newpswd, "better2");
		type(screen, R.id.et_resetpswd_confirm_pswd, "better2");
		screen.findViewById(R.id.btn_resetpswd_submit).performClick();
		nextStarted(TabActivity.class);
		// The server stores the new password as the upper-case MD5 of the typed one.
		assertEquals(CryptoUtils.hashString("better2").toUpperCase(), server.account(PHONE).passwordMd5);
		assertTrue(Prefs.hasCredentials());
	}

	@Test
	public void aNewUserEntersAFriendsInviteCode() throws Exception {
		String friendsCode = registeredInviteCode("13900139000");
		Intent invite = register(PHONE);
		InputInviteCodeActivity screen = Robolectric.buildActivity(InputInviteCodeActivity.class, invite).setup().get();
		int[] boxes = { R.id.et_invite_1, R.id.et_invite_2, R.id.et_invite_3, R.id.et_invite_4, R.id.et_invite_5,
				R.id.et_invite_6 };
		// The code is typed one character per box; the tabs start right after the sixth, with no
		// button press.
		for (int i = 0; i < 6; i++) {
			type(screen, boxes[i], friendsCode.substring(i, i + 1));
		}
		nextStarted(TabActivity.class);
		assertEquals(friendsCode, server.account(PHONE).usedInvite);
		assertTrue(Prefs.getBooleanPref("is_use_invitecode", false));
	}

	// ---- steps through the screens ----

	/** Asks for a code on a fresh login screen; returns once the code entry shows. */
	private LoginActivity askCode(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_use_code_phone, phone);
		login.findViewById(R.id.btn_get_valid_code).performClick();
		// The code entry appears only after the server has answered, so the helper waits for it
		// before returning.
		waitUntil(() -> login.findViewById(R.id.ll_login_input_code).getVisibility() == View.VISIBLE);
		return login;
	}

	/** Registers a new phone with the code the server sent; returns the intent to the invite-code screen. */
	private Intent register(String phone) throws Exception {
		LoginActivity login = askCode(phone);
		type(login, R.id.et_login_code, lastCode(phone));
		login.findViewById(R.id.btn_login_getcode_again).performClick();
		Intent invite = nextStarted(InputInviteCodeActivity.class);
		// The registration result reaches the invite screen as a serializable extra.
		assertNotNull(invite.getSerializableExtra("regist_result"));
		return invite;
	}

	private String registeredInviteCode(String phone) throws Exception {
		register(phone);
		// Returns the invite code the server gave the new account.
		return server.account(phone).inviteCode;
	}

	/** A phone registered by code that then set its password, as the screens send it (upper-case MD5). */
	private String knownPhoneWithPassword(String password) throws Exception {
		register(PHONE);
		String md5 = CryptoUtils.hashString(password).toUpperCase();
		// Posted straight to the server, bypassing the screens, so the following login meets a
		// phone that already has this password.
		HttpRequestManager.getInstance().post("setPassword", "fmt", "json", "phone", PHONE, "password", md5);
		return md5;
	}

	/** The tabs the sign-in opened log in to SIP: kamailio's location table holds the back-end's number. */
	private void registersAtKamailio(Intent tabs) throws Exception {
		// Building the tabs from the sign-in intent starts SIP.
		Robolectric.buildActivity(TabActivity.class, tabs).setup();
		waitUntil(() -> SIPCore.getInstance().isSipRunning());
		// SIP may still run from the last test's account: the new one's registration follows
		waitUntil(() -> ("sip:" + SipConfig.getInstance().sipUri).equals(location(server.account(PHONE).number, "contact")));
	}

	private LoginActivity passwordPage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This button switches the login page to the password form; idling the main looper runs
		// the posted view changes before any field is typed.
		login.findViewById(R.id.btn_login_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	private String lastCode(String phone) {
		List<String> sms = server.outbox(phone);
		// Returns the last SMS sent to the phone with every non-digit removed; for example "Code
		// 482913." becomes "482913".
		return sms.get(sms.size() - 1).replaceAll("\\D", "");
	}
}
