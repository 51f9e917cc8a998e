/*
 * Robolectric tests drive the signed-in main screen and the screens it opens against a local
 * back-end server, checking the tab bar, the drawer, the dial pad search and call key, the
 * conversation list, the contact list, the find tab's minutes, and sign-out. Each test starts a
 * fresh server and signs in through the @Before method. It then seeds contacts, call records or
 * messages through the shared singletons (ContactManager, CallLogManager, UCore) before or after
 * building MainActivity, and asserts on views, dialogs and the intents passed to nextStarted.
 * Because loading runs asynchronously, tests wait with settle, frames or waitUntil before reading
 * views. The shot helper writes PNG screenshots of key states.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.dialogText;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.tap;
import static com.lanvemex.TestSupport.text;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.TestSupport;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.stub.server.BackendServer;
import com.lanvemex.task.TaskHelper;
import com.lanvemex.task.TaskInfo;
import com.lanvemex.ui.fragment.LeftMenuFragment;
import com.lanvemex.ui.view.DragLayout;
import com.lanvemex.ui.view.ExitDialogItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Version B's main screen against the back-end stand-in: tabs, drawer, dial, messages, contacts, find. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	/**
	 * The signed-in number; the dial-pad prefs keys in the dial test append it.
	 */
	private static final String PHONE = "13800138002";
	/**
	 * A second number used for contacts and messages; its first three digits, 139, are what the
	 * dial searches type.
	 */
	private static final String FRIEND = "13912345678";
	/**
	 * Started anew before each test and stopped after it, so no server state carries over between
	 * tests.
	 */
	private BackendServer server;
	private BackendServer.Account account;
	/**
	 * Timestamp base for receive, which adds 1000 ms per message so every message is strictly
	 * newer than the one before. JUnit builds a new instance for each test, so this restarts at
	 * construction time.
	 */
	private long received = System.currentTimeMillis();

	@Before
	public void signIn() throws Exception {
		// The server must be running before signIn, which talks to it to obtain the account.
		server = startBackend();
		// The returned account is the server-side record. Tests change its profile and minutes
		// before the screens load them, and read them back after actions such as signing.
		account = TestSupport.signIn(server, PHONE);
		// Along with the next two lines, presets values in Prefs before any activity is built, so
		// every test's screens read them from the start.
		Prefs.setPasswordMd5("0123456789ABCDEF0123456789ABCDEF");
		Prefs.saveBoolean("contact_permission_granted", true);
		Prefs.setPhotoGuideShown(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startedByIntentItShowsFourTabsAndTheDrawerWhoseProfileRowOpensMyProfile() throws Exception {
		account.profile.put("nickname", "小明");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Built from an explicit intent, and made visible so the decor view is laid out and has a
		// size for drawing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
		settle();
		// the photo button of the tab opens the drawer, which slides open frame by frame
		main.findViewById(R.id.btn_title_left).performClick();
		// Checked right after the click, before any frame is stepped, so the open state is already
		// set when the slide begins.
		assertTrue(((DragLayout) main.findViewById(R.id.dl)).isOpen());
		View decor = main.getWindow().getDecorView();
		// Same stepping as the frames helper: 20 steps of 50 ms, or one second of looper time,
		// drawing each frame so the slide advances.
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(new Canvas(frame));
		}
		for (int tab : new int[] { R.id.iv_navigationbar_chatlist, R.id.iv_navigationbar_dialpad,
				R.id.iv_navigationbar_contact, R.id.iv_navigationbar_setting }) {
			assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
		}
		// The chat-list tab is the one selected at start-up.
		assertTrue(main.findViewById(R.id.iv_navigationbar_chatlist).isSelected());
		LeftMenuFragment menu = (LeftMenuFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_left_menu);
		// The drawer's profile row shows the account number that the server assigned at sign-in.
		assertEquals(account.number,
				((TextView) menu.getView().findViewById(R.id.tv_my_info_unumber)).getText().toString());
		shot(main, "main-drawer");
		tap(menu.getView().findViewById(R.id.rl_my_info));
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
				nextStarted(PersonalInfoActivity.class)).setup().visible().get();
		assertFalse(profile.isFinishing());
		assertEquals(PHONE, text(profile, R.id.personal_info_phone));
		// The nickname set on the server account before launch is what the profile screen shows,
		// so it is loaded from the server.
		assertEquals("小明", text(profile, R.id.personal_info_nickname));
	}

	@Test
	public void backClosesTheDrawerOpenedWithoutAnimation() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
		settle();
		DragLayout drawer = (DragLayout) main.findViewById(R.id.dl);
		// a finger drag ends in open() on release, so only open(boolean) skips the flag Back reads
		drawer.open(false);
		assertEquals(DragLayout.DragState.Open, drawer.getStatus());
		// The key event goes straight to the activity. The drawer must close while the activity
		// keeps running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The close slides over frames, so the state is only checked after they are stepped.
		frames(main);
		assertEquals(DragLayout.DragState.Close, drawer.getStatus());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theDialTabFindsAContactByDigitsAndCallsIt() throws Exception {
		addContact("李雷", FRIEND);
		// These three flags are keyed by the signed-in number and turned off before the pad is
		// used. The call key then leads straight to CallBackActivity.
		Prefs.saveBoolean("config_3g_call_alert" + PHONE, false);
		Prefs.saveBoolean("config_3g_callback" + PHONE, false);
		Prefs.saveBoolean("config_offline_call_alert" + PHONE, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		settle();
		// Typing 1, 3, 9 matches the friend's number 13912345678, whose first three digits are
		// 139, so exactly one row is left.
		int[] keys = { R.id.dialpadactivity_key_1, R.id.dialpadactivity_key_3, R.id.dialpadactivity_key_9 };
		for (int key : keys) {
			main.findViewById(key).performClick();
		}
		ListView list = (ListView) main.findViewById(R.id.dialpadactivity_listview);
		// The search runs asynchronously, so the test waits for the list rather than reading it
		// right away.
		waitUntil(() -> list.getCount() == 1 && FRIEND.equals(((CallLog2) list.getAdapter().getItem(0)).getNumber()));
		shot(main, "main-dial-search");
		// FRIEND.substring(3) is "12345678". Typing it after "139" completes the full 11-digit
		// number, and each digit key is looked up by the id name "dialpadactivity_key_" plus the
		// digit.
		for (char digit : FRIEND.substring(3).toCharArray()) {
			main.findViewById(main.getResources().getIdentifier("dialpadactivity_key_" + digit, "id",
					main.getPackageName())).performClick();
		}
		main.findViewById(R.id.dialpadactivity_key_call_out).performClick();
		Intent call = nextStarted(CallBackActivity.class);
		assertEquals(FRIEND, call.getStringExtra("number"));
		// The contact found for the number travels with the call intent as a serializable extra,
		// with the name given to addContact.
		assertEquals("李雷", ((Contact) call.getSerializableExtra("contact")).getDisplayText());
		// on the empty pad the call key first offers the last number, then redials it
		main.findViewById(R.id.dialpadactivity_key_call_out).performClick();
		assertEquals(FRIEND, text(main, R.id.tv_dialpad_dial_number));
		main.findViewById(R.id.dialpadactivity_key_call_out).performClick();
		assertEquals(FRIEND, nextStarted(CallBackActivity.class).getStringExtra("number"));
		// *#06# shows the version instead of calling
		for (int key : new int[] { R.id.dialpadactivity_key_star, R.id.dialpadactivity_key_pound,
				R.id.dialpadactivity_key_0, R.id.dialpadactivity_key_6, R.id.dialpadactivity_key_pound }) {
			main.findViewById(key).performClick();
		}
		main.findViewById(R.id.dialpadactivity_key_call_out).performClick();
		// dialogText reads the text of the dialog shown in place of a call.
		assertEquals("1.0", dialogText());
	}

	@Test
	public void aSecondRowFoundByTheDialSearchOffersItsMenuOnALongPress() throws Exception {
		// Both numbers, 13712345678 and 13712345679, contain the digits 567, so typing 5, 6, 7
		// leaves two rows.
		addContact("李雷", "13712345678");
		Contact other = new Contact(Contact.TYPE_CALLER);
		other.setDisplayName("韩梅梅");
		other.setRawNumber("13712345679");
		ContactManager.getInstance().addLocalContact(other);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		settle();
		for (int key : new int[] { R.id.dialpadactivity_key_5, R.id.dialpadactivity_key_6, R.id.dialpadactivity_key_7 }) {
			main.findViewById(key).performClick();
		}
		ListView list = (ListView) main.findViewById(R.id.dialpadactivity_listview);
		// getChildCount must also be 2 so that the row view at position 1 exists for the long
		// press.
		waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
		CallLog2 second = (CallLog2) list.getItemAtPosition(1);
		// Invoking the listener directly with position 1 checks that the menu is built for the
		// second row, not the first.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// The dialog's number field must hold the number of the item at position 1.
		assertEquals(second.getNumber(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_calllog_number)).getText().toString());
	}

	@Test
	public void theSessionTabListsAConversationAndDeletesItBySwipe() throws Exception {
		SmsLog message = new SmsLog();
		message.setNumber(FRIEND);
		message.setContent("晚上见");
		message.setTimestamp(System.currentTimeMillis());
		message.setFolder(3);
		// Dispatches event 243 with the message, the same call receive makes.
		UCore.getInstance().dispatchEvent(243, message);
		waitUntil(() -> CallLogManager2.getInstance().copyLogs().size() == 1); // stored before the tab asks for the sessions
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = (ListView) main.findViewById(R.id.listviewcompat_list);
		// the list holds the search header, then the conversations
		waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
		// Child 0 is the search header, so child 1 is the single conversation.
		View row = list.getChildAt(1);
		assertEquals("晚上见", ((TextView) row.findViewById(R.id.tv_msglog_content)).getText().toString());
		shot(main, "main-session");
		// After the swipe the row's content is shifted left, which exposes the delete button
		// clicked next.
		swipeLeft(list, row);
		assertTrue(row.findViewById(R.id.rl_msglog_item).getTranslationX() < 0);
		row.findViewById(R.id.rl_delet).performClick();
		// Only the search header remains once the conversation is deleted.
		waitUntil(() -> list.getCount() == 1);
	}

	@Test
	public void aSessionStuckFromItsMenuStaysOnTopWhenTheListReloads() throws Exception {
		String other = "13912345679";
		ArrayList<Contact> roster = new ArrayList<Contact>();
		for (String number : new String[] { FRIEND, other }) {
			Contact friend = new Contact(Contact.TYPE_CALLEE);
			friend.setNumber(number);
			roster.add(friend);
		}
		// Both numbers are placed in the roster as callee contacts before any message arrives.
		ContactManager.getInstance().setRosterContacts(roster);
		CallLog2 call = new CallLog2();
		call.setNumber(other);
		call.setTimestamp(System.currentTimeMillis());
		// A call record for the other number; the existing check after the stick counts it.
		CallLogManager.getInstance().addRecord(call);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		receive(FRIEND, "早");
		receive(other, "午");
		ListView list = (ListView) main.findViewById(R.id.listviewcompat_list);
		// Three rows: the header and two conversations. FRIEND's message is older, so it sits at
		// position 2, below the other number's.
		waitUntil(() -> list.getCount() == 3 && FRIEND.equals(((SmsLog) list.getItemAtPosition(2)).getNumber()));
		// The badge counts the two unread messages just received.
		assertEquals("2", ((TextView) main.findViewById(R.id.dtv_new_msg_tips)).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 0);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		// The stick entry is the first row of the long-press menu, so position 0 is clicked next.
		assertEquals(main.getString(R.string.menu_stick_message), menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		// Once stuck, FRIEND moves to position 1, above the newer conversation.
		waitUntil(() -> FRIEND.equals(((SmsLog) list.getItemAtPosition(1)).getNumber()));
		// the stick keeps the call log, which event 231 without a contact clears
		assertEquals(1, CallLogManager.getInstance().getRecentRecords().size());
		receive(other, "晚");
		// A newer message for the other number updates its row at position 2 but does not lift it
		// above the stuck one.
		waitUntil(() -> "晚".equals(((SmsLog) list.getItemAtPosition(2)).getContent()));
		assertEquals(FRIEND, ((SmsLog) list.getItemAtPosition(1)).getNumber());
	}

	@Test
	public void theContactTabListsTheContacts() throws Exception {
		addContact("韩梅梅", FRIEND);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_contact).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.lv_index_data);
		// the new-friends header, then the contacts
		waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
		assertEquals("韩梅梅", ((TextView) list.getChildAt(1).findViewById(R.id.tv_contact_name)).getText().toString());
		shot(main, "main-contacts");
	}

	@Test
	public void theFindTabShowsTheMinutesOfTheBackEndAndItsSignRowSigns() throws Exception {
		account.freeMinutes = 30;
		account.payMinutes = 120;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_setting).performClick();
		// The find view may not exist until the tab's content is created, hence the null check.
		// The duration text starts with 150, the sum of 30 free and 120 paid minutes.
		waitUntil(() -> main.findViewById(R.id.tv_find_duration_dec) != null
				&& ((TextView) main.findViewById(R.id.tv_find_duration_dec)).getText().toString().startsWith("150"));
		shot(main, "main-find");
		tap(main.findViewById(R.id.rl_find_sign));
		// The started intent carries the sign-success flag set to true.
		assertTrue(nextStarted(PickTimeActivity.class).getBooleanExtra(PickTimeActivity.ACTION_SIGN_SUCCESS, false));
		// The assertion expects the sign to add 5 minutes on the server, taking the total from 150
		// to 155.
		assertEquals(155, account.freeMinutes + account.payMinutes);
	}

	@Test
	public void theDrawerOpensTheSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Opened through the activity's own method rather than the title button.
		main.openDrawer();
		settle();
		main.findViewById(R.id.ll_setting).performClick();
		Intent settings = nextStarted(SettingActivity.class);
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, settings).setup().visible().get();
		shot(screen, "main-settings");
	}

	@Test
	public void aRowFoundByTheDialSearchOpensItsOwnDetails() throws Exception {
		addContact("李雷", FRIEND);
		CallLog2 other = new CallLog2();
		other.setNumber("01088886666");
		other.setType(1);
		other.setTimestamp(System.currentTimeMillis());
		CallLogManager.getInstance().addRecord(other);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.dialpadactivity_listview);
		waitUntil(() -> list.getCount() > 0);
		for (int key : new int[] { R.id.dialpadactivity_key_1, R.id.dialpadactivity_key_3, R.id.dialpadactivity_key_9 }) {
			main.findViewById(key).performClick();
		}
		waitUntil(() -> list.getCount() == 1 && FRIEND.equals(((CallLog2) list.getAdapter().getItem(0)).getNumber()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(FRIEND, nextStarted(CallLogInfoActivity.class).getStringExtra("number"));
	}

	@Test
	public void theExitDialogOfTheSettingsSignsOutFromItsExitRow() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
		settings.findViewById(R.id.rl_exit_ucall).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		int exitRow = 0;
		// The exit row is found by its item id, 1, rather than by a fixed position, so the test
		// does not depend on where the row sits in the list.
		while (rows.getAdapter().getItemId(exitRow) != 1) {
			exitRow++;
		}
		assertEquals(settings.getString(R.string.setting_exit_current_ucall),
				((ExitDialogItem) rows.getAdapter().getItem(exitRow)).getTitle());
		rows.performItemClick(null, exitRow, rows.getAdapter().getItemId(exitRow));
		nextStarted(LoginActivity.class);
		// Sign-out clears the saved credentials as well as starting the login screen.
		assertTrue(!Prefs.hasCredentials());
	}

	@Test
	public void signingOutClosesBothOpenHistoriesOfTwoNumbers() throws Exception {
		CallLogInfoActivity[] open = new CallLogInfoActivity[2];
		for (int i = 0; i < 2; i++) {
			CallLog2 call = new CallLog2();
			// Gives the numbers 01088886600 and 01088886601, one history screen each.
			call.setNumber("0108888660" + i);
			call.setType(1);
			call.setTimestamp(System.currentTimeMillis());
			CallLogManager.getInstance().addRecord(call);
			// Set up without being made visible, since only their finishing state is checked.
			open[i] = Robolectric.buildActivity(CallLogInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					CallLogInfoActivity.class).putExtra("number", call.getNumber())).setup().get();
		}
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
		assertFalse(open[0].isFinishing() || open[1].isFinishing());
		settings.findViewById(R.id.rl_exit_ucall).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		int exitRow = 0;
		while (rows.getAdapter().getItemId(exitRow) != 1) {
			exitRow++;
		}
		// Clicks the exit row with id 1, as in the test above.
		rows.performItemClick(null, exitRow, 1);
		// Both history screens, not just the most recent, must finish on sign-out.
		assertTrue(open[0].isFinishing() && open[1].isFinishing());
	}

	@Test
	public void thePickTimePageListsEachShareTaskOnceWhenOpenedAgain() throws Exception {
		TaskInfo before = TaskHelper.getInstance().getTaskInfo();
		Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Compares references, so the wait ends once the main screen has replaced the task info
		// object with a new one.
		waitUntil(() -> TaskHelper.getInstance().getTaskInfo() != before);
		// The first PickTimeActivity is built and left open. The second one must still list 5
		// tasks, so opening the page again does not append the tasks a second time.
		Robolectric.buildActivity(PickTimeActivity.class).setup();
		PickTimeActivity again = Robolectric.buildActivity(PickTimeActivity.class).setup().get();
		assertEquals(5, ((ListView) again.findViewById(R.id.lv_task)).getAdapter().getCount());
	}

	// ---- helpers ----

	/** A message from number, a second later than the one before. */
	private void receive(String number, String text) {
		SmsLog message = new SmsLog();
		message.setNumber(number);
		message.setContent(text);
		// received grows by 1000 before use, so the first message is one second after
		// construction.
		message.setTimestamp(received += 1000);
		message.setType(1);
		message.setFolder(3);
		UCore.getInstance().dispatchEvent(243, message);
	}

	private static void addContact(String name, String number) {
		ContactManager contacts = ContactManager.getInstance();
		// Reloads the local contacts before the new one is added to them.
		contacts.reloadLocalContacts();
		Contact contact = new Contact(Contact.TYPE_CALLER);
		contact.setDisplayName(name);
		contact.setRawNumber(number);
		contacts.addLocalContact(contact);
	}

	private static void swipeLeft(View list, View row) {
		long t = SystemClock.uptimeMillis();
		// The touch is placed in the list's coordinates, at the vertical centre of the row and 20
		// px in from its right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = row.getWidth() - 20;
		// Every event shares the down time t. The moves go left 30 px per step, 10 ms apart,
		// reaching 300 px after ten steps, and the up event lands at x - 300 at 120 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 30, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
	}

	private static void shot(Activity activity, String name) throws Exception {
		// Pending layout and loading are drained first, so the picture shows the settled screen.
		settle();
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The output folder comes from the screens.dir system property, or target/screens when it
		// is not set, and is created if missing.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Steps the looper frame by frame, drawing each frame so the drawer's slide can settle. */
	private static void frames(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			decor.draw(new Canvas(frame));
		}
	}

	/**
	 * Idles the main looper ten times with a 20 ms real sleep between rounds, about 200 ms in all.
	 * The sleeps give work on other threads time to post results before the next idle.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
