/*
 * Drives the balance, exchange-code, store and payment, quick-dial, gesture, free-ticket and
 * registration screens under Robolectric against a BackendServer that is started before each test
 * and stopped after it. Most tests sign in through the private signIn helper. They then change
 * fields on the returned Account so that the screens' server calls see the new values, and they
 * assert on views as well as on what the server recorded. Each activity a screen starts is built
 * from the Intent its shadow captured, and results are handed back with receiveResult, so every
 * step relies on the step before having started its activity. The local waitUntil moves the main
 * looper on between polls, so posted and delayed work can run while server answers arrive.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.dialogText;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.startBackend;
import static com.lanvemex.TestSupport.tap;
import static com.lanvemex.TestSupport.text;
import static com.lanvemex.TestSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.TestSupport;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.GestureDataManager;
import com.lanvemex.data.QuickDialManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.stub.server.BackendServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Version B's balance and stores, quick dial and registration, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceQuickDialRegisterTest {

	/**
	 * The number signIn uses; the Prefs keys in the quick-dial test end with it, so the two must
	 * stay the same.
	 */
	private static final String PHONE = "13800138015";
	/**
	 * The first contact the quick-dial test adds; it is bound to key 2, and a long press on key 2
	 * must dial it.
	 */
	private static final String FRIEND = "13912345615";
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets a new server, and stopServer stops it, so no server outlives its test.
		server = startBackend();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theBalanceScreenShowsTheBackEndsMinutesAndCoins() throws Exception {
		// The returned Account is changed after sign-in, and the screen's later fetch shows those
		// values: 30 free plus 20 paid minutes appear as the total "50".
		BackendServer.Account me = signIn();
		me.freeMinutes = 30;
		me.payMinutes = 20;
		me.coins = 12.5;
		AccountDurationActivity screen = Robolectric.buildActivity(AccountDurationActivity.class).setup().get();
		// The total arrives asynchronously from the server, so the test polls for it rather than
		// reading it once.
		waitUntil(() -> "50".equals(text(screen, R.id.tv_total_duration)));
		assertEquals("12.5", text(screen, R.id.tv_yingbi_duration));
		screen.findViewById(R.id.rl_yingbi_duration).performClick();
		// Clicking the coin row started YingBiActivity; nextStarted gives the Intent used to build
		// it.
		Activity coins = Robolectric.buildActivity(YingBiActivity.class, nextStarted(YingBiActivity.class)).setup().get();
		assertEquals("12.5", text(coins, R.id.tv_yingbi_balance));
	}

	@Test
	public void anExchangeCodeIsAcceptedOnceAndTheRecordListsIt() throws Exception {
		BackendServer.Account me = signIn();
		// The code is registered in upper case and is worth 8 coins.
		server.addExchangeCode("ABCD1234EFGH5678", 8);
		ExchangeCodeActivity screen = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
		// The input is entered in lower case, yet the coins still reach 8, so the match ignores
		// case.
		screen.codeInput.setText("abcd1234efgh5678");
		screen.exchangeButton.performClick();
		waitUntil(() -> me.coins == 8);
		// A second use of the same code is refused with a toast, and the coins stay at 8.
		screen.exchangeButton.performClick();
		waitUntil(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, me.coins, 0);
		screen.findViewById(R.id.tv_title_right).performClick();
		ExchangeRecordActivity record = Robolectric.buildActivity(ExchangeRecordActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// The record list loads asynchronously; one row is expected for the single exchange that
		// succeeded.
		waitUntil(() -> record.recordAdapter.getCount() == 1);
		View row = record.recordAdapter.getView(0, null, null);
		assertEquals("ABCD1234EFGH5678", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void aCoinPurchaseLowersTheCoinsAndAUnionPayPurchaseEndsUnpaid() throws Exception {
		// A single ware, which costs 100 coins and adds 100 paid minutes, as the later asserts
		// show (150 coins go down to 50).
		server.addWare("1", "d", "100 minutes", "10", 100, 0, 100, false);
		BackendServer.Account me = signIn();
		me.coins = 150;
		FeeOrYingbiStoreActivity store = Robolectric.buildActivity(FeeOrYingbiStoreActivity.class).setup().get();
		waitUntil(() -> store.wareAdapter.getCount() == 1);
		// The buy button on the store starts PaymentActivity, which is built from the captured
		// Intent.
		store.findViewById(R.id.btn_buy).performClick();
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(store).getNextStartedActivity())
				.setup().get();
		pay.unionpayCheck.performClick();
		pay.findViewById(R.id.btn_buy).performClick();
		// The payment screen starts the outside payment activity only after the server answers, so
		// the test polls until that activity is started.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent unionPay = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The UnionPay activity is run here and its result is handed back; the first order, ORD1,
		// must stay unpaid and the coins must be untouched.
		PayActivity outside = Robolectric.buildActivity(PayActivity.class, unionPay).setup().get();
		shadowOf(pay).receiveResult(unionPay, shadowOf(outside).getResultCode(), shadowOf(outside).getResultIntent());
		assertFalse(server.order("ORD1").paid);
		assertEquals(150, me.coins, 0);
		// Each press of buy creates a new order, so paying with coins produces ORD2, numbered
		// after ORD1.
		pay.yingbiCheck.performClick();
		pay.findViewById(R.id.btn_buy).performClick();
		waitUntil(() -> pay.getString(R.string.fee_pay_success_desc).equals(dialogText()));
		assertEquals(50, me.coins, 0);
		assertTrue(server.order("ORD2").paid);
		assertEquals(100, me.payMinutes);
		// OK on the success dialog finishes the payment screen, and no third order is created.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_ok).performClick();
		assertTrue(pay.isFinishing());
		assertNull(server.order("ORD3"));
	}

	/** Keys 2 and 3 and a gesture set up from QuickDialActivity by touches; then each dials, as free tickets do. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void quickDialKeysAndAGestureSetByTouchesCallTheirContactsAndFreeTicketsCallThePickedProvince()
			throws Exception {
		signIn();
		// Three local contacts are then added; substring(10) of an 11-digit number is its last
		// digit, so FRIEND is named 友5 and the others 友6 and 友7.
		ContactManager.getInstance().reloadLocalContacts();
		String[] numbers = { FRIEND, "13912345616", "13912345617" };
		for (String number : numbers) {
			Contact contact = new Contact(Contact.TYPE_CALLER);
			contact.setDisplayName("友" + number.substring(10));
			contact.setRawNumber(number);
			ContactManager.getInstance().addLocalContact(contact);
		}
		// These per-number switches are turned off so the later dials go straight to
		// CallBackActivity, as the nextStarted asserts expect.
		Prefs.saveBoolean("config_3g_call_alert" + PHONE, false);
		Prefs.saveBoolean("config_3g_callback" + PHONE, false);
		Prefs.saveBoolean("config_offline_call_alert" + PHONE, false);
		// visible() attaches the window, so the grid lays out its children and taps can reach
		// them.
		QuickDialActivity quick = Robolectric.buildActivity(QuickDialActivity.class).setup().visible().get();
		GridView keys = (GridView) quick.findViewById(R.id.gv_onekeydial);
		// Grid child key-1 is the cell for that key (child 1 is key 2), and numbers[key-2] binds
		// FRIEND to key 2 and the second number to key 3.
		for (int key = 2; key <= 3; key++) {
			tap(keys.getChildAt(key - 1));
			choose(quick, numbers[key - 2]);
			// A final copy of the loop variable, for use in the lambda.
			int k = key;
			waitUntil(() -> QuickDialManager.getInstance().getQuickDial(k) != null);
		}
		assertEquals(numbers[1], QuickDialManager.getInstance().getQuickDial(3).getPhone());
		// gesture dialing on (GestureDialSetActivity), then the grid's add cell
		quick.findViewById(R.id.rl_gesturedial_setting).performClick();
		// The gesture setting was started for result, and its Intent is needed again in
		// receiveResult.
		Intent setIntent = shadowOf(quick).getNextStartedActivityForResult().intent;
		GestureDialSetActivity set = Robolectric.buildActivity(GestureDialSetActivity.class, setIntent).setup().visible().get();
		tap(set.findViewById(R.id.ctv_gesturedial_set));
		set.findViewById(R.id.btn_title_left).performClick();
		shadowOf(quick).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		// The gesture grid appears only after the setting's result has been received.
		waitUntil(() -> quick.findViewById(R.id.gv_gesturedial).getVisibility() == View.VISIBLE);
		tap(((GridView) quick.findViewById(R.id.gv_gesturedial)).getChildAt(0));
		AddGestureActivity addGesture = Robolectric.buildActivity(AddGestureActivity.class,
				nextStarted(AddGestureActivity.class)).setup().visible().get();
		addGesture.findViewById(R.id.rl_addgesture_contact).performClick();
		choose(addGesture, numbers[2]);
		// A Z is drawn for the third contact; pressing OK stores it, and exactly one stored
		// gesture is expected.
		drawZ(addGesture.findViewById(R.id.gestures_overlay));
		tap(addGesture.findViewById(R.id.btn_addgesture_ok));
		waitUntil(() -> GestureDataManager.getInstance().getGestures().size() == 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		// The dial pad's keys are created only after the tab is switched, so the test polls for
		// them.
		waitUntil(() -> main.findViewById(R.id.dialpadactivity_key_2) != null);
		main.findViewById(R.id.dialpadactivity_key_2).performLongClick();
		assertEquals(FRIEND, nextStarted(CallBackActivity.class).getStringExtra("number"));
		// The same Z drawn on the dial pad overlay dials the gesture's contact at once.
		drawZ(main.findViewById(R.id.gestureoverlay_view));
		assertEquals(numbers[2], nextStarted(CallBackActivity.class).getStringExtra("number"));
		// a gesture not sure enough asks first: its bar names the contact and dials it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the strokes before have faded
		// This shape (up, then right) matches less well, so a bar naming the contact is shown for
		// confirmation instead of a dial; here the bar reads the dial prefix plus 友7.
		draw(main.findViewById(R.id.gestureoverlay_view), new float[][] { { 50, 350 }, { 50, 50 }, { 350, 50 } });
		TextView confirm = (TextView) main.findViewById(R.id.tv_dialpad_gesturecall);
		// The test waits for layout, so the tap lands on a view with a size.
		waitUntil(() -> confirm.isShown() && confirm.getWidth() > 0);
		assertEquals(main.getString(R.string.dialpad_call) + "友" + numbers[2].substring(10), confirm.getText().toString());
		tap(confirm);
		assertEquals(numbers[2], nextStarted(CallBackActivity.class).getStringExtra("number"));

		FreeTicketsActivity tickets = Robolectric.buildActivity(FreeTicketsActivity.class).setup().visible().get();
		tap(tickets.findViewById(R.id.tv_free_ticket_select_area));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog)).performItemClick(null, 4, 4);
		assertEquals("河北", text(tickets, R.id.tv_free_ticket_select_area));
		tickets.findViewById(R.id.rl_free_ticket_dial).performClick();
		assertEquals("031195105105", nextStarted(CallBackActivity.class).getStringExtra("number"));
	}

	// ---- helpers ----

	/** The contact picker caller opened: this number's contact is ticked and goes back to caller. */
	private static void choose(Activity caller, String number) {
		// The caller must just have started the chooser for result;
		// getNextStartedActivityForResult takes that request off the shadow's queue.
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, asked).setup().get();
		tick(chooser, chooser.contactAdapter, number);
		chooser.findViewById(R.id.btn_invite_friends_sms).performClick();
		// The chooser's result is handed back, as the system would do once the chooser finishes.
		shadowOf(caller).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void goingBackWhileTheSentCodeIsAwaitedAsksFirst() throws Exception {
		// The "regist" extra puts the screen into its registration flow.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("regist", true)).setup().get();
		register.etCodePhone.setText("13800138017");
		register.btnValidCode.performClick();
		// The phone input hides once the code has been sent, which shows the screen is now waiting
		// for the code.
		waitUntil(() -> register.rlInputPhone.getVisibility() == View.GONE);
		register.findViewById(R.id.btn_title_left).performClick();
		assertEquals(register.getString(R.string.login_code_later_alert), dialogText());
		// Going back only shows the question; the screen stays on the code step.
		assertEquals(View.GONE, register.rlInputPhone.getVisibility());
	}

	@Test
	public void aNewPhoneRegistersWithItsSmsCodeSetsAPasswordAndLandsOnMainActivity() throws Exception {
		String phone = "13800138016";
		Intent regist = new Intent().putExtra("regist", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, regist).setup().get();
		register.etCodePhone.setText(phone);
		register.btnValidCode.performClick();
		waitUntil(() -> register.rlInputPhone.getVisibility() == View.GONE);
		// outbox lists the messages sent to the number; the last one is the latest, and keeping
		// only its digits gives the code.
		List<String> sms = server.outbox(phone);
		register.etCodeCode.setText(sms.get(sms.size() - 1).replaceAll("\\D", ""));
		// Typing the code alone starts verification; RegistSuccessActivity opens for the password.
		Activity password = Robolectric.buildActivity(RegistSuccessActivity.class, nextStarted(RegistSuccessActivity.class)).setup().get();
		((TextView) password.findViewById(R.id.et_use_pwd)).setText("secret7");
		password.findViewById(R.id.btn_submitpwd_ok).performClick();
		waitUntil(() -> dialogText() != null && dialogText().contains(phone));
		// The server stores the upper-case hash of the chosen password.
		assertEquals(CryptoUtils.hashString("secret7").toUpperCase(), server.account(phone).passwordMd5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_ok).performClick();
		// OK on the success dialog finishes registration and starts SelectRegistActivity.
		assertTrue(register.isFinishing());
		Activity select = Robolectric.buildActivity(SelectRegistActivity.class, nextStarted(SelectRegistActivity.class)).setup().get();
		select.findViewById(R.id.btn_select_login).performClick();
		RegActivity login = Robolectric.buildActivity(RegActivity.class, nextStarted(RegActivity.class)).setup().get();
		assertEquals(phone, login.phoneEdit.getText().toString());
		login.passwordEdit.setText("wrong77"); // a refused login closes its loading dialog
		login.findViewById(R.id.btn_login_use_pswd).performClick();
		// The loading dialog is showing right after the press and closes once the login is
		// refused.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		login.passwordEdit.setText("secret7");
		// The refused attempt must leave the app logged out.
		assertFalse(UApplication.getInstance().isLoggedIn());
		login.findViewById(R.id.btn_login_use_pswd).performClick();
		nextStarted(MainActivity.class);
		// The correct password opens MainActivity and saves the server's uid as the user id.
		assertEquals(server.account(phone).uid, Prefs.getUserId());
		assertTrue(UApplication.getInstance().isLoggedIn());
	}

	/**
	 * A password hash is put in Prefs before TestSupport.signIn runs; the method returns the
	 * server's account for PHONE so that tests can change it.
	 */
	private BackendServer.Account signIn() throws Exception {
		Prefs.setPasswordMd5("0123456789ABCDEF0123456789ABCDEF");
		return TestSupport.signIn(server, PHONE);
	}

	/**
	 * Goes from top-left to top-right, then to bottom-left, then to bottom-right: three segments.
	 */
	private static void drawZ(View overlay) {
		draw(overlay, new float[][] { { 50, 50 }, { 350, 50 }, { 50, 350 }, { 350, 350 } });
	}

	/**
	 * Sends DOWN at the first point, then 10 evenly spaced MOVEs per segment, each ending on the
	 * next point, 10 ms apart, then UP at the last point. For the Z, (50,50)→(350,50) first moves
	 * to x=80; its 30 moves end with UP at t+310.
	 */
	private static void draw(View overlay, float[][] points) {
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
		int step = 0;
		for (int i = 1; i < points.length; i++) {
			for (int j = 1; j <= 10; j++) {
				float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * j / 10;
				float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * j / 10;
				overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + ++step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		float[] end = points[points.length - 1];
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + ++step * 10, MotionEvent.ACTION_UP, end[0], end[1], 0));
	}

	/** Unlike TestSupport.waitUntil, moves the main looper's clock on: the pay screen answers on a delayed post. */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The limit is 10 s of wall time; each round moves the looper clock on by 20 ms and sleeps
		// 20 ms of real time so that background threads can answer.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
