package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.dialogText;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.startBackend;
import static com.lanvemex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvemex.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Version B's balance and stores, quick dial and registration, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceQuickDialRegisterTest {

	private static final String PHONE = "13800138015";
	private static final String FRIEND = "13912345615";
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = startBackend();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theBalanceScreenShowsTheBackEndsMinutesAndCoins() throws Exception {
		BackendServer.Account me = signIn();
		me.freeMinutes = 30;
		me.payMinutes = 20;
		me.coins = 12.5;
		AccountDurationActivity screen = Robolectric.buildActivity(AccountDurationActivity.class).setup().get();
		waitUntil(() -> "50".equals(text(screen, R.id.tv_total_duration)));
		assertEquals("12.5", text(screen, R.id.tv_yingbi_duration));
	}

	@Test
	public void anExchangeCodeIsAcceptedOnceAndTheRecordListsIt() throws Exception {
		BackendServer.Account me = signIn();
		server.addExchangeCode("ABCD1234EFGH5678", 8);
		ExchangeCodeActivity screen = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
		screen.codeInput.setText("abcd1234efgh5678");
		screen.exchangeButton.performClick();
		waitUntil(() -> me.coins == 8);
		screen.exchangeButton.performClick();
		waitUntil(() -> "兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, me.coins, 0);
		screen.findViewById(R.id.tv_title_right).performClick();
		ExchangeRecordActivity record = Robolectric.buildActivity(ExchangeRecordActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		waitUntil(() -> record.recordAdapter.getCount() == 1);
		View row = record.recordAdapter.getView(0, null, null);
		assertEquals("ABCD1234EFGH5678", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void aCoinPurchaseLowersTheCoinsAndAUnionPayPurchaseEndsUnpaid() throws Exception {
		server.addWare("1", "d", "100 minutes", "10", 100, 0, 100, false);
		BackendServer.Account me = signIn();
		me.coins = 150;
		FeeOrYingbiStoreActivity store = Robolectric.buildActivity(FeeOrYingbiStoreActivity.class).setup().get();
		waitUntil(() -> store.wareAdapter.getCount() == 1);
		store.findViewById(R.id.btn_buy).performClick();
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(store).getNextStartedActivity())
				.setup().get();
		pay.unionpayCheck.performClick();
		pay.findViewById(R.id.btn_buy).performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent unionPay = shadowOf(pay).getNextStartedActivityForResult().intent;
		PayActivity outside = Robolectric.buildActivity(PayActivity.class, unionPay).setup().get();
		shadowOf(pay).receiveResult(unionPay, shadowOf(outside).getResultCode(), shadowOf(outside).getResultIntent());
		assertFalse(server.order("ORD1").paid);
		assertEquals(150, me.coins, 0);
		pay.yingbiCheck.performClick();
		pay.findViewById(R.id.btn_buy).performClick();
		waitUntil(() -> me.coins == 50);
		assertTrue(server.order("ORD2").paid);
		assertEquals(100, me.payMinutes);
	}

	@Test
	public void aOneKeyNumberAndAGestureAreSetAndEachCallsItsContact() throws Exception {
		signIn();
		Contact friend = new Contact(Contact.TYPE_CALLER);
		friend.setDisplayName("李雷");
		friend.setRawNumber(FRIEND);
		ContactManager.getInstance().reloadLocalContacts();
		ContactManager.getInstance().addLocalContact(friend);
		Prefs.saveBoolean("config_3g_call_alert" + PHONE, false);
		Prefs.saveBoolean("config_3g_callback" + PHONE, false);
		Prefs.saveBoolean("config_offline_call_alert" + PHONE, false);
		// key 5 gets the contact's phone
		Activity oneKey = pickNumberFor("bAddOnekeyDial", friend, OneKeyDialSetActivity.class);
		((GridView) oneKey.findViewById(R.id.gv_onkeydial_contacts)).getAdapter().getView(4, null, null).performClick();
		waitUntil(() -> QuickDialManager.getInstance().getQuickDial(5) != null);
		// a drawn Z is bound to the contact, and gesture dialing turned on
		AddGestureActivity addGesture = (AddGestureActivity) pickNumberFor("bAddGestureDial", friend,
				AddGestureActivity.class);
		drawZ(addGesture.findViewById(R.id.gestures_overlay));
		addGesture.findViewById(R.id.btn_addgesture_ok).performClick();
		waitUntil(() -> GestureDataManager.getInstance().getGestures().size() == 1);
		Robolectric.buildActivity(GestureDialSetActivity.class).setup().get().findViewById(R.id.ctv_gesturedial_set)
				.performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_dialpad).performClick();
		waitUntil(() -> main.findViewById(R.id.dialpadactivity_key_5) != null);
		main.findViewById(R.id.dialpadactivity_key_5).performLongClick();
		assertEquals(FRIEND, nextStarted(CallBackActivity.class).getStringExtra("number"));
		drawZ(main.findViewById(R.id.gestureoverlay_view));
		assertEquals(FRIEND, nextStarted(CallBackActivity.class).getStringExtra("number"));
	}

	// ---- helpers ----

	private static Activity pickNumberFor(String flag, Contact contact, Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetQuickDialNumActivity.class);
		intent.putExtra("contact", contact);
		intent.putExtra(flag, true);
		Activity pick = Robolectric.buildActivity(SetQuickDialNumActivity.class, intent).setup().get();
		pick.findViewById(R.id.rl_pnumber).performClick();
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aNewPhoneRegistersWithItsSmsCodeSetsAPasswordAndLandsOnMainActivity() throws Exception {
		String phone = "13800138016";
		Intent regist = new Intent().putExtra("regist", true);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, regist).setup().get();
		register.etCodePhone.setText(phone);
		register.btnValidCode.performClick();
		waitUntil(() -> register.rlInputPhone.getVisibility() == View.GONE);
		List<String> sms = server.outbox(phone);
		register.etCodeCode.setText(sms.get(sms.size() - 1).replaceAll("\\D", ""));
		Activity password = Robolectric.buildActivity(RegistSuccessActivity.class, nextStarted(RegistSuccessActivity.class)).setup().get();
		((TextView) password.findViewById(R.id.et_use_pwd)).setText("secret7");
		password.findViewById(R.id.btn_submitpwd_ok).performClick();
		waitUntil(() -> dialogText() != null && dialogText().contains(phone));
		assertEquals(CryptoUtils.hashString("secret7").toUpperCase(), server.account(phone).passwordMd5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_ok).performClick();
		assertTrue(register.isFinishing());
		Activity select = Robolectric.buildActivity(SelectRegistActivity.class, nextStarted(SelectRegistActivity.class)).setup().get();
		select.findViewById(R.id.btn_select_login).performClick();
		RegActivity login = Robolectric.buildActivity(RegActivity.class, nextStarted(RegActivity.class)).setup().get();
		assertEquals(phone, login.phoneEdit.getText().toString());
		login.passwordEdit.setText("secret7");
		login.findViewById(R.id.btn_login_use_pswd).performClick();
		nextStarted(MainActivity.class);
		assertEquals(server.account(phone).uid, Prefs.getUserId());
	}

	private BackendServer.Account signIn() throws Exception {
		Prefs.setPasswordMd5("0123456789ABCDEF0123456789ABCDEF");
		return TestSupport.signIn(server, PHONE);
	}

	private static void drawZ(View overlay) {
		long t = SystemClock.uptimeMillis();
		float[][] points = { { 50, 50 }, { 350, 50 }, { 50, 350 }, { 350, 350 } };
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		int step = 0;
		for (int i = 1; i < points.length; i++) {
			for (int j = 1; j <= 10; j++) {
				float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * j / 10;
				float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * j / 10;
				overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + ++step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + ++step * 10, MotionEvent.ACTION_UP, 350, 350, 0));
	}

	/** Unlike TestSupport.waitUntil, moves the main looper's clock on: the pay screen answers on a delayed post. */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
