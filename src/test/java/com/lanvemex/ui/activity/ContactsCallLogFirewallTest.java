/*
 * Tests the contact tab's listing and search, the contact and call-history screens, deleting from
 * the call-log tab, and the firewall list and log. Contact and call-log rows go into providers
 * registered by TableProvider through the app's ContentResolver, and app calls enter through UCore
 * event 233. signIn registers those providers, sets the user fields in Prefs and clears
 * CallLogManager.providerChanged before each test. Since the managers are shared across tests,
 * each test uses its own numbers, polls adapters with TestSupport.waitUntil, and reads adapter
 * fields directly.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.SIPCore;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.CallTime;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.NumberMatcher;
import com.lanvemex.stub.server.BackendServer;
import com.lanvemex.ui.view.AutoSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Version A's Contact and CallLog tabs and the call firewall, with contact and call-log rows put
 * into stand-in system providers. The managers are process-wide, so each test uses its own numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsCallLogFirewallTest {

	private ContentResolver resolver;
	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = startBackend();
		// The providers must be registered before any screen queries contacts or calls.
		TableProvider.contacts();
		TableProvider.callLog();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Prefs.setUserId("10001");
		Prefs.setNumber("95013000001");
		Prefs.setPasswordMd5("0123456789ABCDEF0123456789ABCDEF");
		// Process-wide: the stand-in provider reports a change at once, while the delete is still
		// running, so the flag a previous test's delete left set would swallow this test's first change.
		CallLogManager.providerChanged = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void contactTabListsAndFindsByNamePinyinAndNumber() throws Exception {
		addPhoneContact("张三", "13800000101");
		addPhoneContact("Alice", "13900000102");
		ContactActivity tab = Robolectric.buildActivity(ContactActivity.class).setup().get();
		// Contacts load asynchronously, so the test polls until both names appear.
		waitUntil(() -> names(tab.localAdapter).contains("张三") && names(tab.localAdapter).contains("Alice"));

		tab.findViewById(R.id.autoSearchView_search).performClick();
		EditText input = ((AutoSearchView) tab.findViewById(R.id.autoSearchView_search)).getSearchEditText();
		// "Ali" matches the start of the Latin name only.
		input.setText("Ali");
		assertTrue(names(tab.localAdapter).contains("Alice"));
		assertFalse(names(tab.localAdapter).contains("张三"));
		// "zs" matches the pinyin initials of the Chinese name only.
		input.setText("zs");
		assertTrue(names(tab.localAdapter).contains("张三"));
		assertFalse(names(tab.localAdapter).contains("Alice"));
		// "0000010" occurs in both 13800000101 and 13900000102, while "00000102" occurs only in
		// the second.
		input.setText("0000010");
		assertTrue(names(tab.localAdapter).containsAll(List.of("张三", "Alice")));
		input.setText("00000102");
		assertTrue(names(tab.localAdapter).contains("Alice"));
		assertFalse(names(tab.localAdapter).contains("张三"));
	}

	@Test
	public void aContactOpensItsInfoWithTheNumbersArea() throws Exception {
		addPhoneContact("王五", "01088880201");
		ContactActivity tab = Robolectric.buildActivity(ContactActivity.class).setup().get();
		waitUntil(() -> names(tab.localAdapter).contains("王五"));
		// The adapter's view positions run getDataCount rows ahead of the index in its contacts
		// list.
		int position = names(tab.localAdapter).indexOf("王五") + tab.localAdapter.getDataCount();
		tab.localAdapter.getView(position, null, tab.localListView).findViewById(R.id.rl_contact_item).performClick();

		ContactInfoActivity screen = Robolectric.buildActivity(ContactInfoActivity.class, nextStarted(ContactInfoActivity.class)).setup().get();
		assertFalse(screen.isFinishing());
		assertEquals("王五", screen.nameView.getText().toString());
		assertEquals("01088880201", screen.account);
		// The area shown is the one the screen finds for this 010 number.
		assertEquals("北京", ((android.widget.TextView) screen.findViewById(R.id.tv_area)).getText().toString());
	}

	@Test
	public void callLogTabListsInAppAndSystemCallsAndOpensOneNumbersHistory() throws Exception {
		// Two system calls from the same number, plus one app call; the tab must list both
		// numbers.
		addSystemCall("13800000301", CallLog.Calls.INCOMING_TYPE, 60_000);
		addSystemCall("13800000301", CallLog.Calls.OUTGOING_TYPE, 30_000);
		addAppCall("95013000302", 1);
		CallLogActivity tab = callLogTab();
		waitUntil(() -> numbers(tab.allCallsAdapter).containsAll(List.of("13800000301", "95013000302")));

		int row = numbers(tab.allCallsAdapter).indexOf("13800000301");
		assertEquals(2, tab.allCallsAdapter.getItemAt(row).getDisplayType());
		tab.allCallsAdapter.getView(row, null, new ListView(tab)).performClick();
		Intent history = nextStarted(CallLogInfoActivity.class);
		CallLogInfoActivity screen = Robolectric.buildActivity(CallLogInfoActivity.class, history).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The history lists both system calls for 13800000301.
		assertEquals(2, screen.callLogAdapter.getCount());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void callLogTabDeletesTheChosenRecords() throws Exception {
		addSystemCall("13800000401", CallLog.Calls.INCOMING_TYPE, 40_000);
		addSystemCall("13800000402", CallLog.Calls.MISSED_TYPE, 20_000);
		addAppCall("95013000403", 1);
		CallLogActivity tab = callLogTab();
		waitUntil(() -> numbers(tab.allCallsAdapter).containsAll(List.of("13800000401", "13800000402", "95013000403")));

		// The title button starts select mode; each row clicked afterwards is selected, and the
		// host's bottom menu appears.
		tab.findViewById(R.id.tv_title_right).performClick();
		ListView list = new ListView(tab);
		for (String number : List.of("13800000401", "95013000403")) {
			tab.allCallsAdapter.getView(numbers(tab.allCallsAdapter).indexOf(number), null, list).performClick();
		}
		assertEquals(android.view.View.VISIBLE, tab.getParent().findViewById(R.id.customBottomMenu).getVisibility());
		// onSecondClick stands for the bottom menu's delete, and the dialog's OK confirms it.
		tab.onSecondClick();
		clickDialogButton(R.id.btn_warning_dialog_ok);

		// The selected system row leaves the provider and the app record leaves storage; the
		// unselected row stays, and select mode ends.
		waitUntil(() -> systemCalls("13800000401") == 0);
		assertTrue(CallLogManager.getInstance().getStoredRecords("95013000403").isEmpty());
		assertEquals(1, systemCalls("13800000402"));
		assertTrue(numbers(tab.allCallsAdapter).contains("13800000402"));
		assertFalse(numbers(tab.allCallsAdapter).contains("13800000401"));
		assertFalse(numbers(tab.allCallsAdapter).contains("95013000403"));
		assertFalse(tab.allCallsAdapter.isSelectMode());
	}

	@Test
	public void aNumberAddedToTheFirewallIsListedAndRemoved() throws Exception {
		FirewallMemberActivity screen = Robolectric.buildActivity(FirewallMemberActivity.class).setup().get();
		screen.findViewById(R.id.btn_title_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_add_firewall_dialog_name)).setText("推销");
		((EditText) dialog.findViewById(R.id.et_add_firewall_dialog_number)).setText("13800000501");
		dialog.findViewById(R.id.btn_add_firewall_dialog_ok).performClick();
		// A valid entry closes the dialog and is stored in ShareRecordManager.
		assertFalse(dialog.isShowing());
		int row = patterns(screen).indexOf("13800000501");
		assertTrue(row >= 0);
		assertTrue(ShareRecordManager.getInstance().containsItem("13800000501"));

		screen.memberAdapter.getView(row, null, new ListView(screen)).findViewById(R.id.btn_firewall_delete).performClick();
		assertFalse(patterns(screen).contains("13800000501"));
		// After reload from storage, the number is still gone, which shows the removal was saved.
		ShareRecordManager.getInstance().reload();
		assertFalse(ShareRecordManager.getInstance().containsItem("13800000501"));
	}

	@Test
	public void theFirewallLogListsAndClearsItsRecords() throws Exception {
		ShareRecordManager firewall = ShareRecordManager.getInstance();
		NumberMatcher blocked = new NumberMatcher();
		blocked.setLabel("骚扰");
		blocked.setPattern("13800000601");
		firewall.addItem(blocked);
		// A call starting from a blocked number adds an entry to the firewall log, and the first
		// entry's date label holds the number.
		SIPCore.getInstance().onCallStarted("13800000601");

		FirewallRecordActivity screen = Robolectric.buildActivity(FirewallRecordActivity.class).setup().get();
		assertTrue(screen.recordAdapter.getCount() > 0);
		assertEquals("13800000601", ((CallTime) screen.recordAdapter.getRecord(0)).getDateLabel());
		screen.findViewById(R.id.tv_title_right).performClick();
		// Confirming the clear empties both the list and the manager.
		clickDialogButton(R.id.btn_warning_dialog_ok);
		assertEquals(0, screen.recordAdapter.getCount());
		assertEquals(0, firewall.getAllRecords().size());
	}

	@Test
	public void aRepeatedFirewallNumberIsNotAddedTwice() throws Exception {
		FirewallMemberActivity screen = Robolectric.buildActivity(FirewallMemberActivity.class).setup().get();
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.btn_title_right).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.et_add_firewall_dialog_number)).setText("13800000701");
			dialog.findViewById(R.id.btn_add_firewall_dialog_ok).performClick();
		}
		// The second add of the same number leaves the dialog open, and the number is listed once.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, patterns(screen).stream().filter("13800000701"::equals).count());
	}

	@Test
	public void unblockingInCallHistoryTakesTheNumberOffTheFirewall() throws Exception {
		NumberMatcher blocked = new NumberMatcher();
		blocked.setLabel("13800000801");
		blocked.setPattern("13800000801");
		ShareRecordManager.getInstance().addItem(blocked);
		addSystemCall("13800000801", CallLog.Calls.INCOMING_TYPE, 10_000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogInfoActivity.class).putExtra("number", "13800000801");
		CallLogInfoActivity screen = Robolectric.buildActivity(CallLogInfoActivity.class, intent).setup().get();

		// The blacklist row shows the intercept button tagged TRUE for a blocked number; pressing
		// it removes the number from the firewall and sets the tag to FALSE.
		screen.findViewById(R.id.ll_add_blacklist).performClick();
		assertEquals(Boolean.TRUE, screen.interceptOneButton.getTag());
		screen.interceptOneButton.performClick();
		assertFalse(ShareRecordManager.getInstance().containsItem("13800000801"));
		assertEquals(Boolean.FALSE, screen.interceptOneButton.getTag());
	}

	@Test
	public void aCallOfAnHourAndAMinuteShowsThatMinuteInTheHistory() throws Exception {
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.NUMBER, "13800000901");
		row.put(CallLog.Calls.DATE, System.currentTimeMillis() - 10_000);
		// 3660 seconds is 1 h 1 min 0 s, shown as "1时1分0秒".
		row.put(CallLog.Calls.DURATION, 3660);
		row.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		resolver.insert(CallLog.Calls.CONTENT_URI, row);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogInfoActivity.class).putExtra("number", "13800000901");
		CallLogInfoActivity screen = Robolectric.buildActivity(CallLogInfoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		android.view.View shown = screen.callLogAdapter.getView(0, null, new ListView(screen));
		assertEquals("1时1分0秒", ((android.widget.TextView) shown.findViewById(R.id.tv_calllog_duration)).getText().toString());
	}

	@Test
	public void theSecretarysCallHistoryOffersNoBlockingWithoutAContact() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallLogInfoActivity.class).putExtra("number", "95013790000");
		CallLogInfoActivity screen = Robolectric.buildActivity(CallLogInfoActivity.class, intent).setup().get();
		// With no contact for this number, the blacklist row is hidden.
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.ll_add_blacklist).getVisibility());
	}

	// ---- helpers ----

	private void addPhoneContact(String name, String number) {
		ContentValues row = new ContentValues();
		// The column names the provider is given for a phone contact.
		row.put("display_name", name);
		row.put("data1", number);
		resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
	}

	private void addSystemCall(String number, int type, long ago) {
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.NUMBER, number);
		row.put(CallLog.Calls.DATE, System.currentTimeMillis() - ago);
		row.put(CallLog.Calls.DURATION, 12);
		row.put(CallLog.Calls.TYPE, type);
		resolver.insert(CallLog.Calls.CONTENT_URI, row);
	}

	/**
	 * Counts the provider rows for the number; used to check the delete reached the system call
	 * log.
	 */
	private int systemCalls(String number) {
		try (android.database.Cursor rows = resolver.query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[] {number}, null)) {
			return rows.getCount();
		}
	}

	/** A call made in the app: CallActivity hands its record to the cores as event 233 when it ends. */
	private static void addAppCall(String number, int type) {
		CallLog2 call = new CallLog2();
		long now = System.currentTimeMillis();
		call.setContactName(String.valueOf(now));
		call.setTimestamp(now);
		call.setNumber(number);
		call.setType(type);
		call.setDuration(5);
		// The record reaches CallLogManager through this event, and it carries a 5-second duration
		// and the current time.
		UCore.getInstance().dispatchEvent(233, call);
	}

	/**
	 * The call-log tab under its TabActivity host. Robolectric answers getParent() from the shadow
	 * only, so the host is set there before the tab is created; the bottom menu's delete reaches
	 * the tab as onSecondClick, as TabCurrentPageListener hands it on.
	 */
	private static CallLogActivity callLogTab() throws Exception {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		ActivityController<CallLogActivity> tab = Robolectric.buildActivity(CallLogActivity.class);
		// tab.get() is not yet created, so the parent is set before setup.
		shadowOf(tab.get()).setParent(tabs);
		return tab.setup().get();
	}

	private static void clickDialogButton(int id) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(id).performClick();
		// Runs the work the button posted, so the asserts after it see the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> names(com.lanvemex.ui.adapter.ContactListAdapter adapter) {
		List<String> names = new ArrayList<>();
		// Each entry in contacts is a Contact; the display text is what the search narrows.
		for (Object c : adapter.contacts) {
			names.add(((Contact) c).getDisplayText());
		}
		return names;
	}

	private static List<String> numbers(com.lanvemex.ui.adapter.CallLogAdapter2 adapter) {
		List<String> numbers = new ArrayList<>();
		// The numbers are kept in adapter order, so indexOf gives the position to pass to getView.
		for (int i = 0; i < adapter.getCount(); i++) {
			numbers.add(adapter.getItemAt(i).getNumber());
		}
		return numbers;
	}

	private static List<String> patterns(FirewallMemberActivity screen) {
		List<String> patterns = new ArrayList<>();
		for (int i = 0; i < screen.memberAdapter.getCount(); i++) {
			// The stored patterns, in list order, so indexOf gives a row for getView.
			patterns.add(screen.memberAdapter.getMember(i).getPattern());
		}
		return patterns;
	}
}
