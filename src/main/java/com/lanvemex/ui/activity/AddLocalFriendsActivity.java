/*
 * Lists the phone's local contacts with a letter index and search mode, then merges server
 * recommendations into the list by matching numbers. onCreate reads the local contacts and, when
 * the network is up, requests recommendations starting at page 0. matchRecommendations replaces
 * each matched local contact with a recommendation contact, re-sorts, and pushes the list to the
 * adapter. enterSearchMode and exitSearchMode toggle the title, index strip, mask and keyboard
 * together, guarded by the searchMode flag.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.result.RecommendItem;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.InviteFriendAdapter;
import com.lanvemex.ui.adapter.IndexTouchListener2;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.RapidViewAddLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AddLocalFriendsActivity extends TitleBaseActivity {

	/**
	 * Holds the recommendations gathered for this screen; it is cleared before the first page is
	 * requested.
	 */
	List<RecommendItem> recommendItems = new ArrayList<RecommendItem>();

	// 搜索框
	AutoSearchView searchView;
	// 搜索返回键
	private ImageView backButton;
	// 进入搜索和搜索匹配结束后的透明蒙版
	private View transparentMask;
	// 搜索结果
	private TextView searchResultText;
	// 列表主体
	private ListView listView;
	// 按字母索引快速定位View
	private RapidViewAddLocal rapidView;
	// 按字母分组的联系人映射
	HashMap<String, ArrayList<Contact>> contactIndex;
	// 联系人列表适配器
	InviteFriendAdapter adapter;
	// Contacts List
	ArrayList<Contact> localContacts = null;
	// Contacts Manager
	private ContactManager contactManager;
	// 标记是否处于搜索状态
	boolean searchMode;

	private AdapterBoundListener itemListener = new AdapterItemListener(this);

	private View.OnClickListener clickListener = new AddLocalContactClickListener(this);

	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	private Comparator<Contact> contactComparator = new ContactComparator(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// localContacts is set before super.onCreate, so it already holds data if the base setup
		// calls initData, which hands this list to the adapter.
		contactManager = ContactManager.getInstance();
		localContacts = contactManager.getLocalContacts();
		super.onCreate(savedInstanceState);
		// Without a network, no loading dialog is shown and no recommendations are requested.
		if (Settings2.checkNetwork(this)) {
			showLoading(getString(R.string.activity_localfriends_loading), true);
			recommendItems.clear();
			loadRecommendations(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any recommendation request still tagged for this screen, so no response arrives
		// after the activity is gone.
		ApiClient.cancelRequests("req_tag_recommends");
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_add_localfriends;
	}

	void loadRecommendations(int page) {
		// Asks for a page of up to 200 recommendations under a tag that onDestroy can cancel.
		ApiClient.getRecommends(200, page, new RecommendCallback(this, page),
				"req_tag_recommends");
	}

	/**
	 * If either list is null, nothing is merged and the adapter keeps its data. Contacts that are
	 * already lanvemex contacts are skipped, and each local contact matches at most one item
	 * because of the break.
	 */
	void matchRecommendations(List<RecommendItem> items) {
		// Built separately and applied after the loop, so localContacts is not changed while it is
		// being iterated.
		ArrayList<Contact> recommendContacts = new ArrayList<Contact>();
		ArrayList<Contact> matched = new ArrayList<Contact>();

		if (localContacts == null || items == null) {
			return;
		}

		for (Contact contact : localContacts) {
			if (contact.isCallee()) {
				continue;
			}
			for (RecommendItem item : items) {
				// For example, a local contact whose numbers include an item's number becomes a
				// recommendation contact that keeps the local display name but takes the item's
				// uid, phone and number.
				if (contact.matchesAnyNumber(item.getNumber())) {// 按号码匹配
					// 初始化Ucaller上的联系人
					Contact friend = new Contact(Contact.TYPE_RECOMMEND);
					friend.setUid(item.getRecommendedUid());
					friend.setRawNumber(item.getPhone());// 推荐电话号码
					friend.setDisplayName(contact.getDisplayName());// 手机联系人姓名
					friend.setNumber(item.getNumber());// 手机联系人号码
					friend.setRecommended(true);
					recommendContacts.add(friend);
					matched.add(contact);
					break;
				}
			}
		}
		// 移除匹配的手机通讯录联系人
		localContacts.removeAll(matched);

		// 推荐联系人放在列表前面
		localContacts.addAll(0, recommendContacts);

		// 排序
		Collections.sort(localContacts, contactComparator);
		// Requires initData to have created the adapter before any recommendation is merged.
		adapter.setData(localContacts);
	}

	@Override
	protected void initData() {
		titleText.setText(R.string.add_localfriends);
		leftButton.setVisibility(View.VISIBLE);
		// 左上角搜索返回按键
		backButton = (ImageView) findViewById(R.id.iv_search_back);
		backButton.setOnClickListener(searchClickListener);
		transparentMask = findViewById(R.id.include_localfriends_trans);
		searchResultText = (TextView) findViewById(R.id.tv_search_result);
		transparentMask.setOnClickListener(searchClickListener);
		searchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
		// Search stays disabled until enterSearchMode, so tapping the box enters search mode
		// instead of typing.
		searchView.setSearchEnable(false);
		searchView.setOnClickListener(searchClickListener);
		searchView.setOnSearchListener(new SearchListener(this));
		adapter = new InviteFriendAdapter(this, localContacts);
		adapter.setContactClickListener(clickListener);
		adapter.setChangeListener(itemListener);
		contactIndex = new HashMap<String, ArrayList<Contact>>(adapter.getCount());
		// 界面主体列表
		listView = (ListView) findViewById(R.id.lv_index_data);
		listView.setAdapter(adapter);
		// 滑动索引时在中间显示的字母
		TextView centerLetter = (TextView) findViewById(R.id.tv_index_letter);
		rapidView = (RapidViewAddLocal) findViewById(R.id.rapid);
		// Ties the letter strip to the list, showing the touched letter in centerLetter while
		// moving the list.
		rapidView.setOnTouchListener(new IndexTouchListener2(centerLetter, adapter, rapidView, listView));
		listView.setOnScrollListener(new ScrollListener(this));

		initViews();
	}

	/**
	 * 根据联系人数量设置搜索提示
	 */
	final void initViews() {
		int count = adapter.getCount();
		String textSource = getString(R.string.local_contact_hint);
		// Formats the contact count into the hint; for example, 37 contacts give the hint resource
		// with 37 filled in.
		String hint = String.format(textSource, count);
		searchView.setHint(hint);
	}

	/**
	 * 进入搜索模式
	 */
	final void enterSearchMode() {
		if (!searchMode) {
			setTitleVisible(false);
			searchMode = true;
			backButton.setVisibility(View.VISIBLE);
			rapidView.setVisibility(View.GONE);
			showMask();
			searchView.setSearchEnable(true);
			searchView.getSearchEditText().requestFocus();
			CommonUtil.showKeyboard(this, searchView.getSearchEditText());
		}
	}

	/**
	 * Exit search mode.
	 */
	final void exitSearchMode() {
		if (searchMode) {
			setTitleVisible(true);
			// Clears the query before leaving search, so results do not remain when the full list
			// returns.
			searchView.clearSearch();
			searchMode = false;
			backButton.setVisibility(View.GONE);
			hideMask();
			searchView.setSearchEnable(false);
			rapidView.setVisibility(View.VISIBLE);
			// Hides the keyboard for whichever view holds focus now.
			CommonUtil.hideKeyboard(this, getCurrentFocus());
		}
	}

	/**
	 * Hide translucent mask layer
	 */
	final void hideMask() {
		transparentMask.setVisibility(View.GONE);
	}

	/**
	 * Show translucent mask layer
	 */
	final void showMask() {
		transparentMask.setVisibility(View.VISIBLE);
		// Entering search uses the translucent colour and hides the result text.
		transparentMask.setBackgroundColor(getResources().getColor(R.color.search_translucence));
		searchResultText.setVisibility(View.GONE);
	}

	/**
	 * Show result mask
	 */
	final void showResultMask() {
		transparentMask.setVisibility(View.VISIBLE);
		// Results use the opaque main background and show the result text, covering the list.
		transparentMask.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
		searchResultText.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back in search mode only leaves search; any other key, or Back outside search, goes to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
			exitSearchMode();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void handleUIEvent(Object source, int eventCode, Object data) {

	}

	@Override
	public void registerEvents() {

	}

	@Override
	public void unregisterEvents() {

	}

}
