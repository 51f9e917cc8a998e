/*
 * Robolectric tests cover friend requests and friend lists over a local prosody XMPP server, the
 * contact pickers over the phone's contacts table, and the picture pager, wall and gallery. Before
 * any test, XmppConfig is pointed at localhost:15222 and the server is started with the CI script.
 * register creates random accounts through the same script, and connect opens side connections
 * that set up rosters and vCards. signIn(number) switches the app between accounts: it signs out,
 * waits for the disconnect, rewrites Prefs, wires XMPPEngine to XmppCore and logs in again.
 * phoneContacts, gallery, pictures and paint set up the contacts table, the media table, the
 * picture folders and the real PNG pixels that the screens read.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.tick;
import static com.lanvemex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garlero.xmpp.XMPPEngine;
import com.garlero.xmpp.XmppConfig;
import com.lanvemex.R;
import com.lanvemex.TestSupport;
import com.lanvemex.UApplication;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.core.XmppCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.stub.server.BackendServer;
import com.lanvemex.ui.view.PictureViewPage;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Version B's friends, contact pickers and pictures: friend requests over prosody (.ci/prosody.sh)
 * between two accounts the app signs in as in turn; pickers over the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsPicturesTest {
	/**
	 * The same string is the prosody password for register and connect and the hash the app stores
	 * in Prefs, so the app logs in with the password the account was registered with.
	 */
	private static final String PASSWORD = "0123456789ABCDEF0123456789ABCDEF";

	@BeforeClass
	public static void server() throws Exception {
		// Set before any connection is made, so both the app and the tests' side connections reach
		// the local server.
		XmppConfig.host = "localhost";
		XmppConfig.port = 15222;
		// A non-zero exit code from the script fails the whole class before any test runs.
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "start").inheritIO().start().waitFor());
	}

	@Test
	public void aRequestFromAddFriendIsAcceptedInTheOtherAccountsNewFriendsAndBothListThemAsFriends() throws Exception {
		// Fresh random accounts for each test keep rosters from carrying over between tests or
		// runs.
		String a = register(), b = register();
		// A separate connection with the resource setup saves the vCard and then disconnects, so
		// the app's later login is b's only session.
		XMPPConnection bSetup = new XMPPConnection(new ConnectionConfiguration("localhost", 15222));
		bSetup.connect();
		bSetup.login(b, PASSWORD, "setup");
		VCard card = new VCard();
		card.setField("AUTOROSTER", "0"); // b checks friend requests
		card.save(bSetup);
		bSetup.disconnect();

		signIn(a);
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.rl_add_fre).performClick();
		Intent byNumber = shadowOf(add).getNextStartedActivity();
		AddXmppFriendActivity request = Robolectric.buildActivity(AddXmppFriendActivity.class, byNumber).setup().get();
		((EditText) request.findViewById(R.id.et_add_friend_unum)).setText(b);
		// The note typed here is expected later as the request's note on b's side.
		request.contactInput.setText("it is a");
		request.addButton.performClick();
		// The request counts as sent once b shows up in a's roster.
		waitUntil(() -> XMPPEngine.getInstance().findRosterEntry(b + "@localhost") != null);

		phoneContacts("Ann", "13400000085"); // so that the contact lists, and their 新朋友 rows, show
		// Three screens stay open together so the badge on each can be checked when the request
		// arrives and again after it is seen.
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().visible().get();
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().visible().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.iv_navigationbar_contact).performClick();
		// the held request arrives while the screens are open, and raises version A's dots, version B's
		// 新朋友 badge and a new B main screen's friends dot
		signIn(b);
		waitUntil(() -> visible(tabs, R.id.tv_new_Firends_tips) && visible(contacts, R.id.tv_contact_new_friends_hint)
				&& visible(main, R.id.dtv_new_friends_hint));
		// A raw connection for a sends a chat to b, so b's chat list gains a row for a.
		XMPPConnection asker = connect(a);
		Message hello = new Message(b + "@localhost", Message.Type.chat);
		hello.setBody("hello b");
		asker.sendPacket(hello);
		asker.disconnect();
		main.findViewById(R.id.iv_navigationbar_chatlist).performClick();
		ListView chats = (ListView) main.findViewById(R.id.listviewcompat_list);
		// chatRow sees only laid-out rows, so the test polls until the list has laid out a's row.
		waitUntil(() -> chatRow(chats, a) != null);
		// The row view and its adapter position are passed so the list's click handler sees the
		// same item the user tapped.
		chats.performItemClick(chatRow(chats, a), chats.getPositionForView(chatRow(chats, a)), 0);
		assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A newly built main screen shows its own friends dot, with a different id from the one on
		// the main screen already open.
		assertTrue(visible(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), R.id.dtv_new_Firends_tips));
		NewFriendsActivity newFriends = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		waitUntil(() -> row(newFriends, a) >= 0);
		// Once NewFriendsActivity is open, the badges on the screens already open and on a new
		// main screen are cleared.
		assertFalse(visible(tabs, R.id.tv_new_Firends_tips) || visible(contacts, R.id.tv_contact_new_friends_hint)
				|| visible(main, R.id.dtv_new_friends_hint));
		assertFalse(visible(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), R.id.dtv_new_Firends_tips));
		assertEquals("it is a", newFriends.friendsAdapter.getRecord(row(newFriends, a)).getNote());
		// The row is built with a real ListView as parent and its agree button clicked; b's roster
		// then gains a.
		newFriends.friendsAdapter.getView(row(newFriends, a), null, new ListView(newFriends))
				.findViewById(R.id.tv_new_contact_agree).performClick();
		waitUntil(() -> XMPPEngine.getInstance().findRosterEntry(a + "@localhost") != null);

		signIn(a); // a answers b's request on its own: it asked first
		// Each poll builds a new FriendsActivity and reads its list.
		waitUntil(() -> friends(Robolectric.buildActivity(FriendsActivity.class).setup().get()).contains(b));
		signIn(b);
		waitUntil(() -> friends(Robolectric.buildActivity(FriendsActivity.class).setup().get()).contains(a));
	}

	@Test
	public void thePhoneContactsGoUpTheAppUserAmongThemIsRecommendedAndAddedAndAFriendShowsAgainstItsPhone()
			throws Exception {
		BackendServer server = TestSupport.startBackend();
		// Signing Ann's number in first gives it an account on the back-end; the second signIn
		// leaves 13400000090 as the current account.
		String ann = TestSupport.signIn(server, "13400000085").number; // an app user
		TestSupport.signIn(server, "13400000090");
		Prefs.setRecommendContact(true);
		phoneContacts("Ann", "13400000085", "Ben", "13400000086");
		// Ben is an XMPP friend whose vCard holds his phone
		String me = register(), ben = register();
		// Both sides accept every subscription, and each adds the other, so the entry reaches type
		// both without anyone answering.
		XMPPConnection mine = connect(me), his = connect(ben);
		VCard card = new VCard();
		card.setPhoneHome("CELL", "13400000086");
		card.save(his);
		for (XMPPConnection connection : Arrays.asList(mine, his)) {
			connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		}
		mine.getRoster().createEntry(ben + "@localhost", null, null);
		his.getRoster().createEntry(me + "@localhost", null, null);
		waitUntil(() -> mine.getRoster().getEntry(ben + "@localhost") != null
				&& mine.getRoster().getEntry(ben + "@localhost").getType() == RosterPacket.ItemType.both);
		mine.disconnect();
		his.disconnect();

		// Logs the app into XMPP as me, which triggers the contact upload and the roster's phone
		// matching checked below.
		TestSupport.xmppSignIn(me, PASSWORD);
		// The app uploads both phone numbers from the contacts table to the current account on the
		// back-end.
		waitUntil(() -> server.account("13400000090").contacts.containsAll(Arrays.asList("13400000085", "13400000086")));
		// Ben's phone-book entry is matched through his vCard's phone to his XMPP number.
		waitUntil(() -> ben.equals(ContactManager.getInstance().findLocalContact("13400000086").getNumber()));
		assertEquals("13400000086", ContactManager.getInstance().findRosterContact(ben).getRawNumber());

		AddLocalFriendsActivity local = Robolectric.buildActivity(AddLocalFriendsActivity.class).setup().get();
		// Recommended contacts come first, so row 0 is Ann, the app user, and row 1, Ben, is not
		// recommended.
		waitUntil(() -> local.adapter.getCount() > 0 && local.adapter.getContact(0).isRecommended());
		assertEquals("Ann", local.adapter.getContact(0).getDisplayName());
		assertFalse(local.adapter.getContact(1).isRecommended());
		View annRow = local.adapter.getView(0, null, new ListView(local));
		assertEquals("Ann", ((TextView) annRow.findViewById(R.id.tv_invite_name)).getText().toString());
		annRow.findViewById(R.id.rl_invite_item_layout).performClick();
		Intent add = TestSupport.nextStarted(AddXmppFriendActivity.class);
		// The add screen opened from Ann's row sends the request, which shows up as a roster entry
		// for her number.
		Robolectric.buildActivity(AddXmppFriendActivity.class, add).setup().get().addButton.performClick();
		waitUntil(() -> XMPPEngine.getInstance().findRosterEntry(ann + "@localhost") != null);
		server.stop();
	}

	@Test
	public void aFriendPickedToChatOpensTheChat() throws Exception {
		// No server here: the account is set in Prefs and the roster list is set directly on
		// ContactManager.
		Prefs.setUserId("10001");
		Prefs.setNumber("9501300000001");
		Prefs.setPasswordMd5(PASSWORD);
		Contact friend = new Contact(Contact.TYPE_CALLEE);
		friend.setNumber("9501300000002");
		friend.setDisplayName("Bob");
		ContactManager.getInstance().setRosterContacts(new ArrayList<Contact>(Arrays.asList(friend)));
		// The xmppContact extra turns the friends screen into a picker whose item click opens a
		// chat.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("xmppContact", true);
		FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class, pick).setup().get();
		waitUntil(() -> friends(screen).contains("9501300000002"));
		ListView list = (ListView) screen.findViewById(R.id.lv_index_data);
		list.performItemClick(null, friends(screen).indexOf("9501300000002"), 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("9501300000002", chat.getStringExtra("number"));
		// The picker finishes after opening the chat, so back does not return to it.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aContactPickedInChooseContactComesBackToItsCaller() throws Exception {
		phoneContacts("Ann", "13800000001", "Ben", "13800000002");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The chooser's result code is expected to equal 4, the request code given here.
		caller.startActivityForResult(new Intent(caller, ChooseContactActivity.class).putExtra("page", 2), 4);
		Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, asked).setup().get();
		tick(chooser, chooser.contactAdapter, "13800000001");
		tick(chooser, chooser.contactAdapter, "13800000002"); // a second tick replaces the first
		chooser.findViewById(R.id.btn_invite_friends_sms).performClick();
		// The result carries the ticked contact as a serialized Contact under the contact key.
		assertEquals(4, shadowOf(chooser).getResultCode());
		Contact picked = (Contact) shadowOf(chooser).getResultIntent().getSerializableExtra("contact");
		assertEquals("13800000002", picked.getRawNumber());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void theInviteSmsGoesToTheTickedNumbersAndNowhereWithNoneTicked() throws Exception {
		phoneContacts("Cid", "13800000011", "Dan", "13800000012");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() { // a phone that can send SMS
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clearing the shadow's record keeps a send from an earlier test from satisfying the null
		// check below.
		sms.clearLastSentMultipartTextMessageParams();

		InviteOrTellFriendsActvity none = Robolectric.buildActivity(InviteOrTellFriendsActvity.class).setup().get();
		// With nothing ticked the button only shows the choose-a-contact toast: nothing is sent
		// and the screen stays open.
		none.findViewById(R.id.btn_invite_friends_sms).performClick();
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		assertFalse(none.isFinishing());

		InviteOrTellFriendsActvity invite = Robolectric.buildActivity(InviteOrTellFriendsActvity.class).setup().get();
		tick(invite, invite.contactAdapter, "13800000012");
		invite.findViewById(R.id.btn_invite_friends_sms).performClick();
		assertEquals("13800000012", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// A long text is sent in parts, so the parts are joined before they are compared with the
		// whole message.
		assertEquals(ShareContentManager.getInstance().getSmsMessage().getContent(),
				String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
		assertTrue(invite.isFinishing());
	}

	@Test
	public void aContactFoundByTheInviteSearchShowsItsOwnLetter() throws Exception {
		phoneContacts("Amy", "13800000031", "Bob", "13800000032");
		InviteOrTellFriendsActvity invite = Robolectric.buildActivity(InviteOrTellFriendsActvity.class).setup().get();
		invite.searchView.performClick();
		// Searching by Bob's number leaves one row, whose group title must be B, the letter of
		// Bob's own name.
		invite.searchView.getSearchEditText().setText("13800000032");
		assertEquals(1, invite.contactAdapter.getCount());
		View row = invite.contactAdapter.getView(0, null, new ListView(invite));
		assertEquals("B", ((TextView) row.findViewById(R.id.tv_group_title)).getText().toString());
	}

	@Test
	public void thePagerShowsTheFolderPicturesAndTheWallPagesToATappedOne() throws Exception {
		// These files hold only a PNG signature, enough to be listed; only the page count and
		// position are checked here.
		File dir = pictures("a.png", "b.png");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
				.putStringArrayListExtra("picture_list_path", new ArrayList<String>(Arrays.asList("a.png", "b.png")))
				.putExtra("picture_list_path_dir", dir.getPath());
		PictureActivity pager = Robolectric.buildActivity(PictureActivity.class, show).setup().get();
		PictureViewPage pages = (PictureViewPage) pager.findViewById(R.id.vp_picture);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());

		// The wall gets full paths, while the pager got names plus a folder.
		Intent wallIntent = new Intent(pager, PictureWallActivity.class).putStringArrayListExtra("picture_paths",
				new ArrayList<String>(Arrays.asList(dir + "/a.png", dir + "/b.png")));
		PictureWallActivity wall = Robolectric.buildActivity(PictureWallActivity.class, wallIntent).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.gv_pic_wall);
		assertEquals(dir + "/b.png", grid.getAdapter().getItem(1));
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_pic_wall_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// pages belongs to the pager built first, and the tap in the wall moves it to page 1 once
		// the main looper has run.
		assertEquals(1, pages.getCurrentItem());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGalleryOpensOnTheFolderWithMostPicturesAndReturnsTheTickedPictures() throws Exception {
		// notes.txt is never put in the media table, so folder two has two pictures and folder one
		// has one.
		File one = pictures("b.jpg"), two = pictures("c.jpg", "d.png", "notes.txt");
		paint(new File(one, "b.jpg"), 0xffff0000);
		paint(new File(two, "c.jpg"), 0xff00ff00);
		paint(new File(two, "d.png"), 0xff0000ff);
		// date_modified follows argument order, so b.jpg is oldest and d.png newest.
		gallery(one + "/b.jpg", two + "/c.jpg", two + "/d.png");
		Intent gallery = new Intent(RuntimeEnvironment.getApplication(), PictureWallActivity.class).putExtra("sys_gallery", true);
		PictureWallActivity wall = Robolectric.buildActivity(PictureWallActivity.class, gallery).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.gv_pic_wall);
		waitUntil(() -> grid.getAdapter() != null);
		// The wall opens on folder two, the one with more pictures.
		assertEquals(2, grid.getAdapter().getCount());
		// the other folder, chosen from the folder list
		wall.findViewById(R.id.id_choose_dir).performClick();
		PopupWindow dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) dirs.getContentView().findViewById(R.id.lv_list_dir)).performItemClick(null, 0, 0);
		assertEquals(1, grid.getAdapter().getCount());
		// its one picture ticked, the preview shows it
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic_wall_item).performClick();
		wall.findViewById(R.id.tv_show_gallery).performClick();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PictureActivity pager = Robolectric.buildActivity(PictureActivity.class, preview).setup().get();
		assertEquals(1, ((PictureViewPage) pager.findViewById(R.id.vp_picture)).getAdapter().getCount());
		assertFalse(pager.isFinishing());
		assertEquals(0xffff0000, shown(pager, 0));
		wall.findViewById(R.id.id_choose_dir).performClick();
		((ListView) dirs.getContentView().findViewById(R.id.lv_list_dir)).performItemClick(null, 1, 0);
		assertEquals(2, grid.getAdapter().getCount());
		// Ticks item 1 first and then item 0.
		for (int i = 1; i >= 0; i--) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_pic_wall_item).performClick();
		}
		// the folder of two: the preview opens on the first ticked picture
		wall.findViewById(R.id.tv_show_gallery).performClick();
		pager = Robolectric.buildActivity(PictureActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The preview opens on page 1.
		assertEquals(1, ((PictureViewPage) pager.findViewById(R.id.vp_picture)).getCurrentItem());
		// Which of c.jpg or d.png sits at item 1 is not fixed, so the expected colour follows the
		// name found there: blue for d.png, otherwise green.
		assertEquals(((String) grid.getAdapter().getItem(1)).endsWith("d.png") ? 0xff0000ff : 0xff00ff00, shown(pager, 1));
		wall.findViewById(R.id.bt_select_count).performClick();
		// The select button returns result code 101 with the ticked paths of folder two under
		// local_photo.
		assertEquals(101, shadowOf(wall).getResultCode());
		ArrayList<CharSequence> chosen = shadowOf(wall).getResultIntent().getCharSequenceArrayListExtra("local_photo");
		assertEquals(2, chosen.size());
		assertTrue(chosen.contains(two + "/c.jpg") && chosen.contains(two + "/d.png"));
	}

	@Test
	public void aGalleryRowOfAFolderSinceDeletedIsLeftOut() throws Exception {
		// gone is created empty and deleted, so the media row pointing into it must be left out.
		File gone = pictures(), kept = pictures("b.jpg");
		assertTrue(gone.delete());
		gallery(gone + "/a.jpg", kept + "/b.jpg");
		Intent gallery = new Intent(RuntimeEnvironment.getApplication(), PictureWallActivity.class).putExtra("sys_gallery", true);
		PictureWallActivity wall = Robolectric.buildActivity(PictureWallActivity.class, gallery).setup().get();
		GridView grid = (GridView) wall.findViewById(R.id.gv_pic_wall);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		wall.findViewById(R.id.id_choose_dir).performClick();
		PopupWindow dirs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only the kept folder is offered in the folder list.
		assertEquals(1, ((ListView) dirs.getContentView().findViewById(R.id.lv_list_dir)).getAdapter().getCount());
	}

	@Test
	public void theFolderChooserOpenedWhileTheGalleryIsScannedListsTheFoldersFound() throws Exception {
		File one = pictures("a.jpg"), two = pictures("b.jpg");
		TableProvider media = gallery(one + "/a.jpg", two + "/b.jpg");
		media.gate = new CountDownLatch(1); // the scan's query waits, so the chooser opens before any folder is found
		Intent gallery = new Intent(RuntimeEnvironment.getApplication(), PictureWallActivity.class).putExtra("sys_gallery", true);
		PictureWallActivity wall = Robolectric.buildActivity(PictureWallActivity.class, gallery).setup().get();
		wall.findViewById(R.id.id_choose_dir).performClick();
		// Idling shows the chooser while the held query has found no folders yet.
		shadowOf(Looper.getMainLooper()).idle();
		ListView dirs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_list_dir);
		// Releasing the gate lets the scan finish; the already open list must then grow to both
		// folders.
		media.gate.countDown();
		GridView grid = (GridView) wall.findViewById(R.id.gv_pic_wall);
		waitUntil(() -> grid.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, dirs.getChildCount());
	}

	// ---- helpers ----

	private static String register() throws Exception {
		// 95013 followed by 8 zero-padded random digits, e.g. nextInt returning 42 gives
		// 9501300000042.
		String number = "95013" + String.format("%08d", new Random().nextInt(100000000));
		assertEquals(0, new ProcessBuilder("bash", ".ci/prosody.sh", "register", number, PASSWORD).inheritIO().start().waitFor());
		return number;
	}

	private static XMPPConnection connect(String number) throws Exception {
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("localhost", 15222));
		connection.connect();
		connection.login(number, PASSWORD, "setup");
		return connection;
	}

	/** Signs the app out of whichever account is on and into this one. */
	private static void signIn(String number) throws Exception {
		// Dispatches event 104, which is expected to end the session; the wait confirms that the
		// old connection has dropped before Prefs change.
		UCore.getInstance().dispatchEvent(104, null);
		waitUntil(() -> !XmppCore.getInstance().isConnected());
		Prefs.setUserId(number);
		Prefs.setNumber(number);
		Prefs.setPasswordMd5(PASSWORD);
		// The engine's private listener is set to XmppCore by reflection before login, so
		// connection events reach XmppCore.
		Field listener = XMPPEngine.class.getDeclaredField("listener");
		listener.setAccessible(true);
		listener.set(XMPPEngine.getInstance(), XmppCore.getInstance());
		UApplication.getInstance().login(false);
		waitUntil(() -> XmppCore.getInstance().isConnected());
	}

	/** Whether the view is on screen and shown: a list's row is there only once the list lays it out. */
	private static boolean visible(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/** The laid-out row of the number's chat in the message tab, or null. */
	private static View chatRow(ListView chats, String number) {
		for (int i = 0; i < chats.getChildCount(); i++) {
			// Children cover only the visible rows, so child i maps to adapter position
			// getFirstVisiblePosition() + i.
			Object item = chats.getItemAtPosition(chats.getFirstVisiblePosition() + i);
			if (item instanceof SmsLog && number.equals(((SmsLog) item).getNumber())) {
				return chats.getChildAt(i);
			}
		}
		return null;
	}

	private static int row(NewFriendsActivity screen, String number) {
		for (int i = 0; i < screen.friendsAdapter.getCount(); i++) {
			CallStatus status = screen.friendsAdapter.getRecord(i);
			// Only records in STATE_RINGING match; records in other states for the same number are
			// skipped, and -1 means there is none.
			if (number.equals(status.getPhoneNumber()) && status.getState() == CallStatus.STATE_RINGING) {
				return i;
			}
		}
		return -1;
	}

	private static ArrayList<String> friends(FriendsActivity screen) {
		ArrayList<String> numbers = new ArrayList<String>();
		// Every adapter item is cast to Contact, and its number is collected in list order.
		android.widget.Adapter list = ((ListView) screen.findViewById(R.id.lv_index_data)).getAdapter();
		for (int i = 0; i < list.getCount(); i++) {
			numbers.add(((Contact) list.getItem(i)).getNumber());
		}
		return numbers;
	}

	private static void phoneContacts(String... nameNumber) {
		TableProvider.contacts();
		// Arguments come in name and number pairs; an odd count throws on nameNumber[i + 1].
		for (int i = 0; i < nameNumber.length; i += 2) {
			ContentValues row = new ContentValues();
			row.put("display_name", nameNumber[i]);
			row.put("data1", nameNumber[i + 1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
		}
		// The reload makes ContactManager see the rows just inserted.
		ContactManager.getInstance().reloadLocalContacts();
	}

	/** Writes a 4 x 4 PNG of one colour to file. */
	private static void paint(File file, int argb) throws Exception {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		// i % 4 is the column and i / 4 the row, e.g. i = 5 sets pixel (1, 1); all 16 pixels get
		// the colour.
		for (int i = 0; i < 16; i++) {
			image.setRGB(i % 4, i / 4, argb);
		}
		ImageIO.write(image, "png", file);
	}

	/** The colour at the middle of the picture the preview's page shows, once Glide has shown it. */
	private static int shown(PictureActivity pager, int page) throws Exception {
		// FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, which
		// finds the page's fragment.
		ImageView photo = (ImageView) pager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_picture + ":" + page).getView().findViewById(R.id.photoview);
		Bitmap pixels = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		waitUntil(() -> {
			Drawable drawable = photo.getDrawable().getCurrent();
			// During a cross-fade the drawable is a TransitionDrawable whose layer 1 is the image
			// being shown.
			drawable = drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
			drawable.setBounds(0, 0, 4, 4);
			drawable.draw(new Canvas(pixels));
			// Each poll redraws into pixels and succeeds once Glide's bitmap drawable is shown, so
			// the middle pixel read next is from the loaded image.
			return drawable instanceof GlideBitmapDrawable;
		});
		return pixels.getPixel(2, 2);
	}

	/** The phone's media table lists these pictures, oldest first, on mounted storage. */
	private static TableProvider gallery(String... paths) {
		TableProvider media = TableProvider.images();
		for (int i = 0; i < paths.length; i++) {
			ContentValues row = new ContentValues();
			row.put("_data", paths[i]);
			// The mime type follows the extension: png paths get image/png, all others image/jpeg.
			row.put("mime_type", paths[i].endsWith("png") ? "image/png" : "image/jpeg");
			row.put("date_modified", i);
			media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		// Storage is reported mounted, so the gallery scan runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return media;
	}

	private static File pictures(String... names) throws Exception {
		File dir = Files.createTempDirectory("pictures").toFile();
		for (String name : names) {
			// Writes only the four PNG signature bytes; paint overwrites a file when real pixels
			// are needed.
			Files.write(new File(dir, name).toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		}
		return dir;
	}
}
