/*
 * Shows and edits a user profile: fields are read from Prefs into labels, changed through pickers,
 * dialogs or child activities, then written back to Prefs and mostly passed to reportUserInfo,
 * which posts event 501 on UCore. The completion percent from CommonUtil drives the progress bar,
 * the three milestone gift icons (40, 70 and 100 percent) and giftState, which decides what a tap
 * on the gift image requests. After each edit, initViews and updateGiftState run so these
 * indicators follow the new data. Event 501 coming back through handleUIEvent reloads everything
 * from Prefs. Self tags are stored as one pipe-joined string and shown as inflated views with
 * rotating backgrounds.
 */
package com.lanvemex.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.bean.user.ProfileOptions.EducationLevel;
import com.lanvemex.bean.user.ProfileOptions.EmotionalState;
import com.lanvemex.bean.user.ProfileOptions.IncomeLevel;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.FlowLayout;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Implements OnClickListener itself, so a single onClick switch on view ids handles every row,
 * arrow and gift view bound in bindClickListeners.
 */
public class PersonalInfoActivity extends TitleBaseActivity implements
		OnClickListener {
	/**
	 * Three tag backgrounds. assignTagBackground picks indexes into this array, so a drawable
	 * added here joins the rotation with no other change.
	 */
	private final static int[] tagBackgrounds = new int[] {
			R.drawable.tv_person_info_tag_bg1,
			R.drawable.tv_person_info_tag_bg2,
			R.drawable.tv_person_info_tag_bg3, };
	private ImageView backButton, occupationArrow, genderArrow, birthdayArrow,
			hometownArrow;
	private TextView nicknameText, phoneText, signText, occupationText,
			companyText, schoolText, hometownText, percentText, hobbyText,
			markText;
	TextView genderText, birthdayText, constellationText, emotionalStateText,
			educationText, incomeText;
	private ProgressBar percentProgressBar;
	private RelativeLayout nicknameLayout,bindAccountLayout, genderLayout, birthdayLayout, signLayout, occupationLayout,
			companyLayout, schoolLayout, hometownLayout, firstInfoLayout,
			secondInfoLayout, thirdInfoLayout, emotionalStateLayout,
			educationLayout, incomeLayout, hobbyLayout, markLayout;
	private ImageView giftImage, firstGiftIcon, secondGiftIcon, thirdGiftIcon;
	/**
	 * Encodes which milestone gifts a tap on the gift image requests. Only updateGiftState sets it
	 * and handleGiftClick reads it; the initial 0 matches no case there.
	 */
	private int giftState = 0;
	private FlowLayout markContainer;
	/**
	 * Row marked in the option dialog. Each picker resets it to 0, showOptionDialog moves it to
	 * the stored value, and the item listener moves it to the tapped row.
	 */
	int selectedIndex = 0;
	int tempInt1, tempInt2, tempInt3;
	/**
	 * Current tag texts in display order; the list returned by the tag editor replaces it
	 * outright.
	 */
	private ArrayList<String> selfTags = new ArrayList<String>();
	/**
	 * Background indexes already given to tags in the current rotation; cleared whenever the tag
	 * views are rebuilt, so a fresh render starts a new cycle.
	 */
	private ArrayList<Integer> usedTagIndexes = new ArrayList<Integer>();
	com.lanvemex.ui.view.CustomDialog genderDialog;
	com.lanvemex.ui.view.CustomDialog optionDialog;
	/**
	 * Value tapped in the open option dialog. It stays empty until a row is tapped, and the OK
	 * listeners save only when it is non-empty.
	 */
	String pickerValue;
	/**
	 * Parsed birthday together with its year, zero-based month and day. loadUserInfo fills them,
	 * and so does the date listener after a pick; the month is passed to getConstellation with +1.
	 */
	private Date birthDate;
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	/**
	 * 返回页面布局的资源id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.layout_setting_personal_info;
	}

	@Override
	protected void onDestroy() {
		// Both tags match the ones given to ApiClient in requestGiftTask and requestUserInfo, so
		// pending gift and profile requests are dropped along with the screen.
		ApiClient.cancelRequest("new_task_give_tag");
		ApiClient.cancelRequest("req_tag_check_task");
		super.onDestroy();
	}

	@Override
	protected void initData() {
		setTitleVisible(false);

		// Every view must be looked up here before bindClickListeners and loadUserInfo run, since
		// both dereference these fields.
		backButton = (ImageView) findViewById(R.id.personal_info_btn_title_left);
		nicknameText = (TextView) findViewById(R.id.personal_info_nickname);
		phoneText = (TextView) findViewById(R.id.personal_info_phone);
		genderText = (TextView) findViewById(R.id.personal_info_gender);
		birthdayText = (TextView) findViewById(R.id.personal_info_birthday);
		constellationText = (TextView) findViewById(R.id.personal_info_birthday_constellation);
		signText = (TextView) findViewById(R.id.personal_info_sign);
		occupationText = (TextView) findViewById(R.id.personal_info_occupation);
		companyText = (TextView) findViewById(R.id.personal_info_company);
		schoolText = (TextView) findViewById(R.id.personal_info_school);
		hometownText = (TextView) findViewById(R.id.personal_info_hometown);
		percentText = (TextView) findViewById(R.id.personal_info_percent_number);
		percentProgressBar = (ProgressBar) findViewById(R.id.personal_info_percent_progressbar);
		genderArrow = (ImageView) findViewById(R.id.personal_info_gender_icon_arrow);
		birthdayArrow = (ImageView) findViewById(R.id.personal_info_birthday_icon_arrow);
		occupationArrow = (ImageView) findViewById(R.id.personal_info_occupation_icon_arrow);
		hometownArrow = (ImageView) findViewById(R.id.personal_info_hometown_icon_arrow);
		bindAccountLayout = (RelativeLayout) findViewById(R.id.personal_info_bindaccount_manager_rl);
		firstGiftIcon = (ImageView) findViewById(R.id.iv_personal_info_first_info);
		secondGiftIcon = (ImageView) findViewById(R.id.iv_personal_info_second_info);
		thirdGiftIcon = (ImageView) findViewById(R.id.iv_personal_info_third_info);

		nicknameLayout = (RelativeLayout) findViewById(R.id.personal_info_nickname_rl);
		genderLayout = (RelativeLayout) findViewById(R.id.personal_info_gender_rl);
		birthdayLayout = (RelativeLayout) findViewById(R.id.personal_info_birthday_rl);
		signLayout = (RelativeLayout) findViewById(R.id.personal_info_sign_rl);
		occupationLayout = (RelativeLayout) findViewById(R.id.personal_info_occupation_rl);
		companyLayout = (RelativeLayout) findViewById(R.id.personal_info_company_rl);
		schoolLayout = (RelativeLayout) findViewById(R.id.personal_info_school_rl);
		hometownLayout = (RelativeLayout) findViewById(R.id.personal_info_hometown_rl);

		firstInfoLayout = (RelativeLayout) findViewById(R.id.rl_personal_first_info);
		secondInfoLayout = (RelativeLayout) findViewById(R.id.rl_personal_second_info);
		thirdInfoLayout = (RelativeLayout) findViewById(R.id.rl_personal_third_info);

		giftImage = (ImageView) findViewById(R.id.personal_info_iv_gift);

		emotionalStateLayout = (RelativeLayout) findViewById(R.id.personal_info_emotional_state);
		educationLayout = (RelativeLayout) findViewById(R.id.personal_info_education);
		incomeLayout = (RelativeLayout) findViewById(R.id.personal_info_income);
		hobbyLayout = (RelativeLayout) findViewById(R.id.personal_info_hobby);
		markLayout = (RelativeLayout) findViewById(R.id.personal_info_mark);

		emotionalStateText = (TextView) findViewById(R.id.personal_info_emotional_state_dec);
		educationText = (TextView) findViewById(R.id.personal_info_education_dec);
		incomeText = (TextView) findViewById(R.id.personal_info_income_dec);
		hobbyText = (TextView) findViewById(R.id.personal_info_hobby_dec);
		markText = (TextView) findViewById(R.id.personal_info_mark_dec);
		markContainer = (FlowLayout) findViewById(R.id.person_info_mark_ll);

		// Listeners are bound before the remote request is sent. The stored profile is shown
		// straight away from Prefs.
		bindClickListeners();

		requestUserInfo();

		loadUserInfo();

	}

	/**
	 * Fills the labels from Prefs and refreshes the progress indicators. It runs on start and
	 * again on each event 501, so it works over already-filled views; a stored empty string leaves
	 * that label's existing text in place.
	 */
	final void loadUserInfo() {

		String birthday = "";
		try {
			birthday = Prefs.getBirthday();

			// A stored value that is not yyyy-MM-dd, an empty one included, throws ParseException.
			// That skips the birthday and constellation lines and leaves the birth fields
			// untouched, while the rest of the method still runs.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			birthDate = sdf.parse(birthday);
			Calendar c = Calendar.getInstance();
			c.setTime(birthDate);

			birthYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based (March is 2), hence the +1 passed to getConstellation.
			birthMonth = c.get(Calendar.MONTH);
			birthDay = c.get(Calendar.DATE);
			if (birthday != null && !birthday.equals("")) {
				birthdayText.setText(birthday);
			}

			String constellation = getConstellation(birthMonth + 1, birthDay);
			if (!constellation.equals("") && constellation != null)
				constellationText.setText(constellation);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		String nickname = Prefs.getNickname();
		// The phone label is set without an emptiness check, so an empty stored value blanks it.
		phoneText.setText(Prefs.getPhone());

		String gender = Prefs.getGender();
		String school = Prefs.getSchool();
		String sign = Prefs.getMood();
		String occupation = Prefs.getOccupation();
		String hometown = Prefs.getHometown();
		String company = Prefs.getCompany();
		String emotionalState = Prefs.getEmotionalState();
		String education = Prefs.getEducation();
		String income = Prefs.getIncome();
		String hobby = Prefs.getHobby();
		String selftags = Prefs.getSelfTags();

		if (!TextUtils.isEmpty(nickname))
			nicknameText.setText(nickname);

		// Only the exact value "male" maps to the first label; any other non-empty value shows the
		// second.
		if (!TextUtils.isEmpty(gender))
			genderText.setText(gender.equals("male") ? "男" : "女");

		if (!TextUtils.isEmpty(school))
			schoolText.setText(school);

		if (!TextUtils.isEmpty(occupation))
			occupationText.setText(occupation);

		if (!TextUtils.isEmpty(hometown)) {
			hometownText.setText(formatHometown(hometown));
		}

		if (!TextUtils.isEmpty(company))
			companyText.setText(company);

		if (!TextUtils.isEmpty(sign))
			signText.setText(sign);

		if (!TextUtils.isEmpty(emotionalState))
			emotionalStateText.setText(emotionalState);

		if (!TextUtils.isEmpty(education))
			educationText.setText(education);

		if (!TextUtils.isEmpty(income))
			incomeText.setText(income);

		if (!TextUtils.isEmpty(hobby))
			hobbyText.setText(hobby);

		// Stored tags look like "a|b|" from renderSelfTags. String.split drops the trailing empty
		// piece, giving {"a", "b"}.
		if (!TextUtils.isEmpty(selftags) && selftags != null && !TextUtils.isEmpty(selftags)) {
			String[] strings = selftags.split("\\|");
			showSelfTags(strings);
		}

		initViews();
	}

	/**
	 * Turns the stored pipe-separated hometown into display text by putting two spaces at each
	 * pipe, e.g. "A|B" becomes "A  B". The stored value keeps its pipes.
	 */
	private String formatHometown(String hometown) {
		String str = hometown;
		if (hometown.contains("|"))
			str = hometown.replace("|", "  ");
		return str;
	}

	/**
	 * Rebuilds the tag views from scratch: it hides the placeholder text, clears the container and
	 * the background rotation, then renders. A null or empty array changes nothing.
	 */
	private void showSelfTags(String[] array) {

		if (array != null && array.length > 0) {
			selfTags.clear();
			for (int i = 0; i < array.length; i++) {
				selfTags.add(array[i]);
			}
			markText.setVisibility(View.GONE);
			markContainer.removeAllViews();
			usedTagIndexes.clear();
			renderSelfTags(selfTags);
		}
	}

	/**
	 * Each bound view routes to onClick, which dispatches on its id. A view added here needs a
	 * matching case there, or its click is ignored.
	 */
	private void bindClickListeners() {

		backButton.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		occupationLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		hometownLayout.setOnClickListener(this);
		bindAccountLayout.setOnClickListener(this);
		genderArrow.setOnClickListener(this);
		birthdayArrow.setOnClickListener(this);
		occupationArrow.setOnClickListener(this);
		hometownArrow.setOnClickListener(this);

		firstInfoLayout.setOnClickListener(this);
		secondInfoLayout.setOnClickListener(this);
		thirdInfoLayout.setOnClickListener(this);

		giftImage.setOnClickListener(this);

		emotionalStateLayout.setOnClickListener(this);
		educationLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		hobbyLayout.setOnClickListener(this);
		markLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.personal_info_btn_title_left:
			// Without network a toast is shown, but the screen still closes.
			if (!Settings2.isNetworkAvailable(this)) {
				CommonUtil.showToast(getString(R.string.nonettips));
			}
			returnResult();
			break;

		case R.id.personal_info_iv_gift:
			handleGiftClick();

			break;
		case R.id.personal_info_nickname_rl:
			// The request codes given to startActivityForResult here are the keys onActivityResult
			// switches on: 1 sign, 2 occupation, 3 hometown, 4 school, 5 nickname, 6 hobby, 7
			// company, 8 tags.
			String nickname = Prefs.getNickname();
			Intent intentNickname = new Intent(this, SetNickNameActivity.class);
			intentNickname.putExtra("nick_name", nickname);
			startActivityForResult(intentNickname, 5);
			break;

		case R.id.personal_info_gender_rl:
			showGenderPicker();
			break;
		case R.id.personal_info_birthday_rl:
			showBirthdayPicker();
			break;
		case R.id.personal_info_sign_rl:

			String signContent = Prefs.getMood();
			Intent sign = new Intent(this, MySignActivity.class);
			sign.putExtra("sign_content", signContent);
			startActivityForResult(sign, 1);

			break;

		case R.id.personal_info_occupation_rl:
			openOccupationPicker();
			break;
		case R.id.personal_info_occupation_icon_arrow:
			openOccupationPicker();
			break;
		case R.id.personal_info_company_rl:

			String company = Prefs.getCompany();
			Intent intentCompany = new Intent(this, SetCompanyActivity.class);
			intentCompany.putExtra("company", company);
			startActivityForResult(intentCompany, 7);

			break;

		case R.id.personal_info_school_rl:
			openSchoolPicker();
			break;
		case R.id.personal_info_school_icon_arrow:
			openSchoolPicker();
			break;
		case R.id.personal_info_hometown_rl:
			openRegionPicker();
			break;
		case R.id.personal_info_hometown_icon_arrow:
			openRegionPicker();
			break;

		case R.id.personal_info_emotional_state:
			// The stored value is passed trimmed so that showOptionDialog can match it against the
			// trimmed option texts.
			showEmotionPicker(getString(R.string.personal_info_emotional_state),
					Prefs.getEmotionalState().toString().trim());
			break;
		case R.id.personal_info_education:
			showEducationPicker(getString(R.string.personal_info_education),
					Prefs.getEducation().toString().trim());
			break;
		case R.id.personal_info_income:
			showIncomePicker(getString(R.string.personal_info_income2),
					Prefs.getIncome().toString().trim());
			break;
		case R.id.personal_info_hobby:

			String hobby = Prefs.getHobby();
			Intent intentHobby = new Intent(this, SetHobbyActivity.class);
			intentHobby.putExtra("hobby", hobby);
			startActivityForResult(intentHobby, 6);
			break;
		case R.id.personal_info_mark:

			String self_tag = Prefs.getSelfTags();
			Intent intentSeltag = new Intent(this, SetSelfTagActivity.class);
			intentSeltag.putExtra("selftag", self_tag);
			startActivityForResult(intentSeltag, 8);

			break;

		case R.id.personal_info_bindaccount_manager_rl:
			Intent intent = new Intent(this, BindAccountActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_personal_first_info:
			// 完善信息进度到40%时可领取赠送时长
			int temp1 = CommonUtil.getCompletePercent();
			// Below the threshold the tap does nothing. initViews and updateGiftState use the same
			// 40/70/100 thresholds.
			if (temp1 >= 40) {
				if (Prefs.isFirstGiftReceived()) {
					CommonUtil.showToast("您已获得过赠送时长!");
					return;
				}
				requestGiftTask("userinfo_firstnode");

			}

			break;
		case R.id.rl_personal_second_info:
			// 完善信息进度到70%时可领取赠送时长
			int temp2 = CommonUtil.getCompletePercent();
			if (temp2 >= 70) {
				if (Prefs.isSecondGiftReceived()) {
					CommonUtil.showToast("您已获得过赠送时长!");
					return;
				}
				requestGiftTask("userinfo_secondnode");
			}

			break;
		case R.id.rl_personal_third_info:
			// 完善信息进度到100%时可领取赠送时长
			int temp3 = CommonUtil.getCompletePercent();
			if (temp3 == 100) {
				if (Prefs.isThirdGiftReceived()) {
					CommonUtil.showToast("您已获得过赠送时长!");
					return;
				}
				requestGiftTask("userinfo_thirdnode");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Lists every EducationLevel as text and opens the shared option dialog. OK saves only if a
	 * row was tapped: it writes the label, Prefs and the report, then refreshes progress and gift
	 * state.
	 */
	private void showEducationPicker(String title, String selectitem) {
		pickerValue = "";
		List<String> items = new ArrayList<String>();
		for (EducationLevel e : EducationLevel.values()) {
			items.add(e.toString());
		}
		// Reset so that a stored value missing from the list leaves the first row marked, rather
		// than an index left over from an earlier dialog.
		selectedIndex = 0;
		showOptionDialog(title, selectitem, items, new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(pickerValue)) {
					educationText.setText(pickerValue);
					Prefs.setEducation(pickerValue, false);
					Map<String, String> map = new HashMap<String, String>();
					map.put("education", pickerValue);
					reportUserInfo(map);
					initViews();
					updateGiftState();

				}
				// The dialog closes on OK whether or not anything was picked.
				optionDialog.dismiss();

			}

		});
	}

	/**
	 * Same flow as showEducationPicker, over IncomeLevel values, reported under key "income".
	 */
	private void showIncomePicker(String title, String selectitem) {
		pickerValue = "";

		List<String> items = new ArrayList<String>();
		for (IncomeLevel i : IncomeLevel.values()) {
			items.add(i.toString());
		}
		selectedIndex = 0;
		showOptionDialog(title, selectitem, items, new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(pickerValue)) {
					incomeText.setText(pickerValue);
					Prefs.setIncome(pickerValue, false);
					Map<String, String> map = new HashMap<String, String>();
					map.put("income", pickerValue);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
				optionDialog.dismiss();

			}

		});
	}

	/**
	 * Same flow as showEducationPicker, over EmotionalState values, reported under key
	 * "emotional_state".
	 */
	private void showEmotionPicker(String title, String selectitem) {
		pickerValue = "";

		List<String> items = new ArrayList<String>();
		for (EmotionalState state : EmotionalState.values()) {
			items.add(state.toString());
		}
		selectedIndex = 0;
		showOptionDialog(title, selectitem, items, new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(pickerValue)) {
					emotionalStateText.setText(pickerValue);
					Prefs.setEmotionalState(pickerValue, false);
					Map<String, String> map = new HashMap<String, String>();
					map.put("emotional_state", pickerValue);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
				optionDialog.dismiss();

			}

		});
	}

	/**
	 * Inflates one view per non-empty tag into markContainer and returns the tags each followed by
	 * a pipe, e.g. ["a", "", "b"] gives "a|b|"; callers store or report that string. The container
	 * is not cleared here, so callers clear it first.
	 */
	private String renderSelfTags(ArrayList<String> selfTags) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		String showTags = "";
		for (int i = 0; i < selfTags.size(); i++) {
			String tag = selfTags.get(i);
			if (!TextUtils.isEmpty(tag)) {
				RelativeLayout tagLayout = (RelativeLayout) mInflater.inflate(
						R.layout.layout_selftag_item2, markContainer, false);
				TextView tagTxt = (TextView) tagLayout
						.findViewById(R.id.tv_set_tag);
				tagTxt.setTextColor(Color.WHITE);
				tagTxt.setText(tag);
				assignTagBackground(tagLayout);
				showTags += tag + "|";
				markContainer.addView(tagLayout);

			}
		}
		return showTags;
	}

	/**
	 * Builds a fresh single-choice dialog on each call and keeps it in optionDialog, which the OK
	 * listeners dismiss. Row taps only record pickerValue and selectedIndex; saving is left to the
	 * listener passed in.
	 */
	private void showOptionDialog(String title, String selectitem,
			List<String> item, OnClickListener listener) {
		SingleChoiceAdapter mOptionListAdapter = new SingleChoiceAdapter(this);

		optionDialog = new CustomDialog(this,
				R.layout.custom_dialog_infolist);
		View dialogView = optionDialog.getContentView();
		TextView mTitle = (TextView) dialogView
				.findViewById(R.id.tv_warning_dialog_title);
		mTitle.setText(title);
		ListView mListView = (ListView) dialogView
				.findViewById(R.id.layout_info_select_list);

		// A later match overwrites an earlier one, so with duplicate texts the last match is
		// marked.
		for (int i = 0; i < item.size(); i++) {
			mOptionListAdapter.setItemText(i, item.get(i));
			if (!TextUtils.isEmpty(selectitem)) {
				if (selectitem.equals(item.get(i).toString().trim())) {
					selectedIndex = i;
				}
			}
		}
		mListView.setAdapter(mOptionListAdapter);
		// Scrolls so the marked row sits one below the top when possible, e.g. selectedIndex 3
		// scrolls to row 2, while row 0 scrolls to itself.
		if (selectedIndex >= 1) {
			mListView.setSelection(selectedIndex - 1);
		} else {
			mListView.setSelection(selectedIndex);
		}
		mOptionListAdapter.setSelectedIndex(selectedIndex);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				selectedIndex = position;
				// position indexes into the list passed in, so that list has to stay unchanged
				// while the dialog is open.
				String text = item.get(position).toString().trim();
				mOptionListAdapter.setSelectedIndex(position);
				pickerValue = text;
				mOptionListAdapter.notifyDataSetChanged();

			}
		});

		Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(listener);
		optionDialog.setCanceledOnTouchOutside(true);
		optionDialog.setCancelable(true);

		optionDialog.show();

	}

	/**
	 * Acts on the giftState set by the last updateGiftState. State 1 shows an info layout and the
	 * others request one or more milestone tasks, e.g. state 8 requests the second and third; 0
	 * and 7 fall to default and do nothing.
	 */
	private void handleGiftClick() {
		switch (giftState) {
		case 1:
			CustomDialog.showLayoutDialog(R.layout.layout_gift, this);
			break;
		case 2:
			requestGiftTask("userinfo_firstnode");
			break;
		case 3:
			requestGiftTask("userinfo_secondnode");
			break;
		case 4:
			requestGiftTask("userinfo_firstnode");
			requestGiftTask("userinfo_secondnode");
			break;
		case 5:
			requestGiftTask("userinfo_thirdnode");
			break;
		case 6:
			requestGiftTask("userinfo_firstnode");
			requestGiftTask("userinfo_secondnode");
			requestGiftTask("userinfo_thirdnode");
			break;
		case 8:
			requestGiftTask("userinfo_secondnode");
			requestGiftTask("userinfo_thirdnode");
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses the gift image and giftState from the completion percent and the three received
	 * flags, and shows the tips layout only once, with that flag kept in Prefs. Branches are
	 * tested in order, so the percent band (<40, <70, <100, 100) decides first. Example: 75
	 * percent with only the first gift received gives state 3.
	 */
	final void updateGiftState() {

		int temp = CommonUtil.getCompletePercent();
		if (!Prefs.isPersonalTipsShown()) {
			CustomDialog.showLayoutDialog(R.layout.layout_personal_tips, this);
			Prefs.setPersonalTipsShown(true);
		}

		if (temp < 40) {
			giftImage.setImageResource(R.drawable.personal_info_gift_unknown);
			giftState = 1;
		} else if (temp < 70 && !Prefs.isFirstGiftReceived()) {
			giftImage.setImageResource(R.drawable.personal_info_gift_fifty);
			giftState = 2;
		} else if (temp < 70 && Prefs.isFirstGiftReceived()) {
			giftImage.setImageResource(R.drawable.personal_info_gift_unknown);
			giftState = 1;

		} else if (temp < 100 && (!Prefs.isSecondGiftReceived() && !Prefs.isFirstGiftReceived())) {

			// This branch and the next two cover 70 to 99 percent. A flag combination no branch
			// lists, such as second received but not first, leaves the image and giftState as they
			// were.
			giftImage
					.setImageResource(R.drawable.personal_info_gift_thirty);
			giftState = 4;
		} else if (temp < 100 && (Prefs.isFirstGiftReceived() && !Prefs.isSecondGiftReceived())) {
			giftImage.setImageResource(R.drawable.personal_info_gift_fifty);
			giftState = 3;
		} else if (temp < 100 && (Prefs.isSecondGiftReceived() && Prefs.isFirstGiftReceived())) {
			giftImage.setImageResource(R.drawable.personal_info_gift_unknown);
			giftState = 1;
		} else if (temp == 100
				&& (!Prefs.isThirdGiftReceived() && !Prefs.isSecondGiftReceived() && !Prefs
						.isFirstGiftReceived())) {
			giftImage.setImageResource(R.drawable.personal_info_gift_sixty);
			giftState = 6;
		} else if (temp == 100
				&& (Prefs.isFirstGiftReceived() && !Prefs.isSecondGiftReceived() && !Prefs
						.isThirdGiftReceived())) {
			giftImage
					.setImageResource(R.drawable.personal_info_gift_fourty_five);
			giftState = 8;
		} else if (temp == 100
				&& (Prefs.isFirstGiftReceived() && Prefs.isSecondGiftReceived() && !Prefs
						.isThirdGiftReceived())) {
			giftImage.setImageResource(R.drawable.personal_info_gift_thirty);
			giftState = 5;
		} else if ((Prefs.isFirstGiftReceived() && Prefs.isSecondGiftReceived() && Prefs
				.isThirdGiftReceived())) {
			// Only when all three flags are set is the image hidden; nothing here makes it visible
			// again.
			giftImage.setVisibility(View.GONE);
		}
	}

	// 打开职业列表
	private void openOccupationPicker() {
		// Without network the tap is ignored silently, while openSchoolPicker opens either way.
		if (Settings2.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, OccupationActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	// 打开学校列表
	private void openSchoolPicker() {
		Intent intent = new Intent(this, SchoolActivity.class);
		startActivityForResult(intent, 4);
	}

	// 跳转到地区的列表
	private void openRegionPicker() {
		if (Settings2.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, RegionActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * Each branch needs data and a non-empty value. It then updates the label, writes Prefs and,
	 * for most fields, posts the change through reportUserInfo before refreshing progress and gift
	 * state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String sign = bundle.getString("mysignactivity");
				if (!TextUtils.isEmpty(sign)) {
					signText.setText(sign);
					Prefs.setMood(sign, false);
					Map<String, String> map = new HashMap<String, String>();
					// The sign text is reported under key "emotion".
					map.put("emotion", sign);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
			}

		} else if (requestCode == 2 && resultCode == 2) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String occupation_sontent = bundle
						.getString("occupation_sontent");
				if (occupation_sontent == null
						|| occupation_sontent.equals("")) {
					return;
				} else {
					occupationText.setText(occupation_sontent);
					// Occupation is saved to Prefs only, with no report posted; hometown below is
					// handled the same way.
					Prefs.setOccupation(occupation_sontent);
					initViews();
					updateGiftState();
				}

			}

		} else if (requestCode == 3 && resultCode == 3) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String ret = bundle.getString("first_level_return");

				if (!TextUtils.isEmpty(ret)) {
					hometownText.setText(formatHometown(ret));
					// Stored with its pipes; only the label gets the formatted text.
					Prefs.setHometown(ret);
					initViews();
					updateGiftState();
				}

			}
		} else if (requestCode == 4 && resultCode == 4) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String school_content_return = bundle
						.getString("school_content_return");
				if (!TextUtils.isEmpty(school_content_return)) {
					schoolText.setText(school_content_return);

					Map<String, String> map = new HashMap<String, String>();
					// Only the first 20 characters are reported and stored, while the label shows
					// the full name until the next reload from Prefs.
					if (school_content_return.length() > 20) {
						school_content_return = school_content_return
								.substring(0, 20);
					}
					map.put("school", school_content_return);
					reportUserInfo(map);
					Prefs.setSchool(school_content_return);
					initViews();
					updateGiftState();
				}

			}
		} else if (requestCode == 5 && resultCode == 5) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String nickname = bundle.getString("nick_name");
				if (!TextUtils.isEmpty(nickname)) {
					nicknameText.setText(nickname);
					Prefs.setNickname(nickname, true);
					Map<String, String> map = new HashMap<String, String>();
					map.put("nickname", nickname);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
			}

		} else if (requestCode == 6 && resultCode == 6) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String hobby = bundle.getString("hobby");
				if (!TextUtils.isEmpty(hobby)) {
					hobbyText.setText(hobby);
					Prefs.setHobby(hobby);
					Map<String, String> map = new HashMap<String, String>();
					// Hobby is reported under key "interest".
					map.put("interest", hobby);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
			}

		} else if (requestCode == 7 && resultCode == 7) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String company = bundle.getString("company");
				if (!TextUtils.isEmpty(company)) {
					companyText.setText(company);
					Prefs.setCompany(company);
					Map<String, String> map = new HashMap<String, String>();
					map.put("company", company);
					reportUserInfo(map);
					initViews();
					updateGiftState();
				}
			}
		} else if (requestCode == 8 && requestCode == 8) {
			if (data != null) {
				// The container and background rotation are cleared so that renderSelfTags starts
				// fresh with the editor's list.
				markContainer.removeAllViews();
				usedTagIndexes.clear();
				selfTags = data.getStringArrayListExtra("listCD");
				markText.setVisibility(View.GONE);
				// An empty list puts the placeholder text back in the container and deletes the
				// stored tag key, rather than storing an empty string.
				if (selfTags.size() == 0) {
					markContainer.addView(markText);
					markText.setVisibility(View.VISIBLE);
					Prefs.remove("personal_info_tag");
				} else {
					String showTags = renderSelfTags(selfTags);
					Prefs.setSelfTags(showTags);

					Map<String, String> map = new HashMap<String, String>();
					map.put("self_tags", showTags);
					// Posts event 501 directly rather than through reportUserInfo; the effect is
					// the same, since the map here is never empty.
					UCore.getInstance().post(501, map);
				}
			}
		}

	}

	/**
	 * Gives each tag a random background not yet used in the current cycle. Once all three are
	 * used the set is cleared, so the retry loop always finds a free index: tags 1 to 3 get three
	 * different backgrounds and tag 4 starts a new cycle.
	 */
	private void assignTagBackground(RelativeLayout tagLayout) {
		// 所有背景都已用过时重新分配，避免无限循环
		if (usedTagIndexes.size() >= tagBackgrounds.length) {
			usedTagIndexes.clear();
		}
		Random random = new Random();
		int index = random.nextInt(tagBackgrounds.length);
		while (usedTagIndexes.contains(index)) {
			index = random.nextInt(tagBackgrounds.length);
		}
		usedTagIndexes.add(index);
		tagLayout.setBackgroundResource(tagBackgrounds[index]);
	}

	/**
	 * Opens a date picker at the stored birthday, or at today when none was parsed. The override
	 * below applies only when year, month and day are all nonzero, so a January birthday (month 0)
	 * falls back to birthDate, which holds the same date.
	 */
	private void showBirthdayPicker() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(birthDate != null ? birthDate : new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (birthYear != 0 && birthMonth != 0 && birthDay != 0) {
			year = birthYear;
			month = birthMonth;
			day = birthDay;
		}
		Log.i("PersonalInfoActivity", year + "-" + month + "-" + day);
		DatePickerDialog dialog = new DatePickerDialog(this, 3, dateSetListener,
				year, month, day);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setTitle("生日");
		dialog.show();
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear from DatePicker is zero-based, which matches Calendar.set in buildDate.
			Date date = buildDate(year, monthOfYear, dayOfMonth);
			String newBirth = new SimpleDateFormat("yyyy-MM-dd").format(date);
			birthDate = date;
			birthdayText.setText(newBirth);
			Prefs.setBirthday(newBirth, false);
			initViews();
			Map<String, String> map = new HashMap<String, String>();
			map.put("birthday", newBirth);
			reportUserInfo(map);
			updateGiftState();

			// Recomputes the cached fields from the new date, so the next picker opens at it and
			// the constellation label matches.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(birthDate);
			birthYear = calendar.get(Calendar.YEAR);
			birthMonth = calendar.get(Calendar.MONTH);
			birthDay = calendar.get(Calendar.DAY_OF_MONTH);

			String constellation = getConstellation(birthMonth + 1, birthDay);
			if (!constellation.equals(""))
				constellationText.setText(constellation);

		}
	};

	/**
	 * Calendar.set keeps the current time of day; only the date part matters to the yyyy-MM-dd
	 * formatting callers apply.
	 */
	private Date buildDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);

		return calendar.getTime();
	}

	/**
	 * 根据月份和日期返回对应的星座
	 */
	public static String getConstellation(int month, int day) {

		String constellation = "";
		// When month is outside 1 to 12, the array index exception is caught below and the empty
		// string is returned.
		try {
			final String[] constellationArr = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
					"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
					"摩羯座" };

			// Entry i is the first day of month i+1 that belongs to the next sign. A day below it
			// keeps the name at index i, otherwise index i+1 is used. Example: March 25 has edge
			// 21, so index 3 is used, and December 22 onward gets index 12, which repeats the
			// first name.
			final int[] constellationEdgeDay = { 20, 19, 21, 20, 21, 22, 23,
					23, 23, 24, 23, 22 };

			// 根据日期取得星座
			if (day < constellationEdgeDay[month - 1]) {
				constellation = constellationArr[month - 1];

			} else {
				constellation = constellationArr[month];

			}
		} catch (Exception e) {

		}

		return constellation;
	}

	/**
	 * Offers two fixed labels. Handling of the chosen item is in GenderSelectListener, which gets
	 * the same list.
	 */
	private void showGenderPicker() {
		List<String> items = new ArrayList<String>();
		items.add("男");
		items.add("女");
		genderDialog = CustomDialog.showListDialog(this, getString(R.string.gender_select), items,
				new GenderSelectListener(this, items), false, "", null, "", null, true, null);
	}

	/**
	 * Does nothing without network or with an empty node name. The request tag lets onDestroy
	 * cancel it.
	 */
	private void requestGiftTask(final String nodeName) {
		if (!Settings2.isNetworkAvailable(this) || TextUtils.isEmpty(nodeName))
			return;

		ApiClient.requestTask(nodeName, new GiftTaskCallback(this, nodeName), "new_task_give_tag");
	}

	/**
	 * Static, so other classes can report fields too. A null or empty map is dropped; otherwise
	 * the map is posted on UCore as event 501, which also makes this screen reload through
	 * handleUIEvent.
	 */
	public static void reportUserInfo(Map<String, String> map) {
		if (map == null || map.isEmpty())
			return;

		UCore.getInstance().post(501, map);
	}

	/**
	 * 根据用户信息显示进度
	 */
	public void initViews() {
		// At 0 percent nothing is touched, so the bar and text keep their layout defaults. Icons
		// for milestones not yet reached are also left as they are.
		int value = CommonUtil.getCompletePercent();
		if (value > 0) {
			percentProgressBar.setProgress(value);
			percentText.setText(value + "%");

			if (value >= 40) {
				if (Prefs.isFirstGiftReceived()) {
					firstGiftIcon.setImageResource(R.drawable.gift_gived);
				} else {
					firstGiftIcon
							.setImageResource(R.drawable.activity_personal_gift_red);
				}
			}
			if (value >= 70) {
				if (Prefs.isSecondGiftReceived()) {
					secondGiftIcon.setImageResource(R.drawable.gift_gived);
				} else {
					secondGiftIcon
							.setImageResource(R.drawable.activity_personal_gift_red);
				}
			}
			if (value >= 100) {
				if (Prefs.isThirdGiftReceived()) {
					thirdGiftIcon.setImageResource(R.drawable.gift_gived);
				} else {
					thirdGiftIcon
							.setImageResource(R.drawable.activity_personal_gift_red);
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes through returnResult, which calls finish; super still receives the key
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Settings2.isNetworkAvailable(this)) {
				CommonUtil.showToast(getString(R.string.nonettips));
			}
			returnResult();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands result code 104 to the caller with the stored account contact and isAccount true, then
	 * finishes. Both the title back button and the back key go through here.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact", Prefs.getAccountContact());
		bundle.putBoolean("isAccount", true);
		intent.putExtras(bundle);
		setResult(104, intent);
		finish();
	}

	/** 事件处理回调函数 **/
	@Override
	public void handleUIEvent(Object sender, int eventType, Object data) {
		switch (eventType) {
		// 501 is also the event type that reportUserInfo and the tag result post, so the screen
		// reloads from Prefs on that event.
		case 501: {
			loadUserInfo();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void registerEvents() {
		// Registering with UCore is what delivers the 501 events handled above.
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

	/**
	 * Fetches profile data through UserInfoCallback under tag "req_tag_check_task", which
	 * onDestroy cancels.
	 */
	public void requestUserInfo() {
		ApiClient.request("userinfo", null, new UserInfoCallback(this), "req_tag_check_task");
	}
}
