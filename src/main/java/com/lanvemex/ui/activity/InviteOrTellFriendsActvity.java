/*
 * Lets the user pick local contacts and send them an SMS, either as an invite or, in tell-friends
 * mode (the bTellFriends extra), as a notice. All contacts go into an InviteFriendAdapter, with a
 * side index bar and a search box that enterSearch and exitSearch switch on and off. Selection
 * changes, scrolling, search and clicks go to helper listener classes built with this activity,
 * and the invite button text shows how many contacts are selected. sendInvites gathers the
 * selected numbers and picks the message text from ShareContentManager. It sends the SMS with a
 * share type that matches the mode, then finishes.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ShareType;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.ShareContentManager;
import com.lanvemex.data.call.ContactInfo;
import com.lanvemex.ui.adapter.InviteFriendAdapter;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.RapidView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请好友 or 告诉好友
 */
public class InviteOrTellFriendsActvity extends TitleBaseActivity {
	/**
	 * Result label in the search overlay, made visible by showResultPanel.
	 */
	private TextView resultText;

	private ListView listView;

	/**
	 * Overlay view over the list: it is hidden when search starts or ends and shown with the main
	 * background by showResultPanel.
	 */
	private View transparentView;

	AutoSearchView searchView;

	InviteFriendAdapter contactAdapter;

	private RapidView rapidView;
	private ImageView backButton;
	
	/**
	 * Read once from the intent in initViews; it picks the title, the button wording, the default
	 * message and the share type.
	 */
	private boolean tellFriends;
	boolean shareFromInner = true;

	/**
	 * Package-level static entry that forwards to the private sendInvites.
	 */
	static void access$3300(InviteOrTellFriendsActvity activity, boolean shareFromInner) {
		activity.sendInvites(shareFromInner);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_invite_friend;
	}

