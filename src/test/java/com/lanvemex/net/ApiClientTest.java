/*
 * Drives the ApiClient in the net package against a BackendServer that is started on a free port
 * before each test and stopped after it. Each request is answered through an Answer, which keeps
 * the model and the request code handed back. The test waits for that code by spinning the main
 * looper in await. The tests cover signing in with the code from the server's SMS outbox, mapping
 * the ware list, a refused sign-in and a request made while the server is down.
 */
package com.lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.data.call.NumberInfo;
import com.lanvemex.model.BaseModel;
import com.lanvemex.model.CounterHolder;
import com.lanvemex.model.HistoryList;
import com.lanvemex.model.UserProfile;
import com.lanvemex.stub.server.BackendServer;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Version A's client against the back-end stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	static final String PHONE = "13800000001";
	BackendServer server;

	/** Keeps the one answer of a request. */
	static class Answer implements ResultCallback {
		BaseModel model;
		/**
		 * The -1 default never equals any code the tests send (0, 3, 10, 11), so a wait on a code
		 * ends only once that request has been answered.
		 */
		int requestCode = -1;

		@Override
		public void onResult(BaseModel model, int status, int requestCode) {
			this.model = model;
			this.requestCode = requestCode;
		}
	}

	/** Runs the main looper until the condition holds (answers arrive on the main thread). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// This loop runs at most 1000 rounds with a 10 ms sleep each, so roughly ten seconds plus
		// idle time. The assert after it checks once more, so a late answer fails with "no
		// answer".
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", condition.getAsBoolean());
	}

	static String codeIn(String sms) {
		// This picks the first run of six digits in the SMS text. For example, "code 123456 valid"
		// gives "123456", and the assert fails if the text has no such run.
		Matcher m = Pattern.compile("\\d{6}").matcher(sms);
		assertTrue(m.find());
		return m.group();
	}

	@Before
	public void start() throws Exception {
		server = new BackendServer(0).start();
		// baseUrl is static, so pointing it at this server's URL redirects every request the
		// client makes in this test.
		HttpRequestManager.baseUrl = server.getBaseUrl();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void codeRequestThenSignInWithTheCode() throws Exception {
		Answer code = new Answer();
		// The last argument, 11, is the request code that comes back in onResult and lets await
		// tell this answer apart.
		ApiClient.getInstance().getCode(2, PHONE, code, 11);
		await(() -> code.requestCode == 11);
		assertTrue(code.model instanceof CounterHolder);
		assertTrue(code.model.isPrimary());

		Answer login = new Answer();
		ApiClient.getInstance().registerOrLogin(PHONE, codeIn(server.outbox(PHONE).get(0)), login, 10);
		await(() -> login.requestCode == 10);
		UserProfile profile = (UserProfile) login.model;
		assertTrue(profile.isPrimary());
		assertTrue(profile.isVerified());
		// The asserts pin the mapping: the profile's phone getter carries the account's uid and
		// its nickname getter carries the invite code.
		assertEquals(server.account(PHONE).uid, profile.getPhone());
		assertEquals(server.account(PHONE).inviteCode, profile.getNickname());
	}

	@Test
	public void wareListComesBackAsNumberInfos() throws Exception {
		server.addWare("7", "d", "100分钟套餐", "10", 100, 0, 100, false);
		Answer wares = new Answer();
		ApiClient.getInstance().getWare(wares, 0);
		await(() -> wares.requestCode == 0);
		HistoryList list = (HistoryList) wares.model;
		assertTrue(list.isPrimary());
		NumberInfo ware = (NumberInfo) list.getItems().get(0);
		// Tracing the ware added above: the first argument "7" comes back as category 7, "10" as
		// the province and the package name as the city.
		assertEquals(7, ware.getCategory());
		assertEquals("10", ware.getProvince());
		assertEquals("100分钟套餐", ware.getCity());
	}

	@Test
	public void refusedAndFailedRequests() throws Exception {
		Answer wrongCode = new Answer();
		// No code was requested before this call, so "000000" is refused. The server's message is
		// returned in the model's type label.
		ApiClient.getInstance().registerOrLogin(PHONE, "000000", wrongCode, 10);
		await(() -> wrongCode.requestCode == 10);
		assertFalse(wrongCode.model.isPrimary());
		assertEquals("验证码错误", wrongCode.model.getTypeLabel());

		// Stopping the server first makes the request fail to connect. onResult is still called
		// with request code 3, but with a null model.
		server.stop();
		Answer noServer = new Answer();
		ApiClient.getInstance().getWare(noServer, 3);
		await(() -> noServer.requestCode == 3);
		assertNull(noServer.model);
		// Restarting the server gives the @After method a live server to stop.
		server = new BackendServer(0).start();
	}
}
