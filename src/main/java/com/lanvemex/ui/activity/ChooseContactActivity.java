/*
 * Lists every contact from ContactManager with a letter index bar, a search box and a confirm
 * button. Clicks on the back icon, the mask, the search view and the button all go to one
 * ChooseContactClickListener. Scrolling, searching and item changes each go to their own listener
 * object built with this activity, which exposes the package-private fields and final helpers
 * below. Those helpers switch between browsing mode, with the title and index bar shown, and
 * search mode, with the back icon, mask and keyboard shown; isSearching guards each switch.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.InviteFriendAdapter;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.RapidView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseContactActivity extends TitleBaseActivity {

	private LinearLayout searchContainer;
	private ImageView backButton;

	private View transparentMask;
	private TextView searchResultText;
	private ListView contactList;
	private RapidView indexBar;

	InviteFriendAdapter contactAdapter;
	AutoSearchView searchView;
	/**
	 * True between initViews and exitSearchMode; both check it, so a repeated call does nothing.
	 */
	boolean isSearching;
	/**
	 * Its initial capacity is the adapter's contact count at setup.
	 */
	HashMap<String, ArrayList<Contact>> sectionMap;

	Button inviteSmsButton;

	/**
	 * The launching intent must carry extras, because both reads dereference getExtras(); a
	 * missing key yields 0.
	 */
	int num, page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		num = getIntent().getExtras().getInt("num");
		page = getIntent().getExtras().getInt("page");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_invite_friend;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.iv_search_back);
		backButton.setOnClickListener(clickListener);

		searchContainer = (LinearLayout) findViewById(R.id.include_invite_friends_search);
		transparentMask = findViewById(R.id.include_invite_friends_trans);
		searchResultText = (TextView) findViewById(R.id.tv_search_result);

		transparentMask.setOnClickListener(clickListener);

		// 搜索
		searchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
		// Search starts disabled; initViews enables it when search mode begins.
		searchView.setSearchEnable(false);
		searchView.setOnClickListener(clickListener);
		searchView.setOnSearchListener(new ChooseContactSearchListener(this));

		contactAdapter = new InviteFriendAdapter(this, ContactManager.getInstance()
				.getAllContacts());

		sectionMap = new HashMap<String, ArrayList<Contact>>(
				contactAdapter.getCount());

		contactList = (ListView) findViewById(R.id.lv_index_data);
		contactList.setAdapter(contactAdapter);

		TextView indexLetter = (TextView) findViewById(R.id.tv_index_letter);

		indexBar = (RapidView) findViewById(R.id.rapid);
		SideBarTouchListener listener = new SideBarTouchListener(indexLetter,
				contactAdapter ,indexBar, contactList);
		indexBar.setOnTouchListener(listener);

		inviteSmsButton = (Button) findViewById(R.id.btn_invite_friends_sms);

		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.choose_con);

		// The layout's invite button is reused as the confirm button by replacing its text.
		inviteSmsButton.setText(R.string.lanvemex_sure);

		inviteSmsButton.setOnClickListener(clickListener);
		contactList.setOnScrollListener(new ChooseContactScrollListener(this));

		contactAdapter.setChangeListener(new ChooseContactItemListener(
				this));

		// The hint is filled once here with the total number of contacts.
		updateHint();
	}

	/**
	 * A field initializer, so the listener exists from construction, before onCreate and initData
	 * hand it to the views.
	 */
	private View.OnClickListener clickListener = new ChooseContactClickListener(this);

	/**
	 * Enters search mode. The edit text is focused before showKeyboard so the keyboard opens for a
	 * focused field.
	 */
	final void initViews() {
		if (!isSearching) {
			setTitleVisible(false);
			isSearching = true;

			backButton.setVisibility(View.VISIBLE);
			indexBar.setVisibility(View.GONE);
			showMask();

			searchView.setSearchEnable(true);
			searchView.getSearchEditText().requestFocus();
			CommonUtil.showKeyboard(this, searchView.getSearchEditText());
		}
	}

	/**
	 * Undoes initViews and also clears the typed search; the keyboard is hidden for whichever view
	 * holds focus, and getCurrentFocus returns null if none does.
	 */
	final void exitSearchMode() {
        if (isSearching) {
            setTitleVisible(true);
            searchView.clearSearch();
            isSearching = false;
            backButton.setVisibility(View.GONE);
            hideMask();
            searchView.setSearchEnable(false);
            indexBar.setVisibility(View.VISIBLE);
            CommonUtil.hideKeyboard(this, getCurrentFocus());
        }
	}


	/**
	 * Example: with 120 contacts and a format holding one %d, the hint shows 120 in that slot.
	 */
	final void updateHint() {
		int count = contactAdapter.getCount();
		String hintFormat = getString(R.string.local_contact_hint);
		searchView.setHint(String.format(hintFormat, count));
	}

	final void hideMask() {
		transparentMask.setVisibility(View.GONE);
	}

	/**
	 * Mask while typing: translucent colour and no result text.
	 */
	final void showMask() {
		transparentMask.setVisibility(View.VISIBLE);
		transparentMask.setBackgroundColor(getResources().getColor(
				R.color.search_translucence));
		searchResultText.setVisibility(View.GONE);
	}

	/**
	 * Mask after a search: main background colour with the result text shown.
	 */
	final void showResultMask() {
		transparentMask.setVisibility(View.VISIBLE);
		transparentMask.setBackgroundColor(getResources().getColor(
				R.color.lanvemex_main_background));
		searchResultText.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleUIEvent(Object sender, int eventCode, Object data) {

	}

	@Override
	public void registerEvents() {
	}

	@Override
	public void unregisterEvents() {
	}
}