	@Override
	protected void initData() {
		leftButton.setVisibility(View.VISIBLE);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * No extras: invite mode, with the default SMS message chosen in sendInvites.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, InviteOrTellFriendsActvity.class));
	}
	
	/**
	 * The share content travels in a static field on ShareContentManager, not in the intent;
	 * is_temp_msg tells sendInvites to read it. With null content the flag is not set and default
	 * content is used.
	 */
	public static void startShare(Context context, ContactInfo content, boolean shareFromInner) {
		Intent intent = new Intent(context, InviteOrTellFriendsActvity.class);
		if (content != null) {
			ShareContentManager.sharedMessage = content;
			intent.putExtra("is_temp_msg", true);
		}
		intent.putExtra("issharefrominner", shareFromInner);
		context.startActivity(intent);
	}
	
	public static void startTellFriends(Context context) {
		Intent intent = new Intent(context, InviteOrTellFriendsActvity.class);
		intent.putExtra("bTellFriends", true);
		// Tell-friends mode never sets is_temp_msg, so sendInvites uses the notice message unless
		// it comes back null.
		intent.putExtra("issharefrominner", true);
		context.startActivity(intent);
	}

	/**
	 * 本地联系人
	 */
	HashMap<String, ArrayList<Contact>> contactIndex;

	/**
	 * 是否处于搜索状态
	 */
	boolean searching;

	/**
	 * 邀请按钮
	 */
	Button inviteButton;

	private void initViews() {
		rightButton.setVisibility(View.INVISIBLE);
		if (getIntent() != null) {
			// Both extras must be read before the title and button text below, which depend on
			// tellFriends.
			tellFriends = getIntent().getBooleanExtra("bTellFriends", false);
			shareFromInner = getIntent().getBooleanExtra("issharefrominner", true);
		}
		backButton = (ImageView) findViewById(R.id.iv_search_back);
		backButton.setOnClickListener(clickListener);
		// Starts hidden, and exitSearch hides it again.
		backButton.setVisibility(View.GONE);

		transparentView = findViewById(R.id.include_invite_friends_trans);
		resultText = (TextView) findViewById(R.id.tv_search_result);
		transparentView.setOnClickListener(clickListener);
		// 初始化SearchBar相关
		searchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
		// Starts with search turned off; enterSearch turns it on.
		searchView.setSearchEnable(false);
		searchView.setOnClickListener(clickListener);
		searchView.setOnSearchListener(new InviteSearchListener(this));

		contactAdapter = new InviteFriendAdapter(this, ContactManager.getInstance().getAllContacts());

		// The adapter's count is only an initial capacity; the map starts empty.
		contactIndex = new HashMap<String, ArrayList<Contact>>(contactAdapter.getCount());

		listView = (ListView) findViewById(R.id.lv_index_data);
		listView.setAdapter(contactAdapter);

		TextView letterView = (TextView) findViewById(R.id.tv_index_letter);
		rapidView = (RapidView) findViewById(R.id.rapid);
		// The side index bar drives scrolling through a touch listener that shares the letter
		// label, adapter, bar and list.
		rapidView.setOnTouchListener(new SideBarTouchListener(letterView, contactAdapter, rapidView, listView));
		inviteButton = (Button) findViewById(R.id.btn_invite_friends_sms);
		
		titleText.setVisibility(View.VISIBLE);
		
		titleText.setText(tellFriends ? R.string.more_tell_friends_title :R.string.invite_friend);
		inviteButton.setText(tellFriends? R.string.activity_friends_send_sms_tell :R.string.activity_friends_invite_friend_sms);
		
		inviteButton.setOnClickListener(clickListener);

		listView.setOnScrollListener(new InviteScrollListener(this));
		contactAdapter.setChangeListener(new InviteAdapterItemListener(this));
		// The hint shows the contact count as soon as the screen is built.
		updateHint();
	}

	final void updateInviteButtonText() {
		// The button label includes the number of selected contacts when it is above zero, e.g. 3
		// selected formats the "_count" string with 3. With none selected it shows the plain label
		// for the current mode.
		int count = contactAdapter.getSelectedContacts().size();

		if (tellFriends) {
			if (count > 0) {
				String c = getString(R.string.activity_friends_send_sms_tell_count);
				inviteButton.setText(String.format(c, count));
			} else {
				inviteButton.setText(getString(R.string.activity_friends_send_sms_tell));
			}
		} else {
			if (contactAdapter.getSelectedContacts().size() > 0) {
				String c = getString(R.string.activity_friends_invite_friend_sms_count);
				inviteButton.setText(String.format(c, count));
			} else {
				inviteButton.setText(getString(R.string.activity_friends_invite_friend_sms));
			}
		}
	}

	final void enterSearch() {
		// Guarded by the searching flag, so repeated calls do nothing. It hides the index bar and
		// overlay, turns search on, then focuses the text field and opens the keyboard.
		if (!searching) {
			searching = true;
			rapidView.setVisibility(View.GONE);
			hideTransparentViewOnInit();
			searchView.setSearchEnable(true);
			searchView.getSearchEditText().requestFocus();
			CommonUtil.showKeyboard(this, searchView.getSearchEditText());
		}
	}

	final void exitSearch() {
		// Clears the query first and then undoes enterSearch in reverse, hiding the keyboard for
		// whatever view has focus.
		if (searching) {
			searchView.clearSearch();

			searching = false;
			backButton.setVisibility(View.GONE);
			hideTransparentView();
			searchView.setSearchEnable(false);
			rapidView.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(this, this.getCurrentFocus());
		}
	}

	final void updateHint() {
		// Formats the adapter's total count into local_contact_hint, e.g. 120 contacts gives the
		// hint with 120.
		int count = contactAdapter.getCount();
		String sb = getString(R.string.local_contact_hint);
		searchView.setHint(String.format(sb, count));
	}

	final void hideTransparentView() {
		transparentView.setVisibility(View.GONE);
	}

	/**
	 * Does the same as hideTransparentView.
	 */
	final void hideTransparentViewOnInit() {
		transparentView.setVisibility(View.GONE);
	}

	final void showResultPanel() {
		transparentView.setVisibility(View.VISIBLE);
		transparentView.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
		resultText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Worked out again on every resume, so the hint follows the adapter's current count.
		updateHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back while searching only leaves search and consumes the key; otherwise the base
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && searching) {
			exitSearch();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Built when the activity is constructed and shared by the back icon, overlay, search view and
	 * invite button.
	 */
	private View.OnClickListener clickListener = new InviteClickListener(this);

	private void sendInvites(boolean isshareFrominner) {
		ArrayList<Contact> contacts = contactAdapter.getSelectedContacts();
		// With an empty selection a toast asks for contacts and the screen stays open.
		if (contacts != null) {
			if (contacts.size() == 0) {

				CommonUtil.showToast("请选择联系人");
			} else {


				ArrayList<String> cs = new ArrayList<String>(contacts.size());
				Contact c = null;
				for (int i = 0; i < contacts.size(); i++) {
					c = contacts.get(i);
					// Skips null contacts and contacts with an empty call number, e.g. 3 selected
					// with one blank number gives 2 recipients.
					if (c != null && !TextUtils.isEmpty(c.getCallNumber())) {
						cs.add(contacts.get(i).getCallNumber());
					}
				}

				ContactInfo shareContent = null;
				// Message choice: the content stored by startShare when is_temp_msg is set,
				// otherwise the notice message in tell-friends mode, otherwise the invite SMS
				// message.
				if (getIntent().getBooleanExtra("is_temp_msg", false)) {
					shareContent = ShareContentManager.sharedMessage;
				} else if (tellFriends) {
					shareContent = ShareContentManager.getInstance().getSmsNoticeMessage();
				} else {
					shareContent = ShareContentManager.getInstance().getSmsMessage();
				}
				
				// Any null choice falls back to the invite SMS message.
				if (shareContent == null) {
					shareContent = ShareContentManager.getInstance().getSmsMessage();
				}
				
				String content = shareContent.getContent();
				
				// The share type follows the mode, so tell-friends and invite sends are labelled
				// apart.
				if (tellFriends) {
					CommonUtil.sendSms(cs, content, ShareType.TYPE_TELL_FRIEND);
				} else {
					CommonUtil.sendSms(cs, content, ShareType.TYPE_INVITE);
				}

				// Closes after handing off the send, whatever the number of recipients.
				finish();
			}
		}
	}

	@Override
	public void handleUIEvent(Object sender, int eventType, Object data) {

	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
