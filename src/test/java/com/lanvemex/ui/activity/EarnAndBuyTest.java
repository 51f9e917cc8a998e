/*
 * Robolectric tests drive the minutes tab, daily sign-in, invite, share and package-purchase
 * screens against a BackendServer that is started fresh for each test and stopped after it. Most
 * tests first call the private signIn helper, which registers PHONE on that server and stores the
 * account's password hash in Prefs. They then build activities, click their views, and poll with
 * waitUntil for the asynchronous network answers. Each test ends by checking both what the screens
 * show and what the server recorded for the account or order. The server field, Prefs and the
 * queue of started activities are the state that the steps share.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.dialogText;
import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static com.lanvemex.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.lanvemex.R;
import com.lanvemex.TestSupport;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.model.BaseModel;
import com.lanvemex.net.ApiClient;
import com.lanvemex.stub.server.BackendServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Earning minutes, inviting, sharing and buying (version A) against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EarnAndBuyTest {

	/**
	 * The one account every test signs in as; server.account(PHONE) reads back its record on the
	 * back-end.
	 */
	private static final String PHONE = "13800138002";
	/**
	 * Reassigned in theTasksScreenStaysOpenWhenItsShareCheckFails after a stop, so stopServer
	 * always stops the instance that is currently running.
	 */
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test keeps accounts, wares and order numbers from carrying over
		// between tests.
		server = startBackend();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theTabShowsTheMonthsUsedAndGivenMinutes() throws Exception {
		signIn();
		BaseModel[] gift = new BaseModel[1];
		// The callback stores the returned model, and the wait on gift[0] holds the test until the
		// back-end has answered, so the tab built next loads the gifted minutes.
		ApiClient.getInstance().giveGift(4, 12, "", (model, status, code) -> gift[0] = model, 0);
		waitUntil(() -> gift[0] != null);
		// setup() runs create, start and resume, but the tab loads its numbers asynchronously, so
		// the text views are polled rather than read at once.
		GainPhoneFeeActivity tab = Robolectric.buildActivity(GainPhoneFeeActivity.class).setup().get();
		waitUntil(() -> "5".equals(tab.giveDurationView.getText().toString()));
		assertEquals("0", tab.usedDurationView.getText().toString());
		// Compared with the server's record rather than a literal, because the back-end assigns
		// the invite code.
		waitUntil(() -> server.account(PHONE).inviteCode.equals(tab.invitationCodeView.getText().toString()));
	}

	@Test
	public void aDailySignInAddsItsMinutesOnceAndASecondIsRefused() throws Exception {
		signIn();
		GainPhoneFeeActivity tab = Robolectric.buildActivity(GainPhoneFeeActivity.class).setup().get();
		// With no sign-in today, the click sends the request and opens the sign-in page with
		// SETTING_PAGE_DURATION true; the toast and the server both show 5 minutes.
		tab.findViewById(R.id.rl_more_sign).performClick();
		Intent signPage = nextStarted(SettingPageActivity.class);
		assertTrue(signPage.getBooleanExtra("SETTING_PAGE_DURATION", false));
		assertEquals(tab.getString(R.string.more_sign_intips, 5), ShadowToast.getTextOfLatestToast());
		assertEquals(5, server.account(PHONE).freeMinutes);
		// the tab shows the new minutes at its delayed refresh
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		waitUntil(() -> "5".equals(tab.giveDurationView.getText().toString()));
		// signed today: the row only opens the sign-in page
		tab.findViewById(R.id.rl_more_sign).performClick();
		assertFalse(nextStarted(SettingPageActivity.class).hasExtra("SETTING_PAGE_DURATION"));
		// asked again anyway, the back-end gives nothing
		Prefs.saveLong("last_sign_time", 0L);
		tab.findViewById(R.id.rl_more_sign).performClick();
		Intent refused = nextStarted(SettingPageActivity.class);
		// The default of true means a missing extra would fail here, so this checks that the extra
		// is present and false; the account stays at 5 minutes.
		assertFalse(refused.getBooleanExtra("SETTING_PAGE_DURATION", true));
		assertEquals(5, server.account(PHONE).freeMinutes);
	}

	@Test
	public void theInviteCodeShowsAndAnSmsInviteGoesOut() throws Exception {
		signIn();
		TableProvider.contacts();
		ContentValues friend = new ContentValues();
		friend.put("display_name", "Bob");
		friend.put("data1", "13900139000");
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, friend);
		// The reload makes ContactManager pick up Bob, who was inserted into the contacts table,
		// so the friends page lists him.
		ContactManager.getInstance().reloadLocalContacts();
		// A ready SIM together with the isms binder below lets SmsManager's send path run under
		// Robolectric.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		// a phone that can send SMS: the SMS service SmsManager asks for its subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		// Clearing the stored code means the screen can show only the code it fetches from the
		// server.
		Prefs.setInviteCode("");
		// Two tips for the same key: the first is expected in the activity description, the second
		// supplies the share channel's title and text.
		server.addActivityTip("zhongqiu", 1, "node", "", "已有3位好友接受邀请");
		server.addActivityTip("zhongqiu", 2, "sina", "免费电话", "用我的邀请码注册，免费打电话");
		InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
		TextView code = (TextView) invite.findViewById(R.id.tv_invitation_code);
		waitUntil(() -> server.account(PHONE).inviteCode.equals(code.getText().toString()));
		waitUntil(() -> "已有3位好友接受邀请".equals(invite.activityDesc.getText().toString()));
		// the left menu's Sina entry opens the Sina share with the back-end's text
		invite.findViewById(R.id.ll_invitation_left_menu).performClick();
		PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) channels.getContentView()).performItemClick(null, 0, 0);
		// The share screen receives its text as a serialized ContactInfo under share_msg, and its
		// content must be the second tip's text.
		ContactInfo text = (ContactInfo) nextStarted(ShareActivity.class).getSerializableExtra("share_msg");
		assertEquals("用我的邀请码注册，免费打电话", text.getContent());
		invite.findViewById(R.id.tv_invitation_go_share).performClick();
		// Built from the intent the invite screen started, so the friends page gets the extras
		// that screen passed.
		SettingPageActivity friends = Robolectric.buildActivity(SettingPageActivity.class,
				nextStarted(SettingPageActivity.class)).setup().get();
		// Row 0 is Bob, the only contact; clicking its layout ticks him before the SMS button
		// sends.
		friends.contactAdapter.getView(0, null, null).findViewById(R.id.rl_invite_item_layout).performClick();
		friends.findViewById(R.id.btn_invite_friends_sms).performClick();
		// The send may happen after the click returns, so the shadow's last-sent parameters are
		// polled.
		waitUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		assertEquals("13900139000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void theWareListShowsAndAUnionPayPurchaseEndsUnpaid() throws Exception {
		// The final flag is false here and true in the next test, whose name marks its package
		// once-only.
		server.addWare("1", "d", "100 minutes", "10", 100, 0, 100, false);
		signIn();
		PackageActivity store = Robolectric.buildActivity(PackageActivity.class).setup().get();
		waitUntil(() -> store.packageAdapter.getCount() == 1);
		// Chooses the card-payment channel, so recharge creates an order and starts the payment
		// SDK for a result.
		store.unionpayCheck.performClick();
		store.findViewById(R.id.tv_package_recharge).performClick();
		ShadowActivity shadow = shadowOf(store);
		// The order is created over the network first, so the test waits until the for-result
		// start is queued.
		waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent payIntent = shadow.getNextStartedActivityForResult().intent;
		// The server numbers orders from ORD1; here the tn extra carries that first order's
		// number.
		assertEquals("ORD1", payIntent.getStringExtra("tn"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		// The PayActivity's result is fed back through the store's shadow, which runs its result
		// handling and shows the failure dialog.
		shadow.receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals(store.getString(R.string.more_pay_pay_fail), dialogText());
		// The unpaid order and zero paid minutes show that a failed payment credits nothing.
		assertFalse(server.order("ORD1").paid);
		assertEquals(0, server.account(PHONE).payMinutes);
	}

	@Test
	public void aCardPurchaseOfAOnceOnlyPackageBoughtBeforeStopsAtTheBackEndsCheck() throws Exception {
		server.addWare("1", "d", "100 minutes", "10", 100, 0, 100, true);
		signIn();
		// An earlier order for the same price is created and marked paid, so this account has
		// already bought the package.
		ApiClient.getInstance().createPayOrder("10", 1, "unionpay", null, 1);
		waitUntil(() -> server.order("ORD1") != null);
		server.markPaid("ORD1");
		PackageActivity store = Robolectric.buildActivity(PackageActivity.class).setup().get();
		waitUntil(() -> store.packageAdapter.getCount() == 1);
		// Selecting this channel makes recharge open RechargeCardPayActivity instead of the
		// payment SDK.
		store.szfCheck.performClick();
		store.findViewById(R.id.tv_package_recharge).performClick();
		RechargeCardPayActivity card = Robolectric.buildActivity(RechargeCardPayActivity.class,
				nextStarted(RechargeCardPayActivity.class)).setup().get();
		// Carrier, first amount, card number and password are filled in so the form can submit.
		card.findViewById(R.id.ctx_cardpay_chinamobile).performClick();
		GridView amounts = (GridView) card.findViewById(R.id.gv_cardpay_money);
		amounts.performItemClick(null, 0, 0);
		((EditText) card.findViewById(R.id.et_cardpay_input_number)).setText("123456789012345");
		((EditText) card.findViewById(R.id.et_cardpay_input_pswd)).setText("1234567890123456789");
		card.findViewById(R.id.tv_cardpay_just_recharge).performClick();
		// The back-end refuses the order, the failure dialog appears, and ORD2 stays null, so no
		// second order was recorded.
		waitUntil(() -> card.getString(R.string.more_recharge_create_order_fail).equals(dialogText()));
		assertNull(server.order("ORD2"));
	}

	@Test
	public void aWechatShareWithoutWechatEndsInTheCodesFailurePath() throws Exception {
		signIn();
		// Share text for the wxsession channel, which the task row uses.
		server.addShareMsg("wxsession", "Free calls", "Call for free", "");
		MoreTaskActivity tasks = Robolectric.buildActivity(MoreTaskActivity.class).setup().get();
		tasks.findViewById(R.id.rl_more_task_share_wechat).performClick();
		String notInstalled = tasks.getString(R.string.share_activity_wx_install_alert);
		// With the app not installed the share ends in the not-installed toast, and the account
		// gains no minutes.
		waitUntil(() -> notInstalled.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.account(PHONE).freeMinutes);
	}

	@Test
	public void theTasksScreenStaysOpenWhenItsShareCheckFails() throws Exception {
		signIn();
		// Stopped before the screen opens, so the screen's share check gets a failed answer.
		server.stop();
		MoreTaskActivity tasks = Robolectric.buildActivity(MoreTaskActivity.class).setup().get();
		// waitUntil here only measures two seconds of real time, since there is no callback to
		// poll for the failure.
		long end = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > end); // the check's failed answer comes meanwhile
		assertFalse(tasks.isFinishing());
		// Restarted so stopServer in @After has a running server to stop.
		server = startBackend();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theEarnTabsRowsShowTheirLabelsAndOpenTheirScreensByTouch() throws Exception {
		signIn();
		// visible() attaches the window, so rows are laid out and tap can hit them.
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		tap(tabs.findViewById(R.id.iv_navigationbar_setting));
		// TabActivity hosts its screens through LocalActivityManager; the setting icon makes this
		// tab the current activity.
		GainPhoneFeeActivity tab = (GainPhoneFeeActivity) tabs.getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> server.account(PHONE).inviteCode.equals(tab.invitationCodeView.getText().toString()));
		// startsWith, because the row may show more text after the number.
		assertTrue(rowText(tab.findViewById(R.id.ll_more_oneself_number_area)).startsWith("我的号码" + server.account(PHONE).number));
		assertEquals("我的邀请码" + server.account(PHONE).inviteCode, rowText(tab.findViewById(R.id.rl_invitation_code)));
		// rows, labels and screens are parallel arrays: index i gives a row, its expected leading
		// text and the screen its tap opens.
		int[] rows = { R.id.rl_more_sign, R.id.rl_more_task, R.id.rl_invitation_code,
				R.id.rl_more_my_telephone_recharge, R.id.rl_more_setting };
		String[] labels = { "每日签到送分钟", "做任务送分钟", "我的邀请码", "充值", "设置" };
		Class<?>[] screens = { SettingPageActivity.class, MoreTaskActivity.class, InviteCodeActivity.class,
				PackageActivity.class, MoreSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			View row = tab.findViewById(rows[i]);
			assertTrue(rowText(row).startsWith(labels[i]));
			// With xhdpi one dp is two pixels, so 48 * 2 pixels is a 48dp minimum height for each
			// row.
			assertTrue(row.getHeight() >= 48 * 2);
			tap(row);
			nextStarted(screens[i].asSubclass(Activity.class));
		}
	}

	// ---- helpers ----

	private void signIn() throws Exception {
		// The account record is returned so its hash can be set, and the same hash is stored in
		// Prefs, so the app and the server agree.
		BackendServer.Account account = TestSupport.signIn(server, PHONE);
		account.passwordMd5 = "E1DB6F0379E148A24BE84916D1457BD0";
		Prefs.setPasswordMd5(account.passwordMd5);
	}

	/** The texts of a row's shown TextViews, in order. */
	private static String rowText(View view) {
		// A hidden view adds nothing. Otherwise the texts are joined depth-first with no
		// separator, e.g. a label TextView followed by a number TextView gives the label
		// immediately followed by the number.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(rowText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
