/*
 * Runs the chat, message-list, voice, emoji and friend-request screens against a prosody XMPP
 * server on localhost port 15222. The app is signed in as one account through XmppCore, and a
 * second account is driven directly through a Smack XMPPConnection. The server starts once per
 * class, the app's account is registered once and kept in the static field, and each test logs in
 * again only when XmppCore reports no connection. Tests that need the other side call startPeer,
 * whose listener feeds every packet into a queue that peerAwait drains; the others only set
 * peerNumber and file messages through UCore events. Helpers read the last chat row or the list
 * row for peerNumber, returning an empty SmsLog rather than null so polling lambdas can call
 * getters before anything arrives.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.nextStarted;
import static com.lanvemex.TestSupport.tap;
import static com.lanvemex.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.xmpp.XMPPEngine;
import com.garlero.xmpp.XmppConfig;
import com.garlero.xmpp.message.CvttMessage;
import com.garlero.xmpp.message.MessageParser;
import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.Codec;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.core.XMPPTimerReceiver;
import com.lanvemex.core.XmppCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.adapter.ChatAdapter;
import com.lanvemex.ui.emoji.EmojiDrawable;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.ScrollLayout;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.DeliveryReceipt;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Messages and chat over XMPP against prosody on loopback (.ci/prosody.sh): the app's account goes
 * through XmppCore and the screens, the other account is a plain Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesChatTest {
	/**
	 * Shared password of every account this class registers, both the app's account and each peer.
	 */
	private static final String PASSWORD = "0123456789ABCDEF0123456789ABCDEF";
	/**
	 * Static so the app's account is registered by the first signIn only and reused by the later
	 * tests of the class.
	 */
	private static String me;

	private Application app;
	private String peerNumber;
	/**
	 * Peer connection opened by startPeer; it stays null in tests that never call it, which
	 * closePeer checks.
	 */
	private XMPPConnection peer;
	/**
	 * Every packet the peer receives, in arrival order; peerAwait takes packets from the front and
	 * discards those that don't match.
	 */
	private final BlockingQueue<Packet> peerGot = new LinkedBlockingQueue<Packet>();

	@BeforeClass
	public static void server() throws Exception {
		// Points the app's XMPP settings at the same local server and port the peer connects to.
		XmppConfig.host = "localhost";
		XmppConfig.port = 15222;
		// Starts the server through the CI script; a non-zero exit fails the class before any test
		// runs.
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "start").inheritIO().start().waitFor());
	}

	private static String register() throws Exception {
		// Gives a 13-digit number: the prefix 95013 and eight zero-padded random digits, so
		// nextInt returning 42 gives 9501300000042.
		String number = "95013" + String.format("%08d", new Random().nextInt(100000000));
		// Creates the account on the server with the shared password; the script's exit code must
		// be 0.
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "register", number, PASSWORD).inheritIO().start().waitFor());
		return number;
	}

	@Before
	public void signIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (me == null) {
			me = register();
		}
		// User id and number are both the registered number, so the app logs in as that account.
		Prefs.setUserId(me);
		Prefs.setNumber(me);
		Prefs.setPasswordMd5(PASSWORD);
		UCore.getInstance();
		// The engine is process-wide and keeps the listener of whoever built it first.
		Field listener = XMPPEngine.class.getDeclaredField("listener");
		listener.setAccessible(true);
		// Points the engine at the current XmppCore, so connection and message events reach the
		// objects these tests inspect.
		listener.set(XMPPEngine.getInstance(), XmppCore.getInstance());
		// The connection outlives each test, so login runs only when it dropped or never started;
		// waitUntil then blocks until it is up.
		if (!XmppCore.getInstance().isConnected()) {
			UApplication.getInstance().login(false);
			waitUntil(() -> XmppCore.getInstance().isConnected());
		}
	}

	@After
	public void closePeer() {
		// JUnit makes a new instance per test, so peer is non-null only where this test called
		// startPeer.
		if (peer != null) {
			peer.disconnect();
		}
	}

	/**
	 * Expects event 104 to drop the connection and events 100 then 103 to bring it back; both
	 * waits poll XmppCore.
	 */
	@Test
	public void loginEventsConnectAndLogIn() throws Exception {
		UCore core = UCore.getInstance();
		core.dispatchEvent(104, null);
		waitUntil(() -> !XmppCore.getInstance().isConnected());
		core.dispatchEvent(100, null);
		core.dispatchEvent(103, null);
		waitUntil(() -> XmppCore.getInstance().isConnected());
	}

	/**
	 * A typed message reaches the peer, and the peer's delivery receipt moves the chat row from
	 * folder 0 to 1 and hides its failure icon. A reply from the peer then shows in the chat and
	 * as the peer's row of the message list.
	 */
	@Test
	public void textMessagesGoBothWaysWithTheirDeliveryState() throws Exception {
		startPeer();
		ChatActivity chat = openChat();
		chat.inputEditText.setText("hello");
		chat.sendMessageButton.performClick();
		// Blocks until the peer gets a Message whose XML contains the text, waiting up to 10
		// seconds for each packet.
		Message got = peerAwait(Message.class, "hello");
		SmsLog sent = last(chat);
		assertEquals("hello", sent.getContent());
		assertEquals(0, sent.getFolder());
		// Answers with a receipt naming the received packet's id; the sent row is expected to
		// change folder after it.
		sendReceipt(got);
		waitUntil(() -> sent.getFolder() == 1);
		// Builds the last row's view afresh, so its icons reflect the row's current state.
		View row = chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, new ListView(chat));
		assertEquals(View.GONE, row.findViewById(R.id.iv_chat_send_message_fail).getVisibility());

		// Addressed to the app's bare JID on localhost; the server fills in the peer as sender.
		Message in = new Message(me + "@localhost", Message.Type.chat);
		in.setBody("hi back");
		peer.sendPacket(in);
		// Both checks read the same last row: it must be the reply and be marked received.
		waitUntil(() -> "hi back".equals(last(chat).getContent()) && last(chat).isReceived());
		// A fresh message list is built, so it loads its sessions after the reply was filed.
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitUntil(() -> "hi back".equals(rowOf(messages).getContent()));
	}

	/**
	 * The app records a clip and sends it as a MSG_AUDIO message whose attachment decodes back to
	 * the recorded bytes, then gets a receipt. An incoming MSG_AUDIO is then saved as a file
	 * holding the decoded attachment and listed with its voice marker.
	 */
	@Test
	public void voiceMessagesGoBothWaysAsCodecData() throws Exception {
		// Gives external storage a mounted state and block counts before the recording starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		startPeer();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.btn_chat_msg_poc).performClick();
		View talk = chat.findViewById(R.id.btn_chat_record_audio);
		// Pressing the record button must create a file in the voice directory named after
		// peerNumber, which recording() polls for.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitUntil(() -> recording() != null);
		byte[] voice = {4, 8, 15, 16, 23, 42};
		Files.write(recording().toPath(), voice); // what the microphone gave
		Thread.sleep(1100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The body is the CvttMessage XML, found here by its type string.
		Message got = peerAwait(Message.class, "MSG_AUDIO");
		// Parses that XML back and decodes the attachment; it must equal the six bytes written
		// into the recording.
		assertArrayEquals(voice, Codec.decode(new MessageParser(got.getBody()).getMessage().getAttachment()));
		waitUntil(() -> last(chat).isOutgoing() && last(chat).isSent());
		SmsLog sent = last(chat);
		sendReceipt(got);
		waitUntil(() -> sent.getFolder() == 1);

		// The incoming clip is built the same way: three bytes encoded with Codec and an audio
		// time of "2".
		CvttMessage audio = new CvttMessage();
		audio.setType("MSG_AUDIO");
		audio.setAttachment(Codec.encode(new byte[] {9, 8, 7}));
		audio.setAudioTime("2");
		Message in = new Message(me + "@localhost", Message.Type.chat);
		in.setBody(audio.toXml());
		peer.sendPacket(in);
		waitUntil(() -> last(chat).isOutgoing() && last(chat).isReceived());
		// getSender of the incoming voice row holds the saved file's path, and the file must hold
		// the three decoded bytes.
		assertArrayEquals(new byte[] {9, 8, 7}, Files.readAllBytes(new File(last(chat).getSender()).toPath()));
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitUntil(() -> rowOf(messages).isReceived());
		// The peer's row in the message list must show the voice indicator.
		View row = messages.messageAdapter.getView(rowIndex(messages), null, new ListView(messages));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_msglog_voice).getVisibility());
	}

	/**
	 * A plain body that begins like an XML declaration must come in unchanged as text.
	 */
	@Test
	public void aTextThatStartsLikeXmlComesInAsText() throws Exception {
		startPeer();
		ChatActivity chat = openChat();
		Message in = new Message(me + "@localhost", Message.Type.chat);
		in.setBody("<?xml 是什么意思");
		peer.sendPacket(in);
		waitUntil(() -> "<?xml 是什么意思".equals(last(chat).getContent()) && last(chat).isReceived());
	}

	/**
	 * The search box narrows the list to the one session for peerNumber, and clearing it restores
	 * both. A long press, the menu item with id 3 and the warning dialog's OK then remove that
	 * session while the other stays.
	 */
	@Test
	public void theMessageListFindsAndDeletesASession() throws Exception {
		twoSessions();
		MessageActivity tab = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitUntil(() -> rowIndex(tab) >= 0);
		EditText search = ((AutoSearchView) tab.findViewById(R.id.autoSearchView_search)).getSearchEditText();
		search.setText(peerNumber);
		// A full 13-digit number matches only its own session here, so one row remains.
		assertEquals(1, tab.messageAdapter.getCount());
		search.setText("");
		assertTrue(tab.messageAdapter.getCount() > 1);

		tab.messageAdapter.getView(rowIndex(tab), null, new ListView(tab)).performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		// Looks the item up by id rather than by position, so the test doesn't depend on the
		// menu's order.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItemId(i) == 3) {
				menu.performItemClick(null, i, 3);
			}
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_ok).performClick();
		// Passes once the peer's session is gone and the other session still fills the list.
		waitUntil(() -> rowIndex(tab) < 0 && tab.messageAdapter.getCount() > 0);
	}

	/**
	 * Selects the peer's session during a search for 95013, then widens the key to 9501: both
	 * sessions show again, but the selection still holds only peerNumber.
	 */
	@Test
	public void aSessionPickedWhileSearchingStaysTheOnlyPickWhenTheKeyChanges() throws Exception {
		twoSessions();
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		// Opens the message tab inside the TabActivity, whose LocalActivityManager hosts
		// MessageActivity under that id.
		tabs.onTabSelected(3);
		MessageActivity list = (MessageActivity) tabs.getLocalActivityManager().getActivity("MessageActivity");
		shadowOf(list).setParent(tabs); // Android's LocalActivityManager gives the tab its parent; Robolectric's shadow keeps its own
		waitUntil(() -> rowIndex(list) >= 0);
		list.findViewById(R.id.tv_title_left).performClick();
		list.findViewById(R.id.autoSearchView_search).performClick();
		list.searchView.getSearchEditText().setText("95013");
		list.messageAdapter.getView(rowIndex(list), null, new ListView(list)).findViewById(R.id.rl_msglog_item).performClick();
		list.searchView.getSearchEditText().setText("9501");
		assertTrue(list.messageAdapter.getCount() > 1);
		// getSelected must list peerNumber once, without the other session.
		assertEquals(Arrays.asList(peerNumber), list.messageAdapter.getSelected());
	}

	/**
	 * Clicks the first emoji cell twice around a typed x, then the last cell; the last cell
	 * removes the whole trailing [微笑] token in one step.
	 */
	@Test
	public void anEmojiGoesInAndComesOutInOneStep() throws Exception {
		// A fixed number is enough, since nothing is sent.
		peerNumber = "9501300000000";
		ChatActivity chat = openChat();
		chat.findViewById(R.id.iv_chat_emoji).performClick();
		// The first child of the ScrollLayout is the first emoji page.
		GridView page = (GridView) ((ScrollLayout) chat.findViewById(R.id.scroll_viewPager_emoji)).getChildAt(0);
		page.getAdapter().getView(0, null, page).findViewById(R.id.rl_emoji_item).performClick();
		chat.inputEditText.append("x");
		page.getAdapter().getView(0, null, page).findViewById(R.id.rl_emoji_item).performClick();
		// The first cell inserts [微笑] at the cursor, which sits after the appended x.
		assertEquals("[微笑]x[微笑]", chat.inputEditText.getText().toString());
		page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page).findViewById(R.id.rl_emoji_item).performClick();
		// One click on the last cell took off all four characters of the token, not just the
		// closing bracket.
		assertEquals("[微笑]x", chat.inputEditText.getText().toString());
	}

	/**
	 * Posted emoji art for a recycled row must not overwrite the text of the message that row now
	 * shows.
	 */
	@Test
	public void aBubbleReusedForAnotherMessageKeepsItsNewText() throws Exception {
		peerNumber = "95013" + (10000000 + new Random().nextInt(80000000));
		ChatActivity chat = openChat();
		// A separate adapter fed directly, so its rows come only from the two messages added here.
		ChatAdapter adapter = new ChatAdapter(chat);
		for (String text : new String[] {"[微笑]", "plain"}) {
			SmsLog in = new SmsLog();
			in.setContactName(text);
			in.setNumber(peerNumber);
			in.setType(1);
			in.setContent(text);
			adapter.addMessage(in);
		}
		ListView list = new ListView(chat);
		// Runs the main-looper work queued by adding the messages before any view is built.
		shadowOf(Looper.getMainLooper()).idle();
		View row = adapter.getView(0, null, list);
		// Attaches the first row to a visible window, so its emoji work is posted as for a row on
		// screen.
		Robolectric.buildActivity(android.app.Activity.class).setup().visible().get().setContentView(row); // shown, as a row is
		waitUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle()); // the emoji's art is posted
		// Rebinds the same view to the plain message while the emoji work is still pending.
		adapter.getView(1, row, list);
		// Running the pending work now must leave the reused bubble showing "plain".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("plain", ((TextView) row.findViewById(R.id.tv_chatting_content)).getText().toString());
	}

	/**
	 * With a real screen size, a received [微笑] shows as an EmojiDrawable in its bubble, and after
	 * its frames run for three seconds a tap on the emoji button still opens the emoji panel.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void anEmojiShowsInItsBubbleAndTheChatStillAnswersTouches() throws Exception {
		peerNumber = "95013" + (10000000 + new Random().nextInt(80000000));
		ChatActivity chat = openChat();
		SmsLog in = new SmsLog();
		in.setContactName(peerNumber);
		in.setNumber(peerNumber);
		in.setType(1);
		in.setContent("[微笑]");
		in.setFolder(4);
		UCore.getInstance().dispatchEvent(243, in); // as XmppCore files a received message
		TextView[] bubble = new TextView[1];
		// Polls until the bubble exists, its text is Spanned and the ImageSpan over the four
		// characters of [微笑] holds an EmojiDrawable; the one-element array keeps the found view
		// for the lines after.
		waitUntil(() -> (bubble[0] = (TextView) chat.messageListView.findViewById(R.id.tv_chatting_content)) != null
				&& bubble[0].getText() instanceof Spanned
				&& ((Spanned) bubble[0].getText()).getSpans(0, 4, ImageSpan.class)[0].getDrawable() instanceof EmojiDrawable);
		EmojiDrawable art = (EmojiDrawable) ((Spanned) bubble[0].getText()).getSpans(0, 4, ImageSpan.class)[0].getDrawable();
		// The art is expected to have one frame with a positive duration.
		assertEquals(1, art.getNumberOfFrames());
		assertTrue(art.getDuration(0) > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the emoji's frames go on
		View emoji = chat.findViewById(R.id.iv_chat_emoji);
		int[] at = new int[2];
		// Finds the button's centre in window coordinates, so the tap goes through the decor
		// view's normal dispatch.
		emoji.getLocationInWindow(at);
		float x = at[0] + emoji.getWidth() / 2f, y = at[1] + emoji.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = chat.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, making a plain tap.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The panel is shown only if the tap reached the button.
		assertEquals(View.VISIBLE, chat.emojiLayout.getVisibility());
	}

	/**
	 * A chat opened without a contact must not finish when a second message arrives after the
	 * choose-messages click.
	 */
	@Test
	public void aChatWithoutAContactStaysOpenWhenAMessageArrivesWhileChoosing() throws Exception {
		peerNumber = "95013" + (10000000 + new Random().nextInt(80000000));
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Passes a null contact and only a number; the intent the host started is used to build
		// the chat.
		ChatActivity.startIfLoggedIn(host, null, peerNumber);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		for (int count = 1; count <= 2; count++) {
			SmsLog in = new SmsLog();
			// Each message gets a distinct contact name, peerNumber with 1 or 2 appended, over the
			// same number.
			in.setContactName(peerNumber + count);
			in.setNumber(peerNumber);
			in.setType(1);
			in.setContent("hi");
			in.setFolder(4);
			UCore.getInstance().dispatchEvent(243, in); // as XmppCore files a received message
			// Copied into an effectively final local for the lambda; the chat must show exactly
			// count rows.
			int shown = count;
			waitUntil(() -> chat.messageAdapter.getCount() == shown);
			if (count == 1) {
				chat.findViewById(R.id.tv_title_right).performClick(); // choose messages
			}
		}
		assertFalse(chat.isFinishing());
	}

	/**
	 * After a click on a voice file whose data source fails with IOException, a click on a
	 * readable one must leave its player playing.
	 */
	@Test
	public void aVoiceMessageThatCannotPlayLeavesTheNextOnePlayable() throws Exception {
		peerNumber = "95013" + (10000000 + new Random().nextInt(80000000));
		ChatActivity chat = openChat();
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each MediaPlayer created from here on, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // a phone refuses calls out of order
			players.add(player);
		});
		for (String name : new String[] {"bad", "good"}) {
			File voice = new File(chat.getCacheDir(), name + ".amr");
			Files.write(voice.toPath(), new byte[] {1, 2, 3});
			DataSource source = DataSource.toDataSource(chat, Uri.parse("file://" + voice.getPath()));
			if (name.equals("bad")) {
				ShadowMediaPlayer.addException(source, new IOException("unreadable"));
			} else {
				// Duration 2000 ms with no preparation delay.
				ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
			}
			SmsLog in = new SmsLog();
			in.setContactName(peerNumber + name);
			in.setNumber(peerNumber);
			in.setType(3);
			in.setSender(voice.getPath());
			in.setFolder(3);
			UCore.getInstance().dispatchEvent(243, in); // as XmppCore files a received voice message
			// Identity check: the filed SmsLog object itself must be the chat's last row before
			// its view is clicked.
			waitUntil(() -> in == last(chat));
			chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, new ListView(chat))
					.findViewById(R.id.rl_message_body_layout).performClick();
		}
		// The most recently created player must be playing.
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	/**
	 * Whitespace alone disables the send button; a forced click must give the out-of-range toast
	 * and add no row.
	 */
	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		peerNumber = "9501300000000";
		ChatActivity chat = openChat();
		chat.inputEditText.setText("   ");
		assertFalse(chat.sendMessageButton.isEnabled());
		// performClick runs the click listener even on a disabled view, so the listener's own
		// check is exercised.
		chat.sendMessageButton.performClick();
		assertEquals(chat.getString(R.string.send_message_out_range), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.messageAdapter.getCount());
	}

	/**
	 * A friend request sent by number carries the typed words as the subscribe presence's status.
	 * The peer then accepts and asks back until both rosters hold "both".
	 */
	@Test
	public void aRequestSentByNumberCarriesItsWords() throws Exception {
		startPeer();
		AddXmppFriendActivity add = Robolectric.buildActivity(AddXmppFriendActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_add_friend_unum)).setText(peerNumber);
		add.contactInput.setText("it is me");
		add.addButton.performClick();
		assertTrue(add.isFinishing());
		assertEquals("it is me", peerAwait(Presence.class, "subscribe").getStatus());
		// The peer first accepts the app's request, then asks for the reverse subscription;
		// mutual() needs both directions.
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(me + "@localhost");
		peer.sendPacket(subscribed);
		Presence back = new Presence(Presence.Type.subscribe);
		back.setTo(me + "@localhost");
		peer.sendPacket(back);
		waitUntil(this::mutual);
	}

	/**
	 * The add dialog refuses 95013790000 with the warning toast; for peerNumber it shows the sent
	 * toast and sends a subscribe carrying the dialog's message.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theAddDialogOfNewFriendsRefusesTheSecretaryAndSendsAnyOtherNumberARequest() throws Exception {
		startPeer();
		NewFriendsActivity friends = Robolectric.buildActivity(NewFriendsActivity.class).setup().visible().get();
		for (String number : new String[] { "95013790000", peerNumber }) {
			tap(friends.findViewById(R.id.btn_title_right));
			// The latest dialog is fetched anew on each pass, since each pass opens its own.
			View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((EditText) dialog.findViewById(R.id.et_add_friend_number)).setText(number);
			((EditText) dialog.findViewById(R.id.et_add_friend_message)).setText("from the dialog");
			tap(dialog.findViewById(R.id.btn_add_friend_ok));
			if (number.equals("95013790000")) {
				assertEquals(friends.getString(R.string.alert_valid_lanvemex_number_warning), ShadowToast.getTextOfLatestToast());
			}
		}
		// The last toast, from the second pass, confirms the request went out.
		assertEquals(friends.getString(R.string.alert_add_request_had_send), ShadowToast.getTextOfLatestToast());
		assertEquals("from the dialog", peerAwait(Presence.class, "subscribe").getStatus());
	}

	/**
	 * A subscribe from the peer shows as a request with its status as the note. Accepting it sends
	 * subscribed, and after the peer's own subscribed both rosters are mutual and ContactManager
	 * knows the peer; the friend's message then lists under a name that becomes the chat's title.
	 */
	@Test
	public void aRequestArrivesWithItsWordsAndOnceAcceptedBothRostersHoldEachOther() throws Exception {
		Prefs.setCheckContact(true, false);
		startPeer();
		NewFriendsActivity friends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		Presence ask = new Presence(Presence.Type.subscribe);
		ask.setTo(me + "@localhost");
		ask.setStatus("add me please");
		peer.sendPacket(ask);
		waitUntil(() -> request(friends) != null);
		assertEquals("add me please", request(friends).getNote());
		friends.onFriendsAgree(request(friends));
		// Waits for the app's subscribed reply, matched by the type attribute in its XML.
		peerAwait(Presence.class, "type=\"subscribed\"");
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(me + "@localhost");
		peer.sendPacket(subscribed);
		// Needs both conditions: mutual rosters and the roster contact present in ContactManager.
		waitUntil(() -> mutual() && ContactManager.getInstance().findRosterContact(peerNumber) != null);

		// the friend's message is listed under a name, and its chat opens with that name as title
		Message hello = new Message(me + "@localhost", Message.Type.chat);
		hello.setBody("hello friend");
		peer.sendPacket(hello);
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Also waits for the row's contact, so the name read below is the contact's.
		waitUntil(() -> "hello friend".equals(rowOf(messages).getContent()) && rowOf(messages).getContact() != null);
		View row = messages.messageAdapter.getView(rowIndex(messages), null, new ListView(messages));
		String name = ((TextView) row.findViewById(R.id.tv_msglog_contact_name)).getText().toString();
		row.performClick();
		// nextStarted gives the intent of the ChatActivity that the row click started.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
		assertEquals(name, ((TextView) chat.findViewById(R.id.tv_title_name)).getText().toString());
	}

	/**
	 * Drops the live connection and broadcasts to XMPPTimerReceiver; expects a different
	 * connection object that is authenticated.
	 */
	@Test
	public void theTimerReceiverLogsInAgainAfterADrop() throws Exception {
		// Makes sure a login has run before the connection is taken from the engine.
		UApplication.getInstance().login(false);
		XMPPConnection dropped = XMPPEngine.getInstance().getConnectionAdapter().getConnection();
		dropped.disconnect();
		app.sendBroadcast(new Intent(app, XMPPTimerReceiver.class));
		waitUntil(() -> {
			XMPPConnection now = XMPPEngine.getInstance().getConnectionAdapter().getConnection();
			// Identity comparison, so the old connection object coming back authenticated would
			// not pass.
			return now != dropped && now.isAuthenticated();
		});
	}

	/**
	 * Registers a new account as peerNumber, signs it in with resource "test" and announces it
	 * available.
	 */
	private void startPeer() throws Exception {
		peerNumber = register();
		peer = new XMPPConnection(new ConnectionConfiguration("localhost", 15222));
		peer.connect();
		peer.login(peerNumber, PASSWORD, "test");
		// A null filter passes every packet, so peerGot gets all traffic from this point on;
		// packets that arrived before the listener was added are not queued.
		peer.addPacketListener(peerGot::add, null);
		// Available presence, so the server routes chat messages to this resource.
		peer.sendPacket(new Presence(Presence.Type.available));
	}

	private ChatActivity openChat() {
		// A callee contact whose number and raw number are both peerNumber.
		Contact contact = new Contact(Contact.TYPE_CALLEE);
		contact.setNumber(peerNumber);
		contact.setRawNumber(peerNumber);
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ChatActivity.startIfLoggedIn(host, contact, peerNumber);
		Intent intent = shadowOf(host).getNextStartedActivity();
		// Builds the chat from the started intent, as the system would.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the history is loaded 50 ms later
		return chat;
	}

	private <T extends Packet> T peerAwait(Class<T> type, String xmlPart) throws InterruptedException {
		// Polls up to 10 seconds for each next packet and drops those of other types or without
		// the text; the loop ends only on a match or on 10 seconds of silence.
		for (Packet p; (p = peerGot.poll(10, TimeUnit.SECONDS)) != null;) {
			if (type.isInstance(p) && p.toXML().contains(xmlPart)) {
				return type.cast(p);
			}
		}
		throw new AssertionError("peer got no " + xmlPart);
	}

	private void sendReceipt(Message got) {
		// Type normal, with a DeliveryReceipt naming the id of the packet the peer got.
		Message receipt = new Message(me + "@localhost", Message.Type.normal);
		receipt.addExtension(new DeliveryReceipt(got.getPacketID()));
		peer.sendPacket(receipt);
	}

	private boolean mutual() {
		// The app's side is read through the engine and the peer's through its Smack roster; both
		// entries must be ItemType.both.
		RosterEntry mine = XMPPEngine.getInstance().findRosterEntry(peerNumber + "@localhost");
		RosterEntry theirs = peer.getRoster().getEntry(me + "@localhost");
		return mine != null && theirs != null && mine.getType() == RosterPacket.ItemType.both
				&& theirs.getType() == RosterPacket.ItemType.both;
	}

	private File recording() {
		// Files for this chat start with peerNumber and an underscore, for example 9501312345678_;
		// listFiles gives null when the directory is missing.
		File[] files = CommonUtil.getVoiceDir().listFiles((dir, name) -> name.startsWith(peerNumber + "_"));
		// Returns the first match or null, so waitUntil can poll until the recorder creates the
		// file.
		return files == null || files.length == 0 ? null : files[0];
	}

	private static SmsLog last(ChatActivity chat) {
		int count = chat.messageAdapter.getCount();
		// An empty SmsLog when the chat has no rows keeps polling lambdas from failing on null.
		return count == 0 ? new SmsLog() : (SmsLog) chat.messageAdapter.getItem(count - 1);
	}

	/** A "hi" from peerNumber and from another number, each filed as XmppCore files a received message. */
	private void twoSessions() {
		// 10000000 plus a value below 80000000 gives eight digits from 10000000 to 89999999, so
		// each number has 13 digits.
		String other = "95013" + (10000000 + new Random().nextInt(80000000));
		peerNumber = "95013" + (10000000 + new Random().nextInt(80000000));
		for (String number : new String[] {other, peerNumber}) {
			SmsLog in = new SmsLog();
			in.setContactName(number);
			in.setNumber(number);
			in.setType(1);
			in.setContent("hi");
			in.setFolder(4);
			// Dispatches each through UCore event 243, the other number first.
			UCore.getInstance().dispatchEvent(243, in);
		}
	}

	/**
	 * Index of the first row whose number equals peerNumber, or -1.
	 */
	private int rowIndex(MessageActivity messages) {
		for (int i = 0; i < messages.messageAdapter.getCount(); i++) {
			if (peerNumber.equals(((SmsLog) messages.messageAdapter.getItem(i)).getNumber())) {
				return i;
			}
		}
		return -1;
	}

	private SmsLog rowOf(MessageActivity messages) {
		int i = rowIndex(messages);
		// An empty SmsLog when the row is missing, as last() does.
		return i < 0 ? new SmsLog() : (SmsLog) messages.messageAdapter.getItem(i);
	}

	/**
	 * The friend record for peerNumber, or null while it hasn't arrived.
	 */
	private CallStatus request(NewFriendsActivity friends) {
		for (int i = 0; i < friends.friendsAdapter.getCount(); i++) {
			CallStatus status = friends.friendsAdapter.getRecord(i);
			if (peerNumber.equals(status.getPhoneNumber())) {
				return status;
			}
		}
		return null;
	}
}
