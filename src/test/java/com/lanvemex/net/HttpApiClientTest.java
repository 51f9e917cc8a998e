/*
 * Drives the static calls of the ApiClient in the http package against a BackendServer seeded
 * before each test with two wares, one of kind "d" and one of kind "c". Answers arrive through
 * overridden HttpCallback methods. The test records them in one-element arrays, because anonymous
 * classes can only capture effectively final locals, and waits for them with ApiClientTest.await.
 * It checks that a list is filtered by kind and that the tag is passed back. It also checks that a
 * refused reply reaches callback and onFailure but not onSuccess, and that cancelling a tag drops
 * its request's answers.
 */
package com.lanvemex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.data.entity.BaseWare;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.BaseResult;
import com.lanvemex.stub.server.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Version B's client (JSON) against the back-end stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiClientTest {

	BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer(0).start();
		HttpRequestManager.baseUrl = server.getBaseUrl();
		// With one ware of each kind, a list request for "c" should return only ware "2".
		server.addWare("1", "d", "100分钟套餐", "10", 100, 0, 100, false);
		server.addWare("2", "c", "100兑币", "10", 0, 100, 0, false);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void wareListOfAKind() throws Exception {
		// got[0] receives the list and got[1] receives the tag that onSuccess is given.
		final Object[] got = new Object[2];
		ApiClient.getWareList("c", new HttpCallback<List<BaseWare>>() {
			@Override
			public void onSuccess(List<BaseWare> wares, Object tag) {
				got[0] = wares;
				got[1] = tag;
			}
		}, "req_tag_yingbi_ware");
		ApiClientTest.await(() -> got[0] != null);
		List<BaseWare> wares = (List<BaseWare>) got[0];
		assertEquals(1, wares.size());
		assertEquals("2", wares.get(0).getWareId());
		assertEquals("100兑币", wares.get(0).getWareName());
		// The tag passed with the request is the one handed back to onSuccess.
		assertEquals("req_tag_yingbi_ware", got[1]);
	}

	@Test
	public void refusedReplyIsAFailureAndCancelledAnswersDrop() throws Exception {
		final BaseResult[] bean = new BaseResult[1];
		final String[] failure = new String[1];
		final boolean[] succeeded = new boolean[1];
		// The server refuses the short phone "123" with 参数错误. The asserts show that callback
		// receives the parsed result marked invalid, onFailure receives that message as content,
		// and onSuccess is never called.
		ApiClient.requestValidCode(2, "123", new HttpCallback<BaseResult>() {
			@Override
			public void callback(BaseResult result) {
				bean[0] = result;
			}

			@Override
			public void onSuccess(BaseResult result, Object tag) {
				succeeded[0] = true;
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error, Object tag) {
				failure[0] = content;
			}
		}, null);
		// The wait is on onFailure alone, since a refused reply never reaches onSuccess.
		ApiClientTest.await(() -> failure[0] != null);
		assertFalse(bean[0].isValid());
		assertEquals("参数错误", failure[0]);
		assertFalse(succeeded[0]);

		final boolean[] answered = new boolean[1];
		ApiClient.getWareList("d", new HttpCallback<List<BaseWare>>() {
			@Override
			public void onFinished() {
				answered[0] = true;
			}
		}, "req_tag_fee_ware");
		// The cancel is issued right after the request is sent and before the looper runs, so none
		// of that request's answers may be delivered.
		ApiClient.cancel("req_tag_fee_ware");
		final boolean[] later = new boolean[1];
		// A second request under another tag acts as a marker. Once it has finished, the looper is
		// spun 20 more times before checking that the cancelled request never reached onFinished.
		ApiClient.getWareList("d", new HttpCallback<List<BaseWare>>() {
			@Override
			public void onFinished() {
				later[0] = true;
			}
		}, "other");
		ApiClientTest.await(() -> later[0]);
		for (int i = 0; i < 20; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertFalse(answered[0]);
	}
}
