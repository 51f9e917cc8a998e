/*
 * Drives the personal-profile screen and each editing screen it opens under Robolectric; a local
 * BackendServer is started and the phone signed in before every test, and the server is stopped
 * after. A profile test clicks a field's row and uses open to build the screen started for a
 * result. It edits or picks there, then giveResult hands that screen's result back to the profile.
 * Several tests then build a new PersonalInfoActivity to check that the values were stored.
 * Region, occupation, tag and gift data are put on the server first, and checks cover the screen,
 * Prefs and in some tests the server's account.
 */
package com.lanvemex.ui.activity;

import static com.lanvemex.TestSupport.text;
import static com.lanvemex.TestSupport.waitUntil;
import static com.lanvemex.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlero.xmpp.XMPPEngine;
import com.lanvemex.R;
import com.lanvemex.TestSupport;
import com.lanvemex.common.Prefs;
import com.lanvemex.stub.server.BackendServer;
import com.lanvemex.ui.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Version B's profile and the screens it opens for each field, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	/**
	 * Phone the account is signed in with; server.account(PHONE) reads that account's stored
	 * profile.
	 */
	private static final String PHONE = "13800138003";
	/**
	 * Password of the XMPP account created in the vCard test.
	 */
	private static final String PASSWORD = "0123456789ABCDEF0123456789ABCDEF";
	private BackendServer server;

	@Before
	public void signIn() throws Exception {
		server = startBackend();
		TestSupport.signIn(server, PHONE);
		Prefs.setPersonalTipsShown(true);
	}

	@After
	public void stopServer() {
		// A new server per test, stopped even when the test failed.
		server.stop();
	}

	@Test
	public void eachTextFieldEditedOnItsScreenIsShownAndReadBackAfterARestart() throws Exception {
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// Each row holds the profile row clicked, the screen expected to open, its text field and
		// the value typed.
		Object[][] fields = { { R.id.personal_info_nickname_rl, SetNickNameActivity.class, R.id.et_nickname, "Alice" },
				{ R.id.personal_info_sign_rl, MySignActivity.class, R.id.activity_sign_edittext, "Hello there" },
				{ R.id.personal_info_company_rl, SetCompanyActivity.class, R.id.et_company, "Acme" },
				{ R.id.personal_info_hobby, SetHobbyActivity.class, R.id.et_hobby, "Chess" } };
		for (Object[] field : fields) {
			profile.findViewById((Integer) field[0]).performClick();
			// Unchecked cast of the table entry; open also checks that the started intent names
			// that class.
			Activity screen = open(profile, (Class<? extends Activity>) field[1]);
			((EditText) screen.findViewById((Integer) field[2])).setText((String) field[3]);
			// The sign screen confirms with its own done view; the other screens use the title's
			// right view.
			screen.findViewById(field[1] == MySignActivity.class ? R.id.activity_sign_tv_done : R.id.tv_title_right)
					.performClick();
			giveResult(profile, screen);
		}
		// A second instance built afresh must read the same values back from storage.
		PersonalInfoActivity restarted = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		for (PersonalInfoActivity screen : new PersonalInfoActivity[] { profile, restarted }) {
			assertEquals("Alice", text(screen, R.id.personal_info_nickname));
			assertEquals("Hello there", text(screen, R.id.personal_info_sign));
			assertEquals("Acme", text(screen, R.id.personal_info_company));
			assertEquals("Chess", text(screen, R.id.personal_info_hobby_dec));
		}
	}

	@Test
	public void aNicknameAndASignEditedAreKeptByTheBackEndAndTheOwnVCard() throws Exception {
		// Creates an XMPP account and signs the app in with it, so the sign can also reach the own
		// vCard.
		String number = TestSupport.xmppAccount(PASSWORD);
		TestSupport.xmppSignIn(number, PASSWORD);
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_nickname_rl).performClick();
		SetNickNameActivity nickname = (SetNickNameActivity) open(profile, SetNickNameActivity.class);
		nickname.nickEdit.setText("Alice");
		nickname.rightText.performClick();
		giveResult(profile, nickname);
		profile.findViewById(R.id.personal_info_sign_rl).performClick();
		Activity sign = open(profile, MySignActivity.class);
		((EditText) sign.findViewById(R.id.activity_sign_edittext)).setText("Hello there");
		sign.findViewById(R.id.activity_sign_tv_done).performClick();
		giveResult(profile, sign);
		// Waits for both copies: the vCard's MOOD field and the back-end profile's emotion entry.
		waitUntil(() -> "Hello there".equals(XMPPEngine.getInstance().loadVCard(null).getField("MOOD"))
				&& "Hello there".equals(server.account(PHONE).profile.get("emotion")));

		// the local copies gone, as on a phone signed in anew: the back-end's profile brings them back
		Prefs.setNickname("", false);
		Prefs.setMood("", false);
		Prefs.saveBoolean("contact_permission_granted", true);
		Prefs.setPhotoGuideShown(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// The left-menu fragment's view holds the name and sign fetched again.
		View drawer = main.getSupportFragmentManager().findFragmentById(R.id.fragment_left_menu).getView();
		waitUntil(() -> "Alice".equals(((TextView) drawer.findViewById(R.id.tv_my_info_name)).getText().toString())
				&& "Hello there".equals(((TextView) drawer.findViewById(R.id.tv_edit_mysign)).getText().toString()));

		// and the own vCard at the next XMPP sign-in
		Prefs.setNickname("", false);
		Prefs.setMood("", false);
		// A second XMPP sign-in with the local mood cleared must bring the sign back from the
		// vCard.
		TestSupport.xmppSignIn(number, PASSWORD);
		waitUntil(() -> "Hello there".equals(Prefs.getMood()));
		// A fresh profile shows both values after that sign-in.
		PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("Alice", text(again, R.id.personal_info_nickname));
		assertEquals("Hello there", text(again, R.id.personal_info_sign));
	}

	/**
	 * Gender, education and birthday are set through their dialogs and the date listener, and a
	 * fresh profile reads them back along with the constellation worked out from the date.
	 */
	@Test
	public void theFieldsChosenOnTheProfileAreShownAndReadBackAfterARestart() throws Exception {
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_gender_rl).performClick();
		ListView genders = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview_dialog);
		// Position 0 of the gender list is expected to give 男.
		shadowOf(genders).performItemClick(0);
		profile.findViewById(R.id.personal_info_education).performClick();
		ListView levels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_info_select_list);
		// Position 4 of the level list, confirmed with OK, is expected to give 本科.
		shadowOf(levels).performItemClick(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Android months start at 0, so 2 is March and the date is shown as 1990-03-25.
		profile.dateSetListener.onDateSet(null, 1990, 2, 25);
		PersonalInfoActivity restarted = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("男", text(restarted, R.id.personal_info_gender));
		assertEquals("本科", text(restarted, R.id.personal_info_education_dec));
		assertEquals("1990-03-25", text(restarted, R.id.personal_info_birthday));
		// The constellation follows from 25 March.
		assertEquals("白羊座", text(restarted, R.id.personal_info_birthday_constellation));
	}

	/**
	 * An all-space nickname is refused with the nickname_null toast; the screen stays open and the
	 * stored nickname is untouched.
	 */
	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		Prefs.setNickname("Alice", false);
		Intent intent = new Intent().putExtra("nick_name", "Alice");
		SetNickNameActivity screen = Robolectric.buildActivity(SetNickNameActivity.class, intent).setup().get();
		screen.nickEdit.setText("   ");
		screen.rightText.performClick();
		assertEquals(screen.getString(R.string.nickname_null), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("Alice", Prefs.getNickname());
	}

	/**
	 * The server holds two top-level regions and two second-level ones; picking the first province
	 * and then its second city returns to the profile.
	 */
	@Test
	public void theRegionsComeFromTheBackEndAndACityPickedReturnsToTheProfile() throws Exception {
		server.addRegion(44, 1, "广东");
		server.addRegion(4401, 2, "广州");
		server.addRegion(4403, 2, "深圳");
		server.addRegion(11, 1, "北京");
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_hometown_rl).performClick();
		RegionActivity regions = (RegionActivity) open(profile, RegionActivity.class);
		waitUntil(() -> regions.regionAdapter != null);
		// Only the two level-1 regions are listed.
		assertEquals(2, regions.regionListView.getAdapter().getCount());
		shadowOf(regions.regionListView).performItemClick(0);
		SecondLevelRegionActivity cities = (SecondLevelRegionActivity) open(regions, SecondLevelRegionActivity.class);
		// The cities under the first region, codes 4401 and 4403.
		assertEquals(2, cities.regionAdapter.getCount());
		ListView cityList = (ListView) cities.findViewById(R.id.activity_region_lv);
		shadowOf(cityList).performItemClick(1);
		// Results go back in order: from the city screen to the regions, then from the regions to
		// the profile.
		giveResult(regions, cities);
		giveResult(profile, regions);
		assertEquals("广东  深圳", text(profile, R.id.personal_info_hometown));
		// The stored hometown puts | between province and city, while the shown text uses two
		// spaces.
		assertEquals("广东|深圳", Prefs.getHometown());
	}

	/**
	 * Typing 交通 leaves two schools, the first 上海交通大学; picking it returns it to the profile and to
	 * Prefs.
	 */
	@Test
	public void theSchoolsComeFromTheirFileAndAMatchPickedReturnsToTheProfile() throws Exception {
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_school_rl).performClick();
		SchoolActivity schools = (SchoolActivity) open(profile, SchoolActivity.class);
		schools.searchEdit.setText("交通");
		assertEquals(2, schools.listView.getAdapter().getCount());
		assertEquals("上海交通大学", schools.listView.getAdapter().getItem(0));
		shadowOf(schools.listView).performItemClick(0);
		giveResult(profile, schools);
		assertEquals("上海交通大学", text(profile, R.id.personal_info_school));
		assertEquals("上海交通大学", Prefs.getSchool());
	}

	/**
	 * Occupation ids 1 and 2; picking position 1 shows 医生, and the server later stores its id "2".
	 */
	@Test
	public void theOccupationsComeFromTheBackEndAndAPickReturnsToTheProfile() throws Exception {
		server.addOccupation(1, "教师");
		server.addOccupation(2, "医生");
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_occupation_rl).performClick();
		OccupationActivity occupations = (OccupationActivity) open(profile, OccupationActivity.class);
		waitUntil(() -> occupations.occupationAdapter != null);
		shadowOf(occupations.occupationList).performItemClick(1);
		giveResult(profile, occupations);
		assertEquals("医生", text(profile, R.id.personal_info_occupation));
		assertEquals("医生", Prefs.getOccupation());
		// The back-end stores the id, not the name.
		waitUntil(() -> "2".equals(server.account(PHONE).profile.get("occupation")));
	}

	/**
	 * With four tags on the server, clicking all four picks at most three, and removing the first
	 * picked leaves travel and food.
	 */
	@Test
	public void theTagsComeFromTheBackEndAndAtMostThreeArePicked() throws Exception {
		for (String tag : new String[] { "music", "travel", "food", "games" }) {
			server.addTag(tag);
		}
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.personal_info_mark).performClick();
		SetSelfTagActivity tags = (SetSelfTagActivity) open(profile, SetSelfTagActivity.class);
		FlowLayout all = (FlowLayout) tags.findViewById(R.id.gv_self_tags_all);
		// Waits for the tags to load from the server into the flow layout.
		waitUntil(() -> all.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			// The fourth click is expected to be refused, leaving music, travel and food picked.
			all.getChildAt(i).findViewById(R.id.tv_selftag_dec).performClick();
		}
		// the first picked is taken out again: two remain
		FlowLayout picked = (FlowLayout) tags.findViewById(R.id.gv_self_tags);
		// Removes music, the first tag picked.
		picked.getChildAt(0).findViewById(R.id.tv_selftag_dec).performClick();
		tags.rightText.performClick();
		giveResult(profile, tags);
		// Each kept tag is followed by |, so two tags give travel|food|.
		assertEquals("travel|food|", Prefs.getSelfTags());
		FlowLayout shown = (FlowLayout) profile.findViewById(R.id.person_info_mark_ll);
		// The profile shows one view per kept tag.
		assertEquals(2, shown.getChildCount());
	}

	/**
	 * With the profile at 40%, the first click claims a 10-minute gift from the server; the second
	 * only shows the already-claimed toast.
	 */
	@Test
	public void aProfileGiftIsClaimedOnceFromTheBackEnd() throws Exception {
		Prefs.updateInfoPercent("40%", false);
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.rl_personal_first_info).performClick();
		// The flag is set once the server call completes.
		waitUntil(Prefs::isFirstGiftReceived);
		assertEquals(10, server.account(PHONE).freeMinutes);
		// claimed: the row only says so
		profile.findViewById(R.id.rl_personal_first_info).performClick();
		assertEquals("您已获得过赠送时长!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The zone preset from the intent is replaced by the typed one, saved and returned in the
	 * result intent.
	 */
	@Test
	public void aDefaultZoneTypedIsSavedAndReturned() throws Exception {
		Intent intent = new Intent().putExtra("default_zone", "010");
		SetDefaultZoneActivity screen = Robolectric.buildActivity(SetDefaultZoneActivity.class, intent).setup().get();
		screen.zoneEdit.setText("020");
		screen.rightText.performClick();
		assertEquals("020", Prefs.getDefaultZone());
		assertEquals("020", shadowOf(screen).getResultIntent().getStringExtra("default_zone"));
	}

	/**
	 * With mute mode on, a start time of 21:05 is shown and, after Back, returned in a description
	 * with the end time 08:00.
	 */
	@Test
	public void theQuietHoursPickedAreStoredAndDescribed() throws Exception {
		Prefs.setMuteMode(true);
		SetNoDisturbingActivity screen = Robolectric.buildActivity(SetNoDisturbingActivity.class).setup().get();
		screen.findViewById(R.id.rl_no_disturbing_begin_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the picker as a user would before confirming with the positive button.
		picker.updateTime(21, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("21:05", screen.beginTimeText.getText().toString());
		// Back finishes the screen with the description as its result, read below.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("21:05至08:00之间免打扰", shadowOf(screen).getResultIntent().getStringExtra("no_disturbing"));
	}

	// ---- helpers ----

	/** The screen the given one started for a result, built from its intent. */
	private static Activity open(Activity from, Class<? extends Activity> screen) throws Exception {
		// One-element array, so the lambda can keep what it found.
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Polls, since the opener may start the screen only after background work.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(screen.getName(), next[0].intent.getComponent().getClassName());
		// Builds the opened screen from the exact intent, so its extras are present.
		return Robolectric.buildActivity(screen, next[0].intent).setup().get();
	}

	/** Hands what the finished screen set back to the one that opened it. */
	private static void giveResult(Activity to, Activity finished) {
		// The finished screen must have called finish.
		assertTrue(finished.isFinishing());
		// A request intent for the finished screen's class, so the shadow can match it to the
		// earlier start for result and its request code.
		Intent asked = new Intent(to, finished.getClass());
		// Passes the finished screen's result code and data to the opener's onActivityResult.
		shadowOf(to).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
