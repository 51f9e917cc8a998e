/*
 * Shows the message log list with a search bar, a multi-select edit mode for deleting entries, and
 * a full-screen contact popup that has its own search and side index. Lists arrive through
 * onUiMessage once initView has registered the activity with UCore, and releaseResources
 * unregisters it. The flags searchMode, editMode, contactSearchVisible, popupSearchActive and
 * filterEnabled decide how incoming data is applied and what the Back key undoes. The activity
 * runs inside a TabActivity and toggles that parent's title, navigation bar and bottom menu, whose
 * two buttons arrive as onFirstClick and onSecondClick.
 */
package com.lanvemex.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.ContactListAdapter;
import com.lanvemex.ui.adapter.MsgLogAdapter;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.RapidView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements BottomMenuListener {
	MsgLogAdapter messageAdapter;
	/**
	 * Holds the most recent list delivered with message type 246 and stays null until the first
	 * delivery; refreshList(true) hands it to the adapter.
	 */
	ArrayList messageList = null;
	private ListView messageListView;
	View emptyView;
	CallLogManager2 messageManager;
	SmsLog messageStore;
	ContactManager contactManager;

	/**
	 * True while the main search bar is open; only toggleSearchMode changes it.
	 */
	boolean searchMode;
	private ImageView searchBackButton;
	AutoSearchView searchView;
	private View searchContainer;
	private View transView;
	private TextView searchResultText;

	private View checkAllView;
	CheckBox checkAllBox;
	/**
	 * Mirrors the adapter's multi-select state: enterEditMode sets it and exitEditMode clears it,
	 * and toggleSearchMode reads it to hide or restore the select-all bar and bottom menu.
	 */
	boolean editMode;

	ContactListAdapter popupAdapter;
	/**
	 * Null whenever no contact popup exists; dismissContactPopup and the Back handler reset it so
	 * that the next showContactPopup builds a fresh window.
	 */
	PopupWindow popupWindow;
	private ImageView popupBackButton;
	AutoSearchView popupSearchView;
	private View popupSearchContainer;
	private View popupTransView;
	private TextView popupResultText;
	private RapidView rapidIndexView;
	/**
	 * True while the popup's search field is open; toggleContactSearch flips it and the Back
	 * handler checks it first.
	 */
	boolean contactSearchVisible;
	/**
	 * When true and the popup search view exists, a type-206 message reloads popup contacts by the
	 * current search key instead of the full roster.
	 */
	boolean popupSearchActive;

	/**
	 * Format string loaded in onCreate; showContactPopup fills it with the popup's contact count.
	 */
	String searchHint;
	/**
	 * When true, an incoming list is filtered by the main search key and given straight to the
	 * adapter, bypassing refreshList.
	 */
	boolean filterEnabled;

	// ===========================================================
	// listener
	// ===========================================================

	private AdapterBoundListener itemCheckListener = new MessageDataObserver(this);
	/**
	 * Each listener is created with the instance and holds a reference to this activity.
	 */
	private View.OnLongClickListener longClickListener = new MessageItemLongClickListener(this);
	private View.OnClickListener clickListener = new MessageClickListener(this);
	private AbsListView.OnScrollListener scrollListener = new MessageScrollListener(this);
	AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	private View.OnClickListener searchClickListener = new MessageSearchClickListener(this);

	// ===========================================================
	// method
	// ===========================================================

	private void refreshList(boolean newData) {
		// True swaps in the stored messageList; false only redraws the data the adapter already
		// has. Either way the hint and empty placeholder are refreshed afterwards.
		if (newData) {
			messageAdapter.setData(messageList);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
		updateSearchHint();
	}

	/**
	 * Entering search hides the title and navigation bar, shows the back arrow and translucent
	 * overlay, then focuses the field and opens the keyboard. Leaving reverses these steps and
	 * clears the typed text. In edit mode the select-all bar and bottom menu are hidden for the
	 * duration of the search and shown again when it ends.
	 */
	final void toggleSearchMode() {
		// The cast requires this activity to be embedded in a TabActivity.
		TabActivity parentActivity = (TabActivity) getParent();
		if (searchMode) {
			setTitleBarVisible(true);
			parentActivity.setNavigationBarVisible(true);
			searchView.clearSearch();
			searchMode = false;
			searchBackButton.setVisibility(View.GONE);
			hideSearchTrans();
			searchView.setSearchEnable(false);
			CommonUtil.hideKeyboard(getParent(), getParent().getCurrentFocus());
			if (editMode) {
				checkAllView.setVisibility(View.VISIBLE);
				parentActivity.setBottomMenuVisible(true);
			}
		} else {
			setTitleBarVisible(false);
			parentActivity.setNavigationBarVisible(false);
			searchMode = true;
			searchBackButton.setVisibility(View.VISIBLE);
			showSearchTrans();
			searchView.setSearchEnable(true);
			searchView.getSearchEditText().requestFocus();
			CommonUtil.showKeyboard(getParent(), searchView.getSearchEditText());
			if (editMode) {
				checkAllView.setVisibility(View.GONE);
				parentActivity.setBottomMenuVisible(false);
				parentActivity.setNavigationBarVisible(false);
			}
		}
	}

	final void hideSearchTrans() {
		transView.setVisibility(View.GONE);
	}

	/**
	 * Translucent overlay without result text, shown while the user is typing.
	 */
	final void showSearchTrans() {
		transView.setVisibility(View.VISIBLE);
		transView.setBackgroundColor(getResources().getColor(R.color.search_translucence));
		searchResultText.setVisibility(View.GONE);
	}

	/**
	 * Opaque overlay in the main background colour with the result text visible.
	 */
	final void showMainTrans() {
		transView.setVisibility(View.VISIBLE);
		transView.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
		searchResultText.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pattern as toggleSearchMode but for the popup: the side index is hidden while the popup
	 * search is open and shown again when it closes.
	 */
	final void toggleContactSearch() {
		if (contactSearchVisible) {
			contactSearchVisible = false;
			popupSearchView.clearSearch();
			popupSearchView.setSearchEnable(false);
			rapidIndexView.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(getParent(), getParent().getCurrentFocus());
			hideContactTrans();
		} else {
			contactSearchVisible = true;
			rapidIndexView.setVisibility(View.GONE);
			popupSearchView.setSearchEnable(true);
			popupSearchView.getSearchEditText().requestFocus();
			CommonUtil.showKeyboard(getParent(), popupSearchView.getSearchEditText());
			showContactTrans();
		}
	}

	final void enterEditMode() {
		rightButton.setVisibility(View.INVISIBLE);
		messageAdapter.setMultiSelect(true);
		editMode = true;
		titleLeftText.setVisibility(View.GONE);
		checkAllView.setVisibility(View.VISIBLE);
		((TabActivity) getParent()).setBottomMenuVisible(true);
	}

	final void exitEditMode() {
		// Without multi-select this method does nothing, which lets onFirstClick call it
		// unconditionally.
		if (messageAdapter.isMultiSelect()) {
			rightButton.setVisibility(View.VISIBLE);
			messageAdapter.setMultiSelect(false);
			checkAllBox.setChecked(false);
			editMode = false;
			titleLeftText.setVisibility(View.VISIBLE);
			checkAllView.setVisibility(View.GONE);// 全选工具条
			messageAdapter.clearSelected(false);
			((TabActivity) getParent()).setBottomMenuVisible(false);
		}
	}

	/**
	 * Toggles the selection of all records in list.
	 */
	final void toggleSelectAll() {
		// The new state is the inverse of the checkbox. For example, an unchecked box becomes
		// checked and every item is selected, while a checked box becomes unchecked and the
		// selection is cleared.
		boolean selected = !checkAllBox.isChecked();
		checkAllBox.setChecked(selected);
		if (selected) {
			messageAdapter.selectAll();
		} else {
			messageAdapter.clearSelected(true);
		}
	}

	/**
	 * The hint is always the fixed chat search string. Because this runs after every refresh, the
	 * empty placeholder keeps in step with the adapter's contents.
	 */
	private void updateSearchHint() {
		String originalFrom = getString(R.string.chat_search_hint);
		String searchHint = originalFrom;
		searchView.setHint(searchHint);
		updateEmptyState();
	}

	private void updateEmptyState() {
		// An empty adapter shows the placeholder with only the tip image visible; the other image
		// and the text are hidden.
		if (messageAdapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			ImageView mNoDataTips = (ImageView) emptyView.findViewById(R.id.iv_no_data_tips);
			emptyView.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
			TextView mNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
			mNoDataTips.setVisibility(View.VISIBLE);
			mNoDataTips.setBackgroundResource(R.drawable.img_message_nodata_tips);
			mNoData.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new popup on every call. The adapter is filled with roster contacts, the search
	 * view and side index are wired to it, and the window is shown full screen at the top.
	 */
	final void showContactPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.layout_popup_search, null);

		popupAdapter = new ContactListAdapter(this);
		popupAdapter.setShowGroupTitles(false);
		popupAdapter.setItemClickListener(clickListener);
		popupAdapter.setContacts(contactManager.getRosterContacts(false));
		popupAdapter.setChangeListener(new MessageAdapterListener(this));

		popupSearchView = (AutoSearchView) popupView.findViewById(R.id.autoSearchView_search);
		// The hint is formatted with the contact count. For example, if searchHint holds one %d
		// and the adapter has 12 contacts, the hint shows 12.
		popupSearchView.setHint(String.format(searchHint, popupAdapter.getCount()));
		// The popup search passes 1 to SearchTextWatcher, whereas the main search passes 2.
		popupSearchView.setOnSearchListener(new SearchTextWatcher(this, 1));
		popupSearchView.setOnClickListener(searchClickListener);
		popupSearchView.setSearchEnable(false);

		popupBackButton = (ImageView) popupView.findViewById(R.id.iv_search_back);
		popupBackButton.setVisibility(View.VISIBLE);
		popupSearchContainer = popupView.findViewById(R.id.include_message_search_contact);
		popupTransView = popupView.findViewById(R.id.include_message_contact_trans);
		popupTransView.setOnClickListener(searchClickListener);
		popupBackButton.setOnClickListener(searchClickListener);
		popupResultText = (TextView) popupView.findViewById(R.id.tv_search_result);

		ListView indexListView = (ListView) popupView.findViewById(R.id.lv_index_data);
		indexListView.setAdapter(popupAdapter);
		rapidIndexView = (RapidView) popupView.findViewById(R.id.rapid);
		TextView indexLetterView = (TextView) popupView.findViewById(R.id.tv_index_letter);
		// Group titles are turned off while contacts are loaded, then turned on once the list is
		// attached.
		popupAdapter.setShowGroupTitles(true);
		rapidIndexView.setOnTouchListener(new SideBarTouchListener(indexLetterView, popupAdapter,
				rapidIndexView, indexListView));
		indexListView.setOnScrollListener(new SearchScrollListener(this));

		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A PopupWindow dismisses on outside touches only when it has a background drawable, so an
		// empty ColorDrawable is supplied.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(popupView, Gravity.TOP, 0, 0);

		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupView.setOnClickListener(new ClickListener(this));
	}

	final void hideContactTrans() {
		popupTransView.setVisibility(View.GONE);
	}

	final void showContactTrans() {
		popupTransView.setVisibility(View.VISIBLE);
		popupTransView.setBackgroundColor(getResources().getColor(R.color.search_translucence));
		popupResultText.setVisibility(View.GONE);
	}

	final void showContactMainTrans() {
		popupTransView.setVisibility(View.VISIBLE);
		popupTransView.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
		popupResultText.setVisibility(View.VISIBLE);
	}

	/**
	 * Can be called with no popup present. A window is dismissed only if it is showing, and the
	 * reference is always dropped.
	 */
	final void dismissContactPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	// ===========================================================
	// override method
	// ===========================================================

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void initData() {// 资源初始化
		titleText.setText(R.string.activity_title_message);

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);
		rightButton.setImageResource(R.drawable.icon_title_edit_message);

		titleLeftText.setVisibility(View.GONE);
		titleLeftText.setText(R.string.call_edit);
		titleLeftText.setOnClickListener(clickListener);

		messageListView = (ListView) findViewById(R.id.listview_message);
		messageAdapter = new MsgLogAdapter(this);
		messageListView.setAdapter(messageAdapter);
		messageAdapter.setOnItemLongClickListener(longClickListener);
		messageAdapter.setChangeListener(itemCheckListener);
		messageListView.setOnScrollListener(scrollListener);
		emptyView = findViewById(R.id.include_no_data);

		searchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
		searchBackButton = (ImageView) findViewById(R.id.iv_search_back);
		searchBackButton.setOnClickListener(clickListener);
		searchView.setOnSearchListener(new SearchTextWatcher(MessageActivity.this, 2));
		searchView.setOnClickListener(clickListener);
		searchView.setSearchEnable(false);
		transView = findViewById(R.id.include_message_trans);
		searchResultText = (TextView) findViewById(R.id.tv_search_result);
		transView.setOnClickListener(clickListener);
		searchContainer = findViewById(R.id.include_message_search);
		// Called only after messageAdapter, emptyView and searchView exist, because
		// updateSearchHint and updateEmptyState use all three.
		updateSearchHint();
		checkAllView = findViewById(R.id.include_checkall);
		checkAllBox = (CheckBox) checkAllView.findViewById(R.id.cb_checkall);
		checkAllView.setOnClickListener(clickListener);
	}

	@Override
	public void onUiMessage(Object from, int type, Object data) {
		// Type 206 reloads the popup's contacts if the popup has been built, 246 delivers a new
		// message list or null, and 247 only redraws the list.
		switch (type) {
		case 206:
			if (popupAdapter != null) {
				if (popupSearchActive && popupSearchView != null) {
					// Search caches are cleared first, so the search by key runs against fresh
					// results.
					contactManager.clearSearchCaches();
					popupAdapter.setContacts(contactManager.searchContactsByType(popupSearchView.getSearchKey(), Contact.TYPE_CALLEE));
				} else {
					ArrayList onlineContacts = contactManager.getRosterContacts(false);
					popupAdapter.setContacts(onlineContacts);
				}
			}
			break;
		case 246:
			// A non-null list is always stored. With filtering on, only the filtered copy reaches
			// the adapter and refreshList is skipped. A null list redraws the current data when
			// filtering is off and does nothing when it is on.
			if (data != null) {
				messageList = (ArrayList) data;
				if (!filterEnabled) {
					refreshList(true);
				} else {
					ArrayList filteredList = messageManager.filterLogs(messageList, searchView.getSearchKey());
					messageAdapter.setData(filteredList);
				}
			} else if (!filterEnabled) {
				refreshList(false);
			}
			break;
		case 247:
			messageAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		// Registers for the UI messages handled in onUiMessage; releaseResources removes this
		// registration.
		UCore.getInstance().addListener(this);
	}

	@Override
	public void releaseResources() {
		UCore.getInstance().removeListener(this);
	}

	@Override
	public void onFirstClick() {
		// Search mode is left before edit mode, so the edit-mode branch of toggleSearchMode does not
		// show the bottom menu again.
		if (searchMode) {
			toggleSearchMode();
		}
		exitEditMode();
	}

	@Override
	public void onSecondClick() {
		ArrayList selected = (ArrayList) messageAdapter.getSelected();
		// The delete confirmation appears only when at least one item is selected; otherwise a
		// toast asks the user to choose messages.
		if (selected != null && selected.size() > 0) {
			CustomDialog.showAlertDialog(this, 
					getString(R.string.dialog_title_alert),
					getString(R.string.chat_dele_selected_message_alert),
					getString(R.string.dialog_btn_dele), new MessageDeleteClickListener(this), 
					getString(R.string.dialog_btn_cancel), null);
		} else {
			CommonUtil.showToastRes(R.string.chat_plz_select_dele_msg);// 提示消息：请选择要删除的消息
		}
	}

	// ===========================================================
	// life cycle method
	// ===========================================================

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The managers and the popup hint format are fetched here; showContactPopup and
		// onUiMessage depend on them.
		contactManager = ContactManager.getInstance();
		messageManager = CallLogManager2.getInstance();

		searchHint = getString(R.string.xmpp_contact_hint);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unwinds one layer per press in this order: popup search, popup, main search, then
		// multi-select, consuming the key each time. Only when none of these is open does the
		// default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				if (contactSearchVisible) {
					toggleContactSearch();
				} else {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return true;
			} else if (searchMode) {
				toggleSearchMode();
				return true;
			} else if (messageAdapter.isMultiSelect()) {
				exitEditMode();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
