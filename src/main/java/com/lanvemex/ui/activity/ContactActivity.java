/*
 * Shows two contact lists, local and XMPP, as the two pages of a ViewPager that the two title tabs
 * switch between. Each list has a RapidView side bar for fast scrolling, and the search box's hint
 * shows the current tab's count. initData builds both lists but starts the pager with loading
 * views. onUiMessage, whose listener is registered with UCore in initView and removed in
 * releaseResources, swaps in the real list views and pushes contact lists into the two adapters.
 * After each reload, updateHint recomputes the hint and updateEmptyState chooses between the list
 * and an empty placeholder.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.ContactListAdapter;
import com.lanvemex.ui.adapter.IndexedContactAdapter;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.adapter.ViewPagerAdapter;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.RapidView;
import com.lanvemex.ui.view.SearchCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {

    /**
     * Index of the selected tab: 0 is the local list and 1 is the XMPP list. updateHint and
     * updateEmptyState treat any nonzero value as the XMPP tab.
     */
    int currentTab = 0;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Backing list handed to viewPagerAdapter. Slot 0 and slot 1 start as loading views, and
     * onUiMessage and updateEmptyState replace them through replacePage.
     */
    private List pages;

    private View localContactView;
    View newFriendsView;
    private View newFriendsUnderline;
    private TextView newFriendsHint;
    private TextView myNumberText;
    private View myNumberHeader;
    private View myNumberLayout;
    private TextView myNumberHeaderText;
    private View xmppContentView;
    private View xmppLoadingView;
    private View localLoadingView;

    private RelativeLayout myFriendsLayout;

    private View noDataView;
    private TextView noDataText;
    private View allContactView;

    View transparentOverlay;
    private TextView searchResultText;
    ListView localListView;
    ListView xmppListView;
    IndexedContactAdapter localAdapter;
    ContactListAdapter xmppAdapter;
    TextView localIndexLetter;
    TextView xmppIndexLetter;

    RapidView localRapidView;
    RapidView xmppRapidView;

    private ViewPager.OnPageChangeListener pageChangeListener = new ContactPageChangeListener(this);

    private AdapterBoundListener localAdapterListener = new ContactFirstTabAdapterListener(this);
    private AdapterBoundListener xmppAdapterListener = new ContactSecondTabAdapterListener(this);

    private final View.OnTouchListener touchListener = new ContactIndexTouchListener(this);

    private View.OnClickListener clickListener = new ContactClickListener(this);

    private View searchLayout;
    /**
     * True while the search box is active. updateEmptyState reads it so that it never shows a side
     * bar that toggleSearch has hidden.
     */
    boolean searchMode;
    private ImageView searchBackButton;
    AutoSearchView searchView;

    /**
     * Taken from the "show_contacts_from_callview" intent extra in onCreate. It changes the back
     * key, the keyboard handling and the header and click setup.
     */
    boolean fromCallView;

    SearchCallback searchListener = new ContactSearchWatcher(this);

    /**
     * Last non-null lists delivered by onUiMessage. The refresh methods hand them to the adapters.
     */
    ArrayList localContacts;
    ArrayList xmppContacts;

    ContactManager accountManager;

    /**
     * While true, both refresh methods do nothing. updateHint also returns before the hint is set,
     * except when tab 0 has not finished loading.
     */
    boolean isPaused;

    AbsListView.OnScrollListener scrollListener = new ContactScrollListener(this);

    /**
     * With reload true, the adapter gets the stored localContacts and the hint and empty state are
     * recomputed. With false, the adapter only redraws its current data.
     */
    private void refreshLocalContacts(boolean reload) {
        if (!isPaused) {
            if (reload) {
                localAdapter.setContacts(localContacts);
                updateHint();
            } else {
                localAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshXmppContacts(boolean reload) {
        if (!isPaused) {
            if (reload) {
                xmppAdapter.setContacts(xmppContacts);
                updateHint();
            } else {
                xmppAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing when the tab is already selected, so selecting tab 1 twice scrolls the pager
     * only once. Values other than 0 and 1 change currentTab but move neither the pager nor the
     * title selection.
     */
    final void selectTab(int currentTab) {
        if (currentTab != this.currentTab) {
            this.currentTab = currentTab;
            if (currentTab == 0) {
                viewPager.setCurrentItem(0, true);
                midTitleLeftText.setSelected(true);
                midTitleRightText.setSelected(false);
            } else if (currentTab == 1) {
                viewPager.setCurrentItem(1, true);
                midTitleLeftText.setSelected(false);
                midTitleRightText.setSelected(true);

            }
            // The hint and empty state depend on the tab, so both are rebuilt after every real
            // switch.
            updateHint();
        }
    }

    final void hideTransparentOverlay() {
        transparentOverlay.setVisibility(View.GONE);
    }

    /**
     * Search overlay: translucent background, with the result text hidden.
     */
    final void showSearchOverlay() {
        transparentOverlay.setVisibility(View.VISIBLE);
        transparentOverlay.setBackgroundColor(getResources().getColor(
                R.color.search_translucence));
        searchResultText.setVisibility(View.GONE);
    }

    /**
     * Overlay in the main background colour, with the result text shown. The overlay covers the
     * lists in the same way as the search overlay.
     */
    final void showMainOverlay() {
        transparentOverlay.setVisibility(View.VISIBLE);
        transparentOverlay.setBackgroundColor(getResources().getColor(
                R.color.lanvemex_main_background));
        searchResultText.setVisibility(View.VISIBLE);
    }

    // Switches between search mode and the normal contact list
    final void toggleSearch() {
        // The parent may be absent, so the navigation bar is toggled only when one exists.
        TabActivity tabActivity = (TabActivity) getParent();
        if (searchMode) {
            setTitleVisible(true);
            if (tabActivity != null) {
                tabActivity.setNavigationBarVisible(true);
            }
            searchView.clearSearch();
            searchMode = false;
            searchBackButton.setVisibility(View.GONE);
            hideTransparentOverlay();
            searchView.setSearchEnable(false);

            localRapidView.setVisibility(View.VISIBLE);
            xmppRapidView.setVisibility(View.VISIBLE);
            // Opened from the call view, this activity holds its own focus. When it is hosted in a
            // parent, the keyboard is hidden against the parent's focused view.
            if (fromCallView) {
                CommonUtil.hideKeyboard(ContactActivity.this, ContactActivity.this.getCurrentFocus());
            } else {
                CommonUtil.hideKeyboard(getParent(), ContactActivity.this.getParent().getCurrentFocus());
            }
        } else {
            setTitleVisible(false);
            if (tabActivity != null) {
                tabActivity.setNavigationBarVisible(false);
            }
            searchMode = true;
            searchBackButton.setVisibility(View.VISIBLE);
            // The letter side bars are hidden during search, and both return when search is left.
            localRapidView.setVisibility(View.GONE);
            xmppRapidView.setVisibility(View.GONE);
            showSearchOverlay();
            searchView.setSearchEnable(true);
            searchView.getSearchEditText().requestFocus();
            if (searchMode) {
                CommonUtil.showKeyboard(ContactActivity.this, searchView.getSearchEditText());
            } else {
                CommonUtil.showKeyboard(getParent(), searchView.getSearchEditText());
            }
        }

    }

    private void resetSearch() {
        searchView.clearSearch();
        updateHint();
    }

    /**
     * Builds the search hint by formatting the tab's string with a count. On tab 0 the count is
     * localAdapter.getCount() minus getDataCount(), so 30 and 5 give 25. On tab 1 it is
     * xmppAdapter.getCount(), so 12 is formatted straight in.
     */
    final void updateHint() {
        String hint = null;
        int count = 0;
        if (currentTab == 0) {
            hint = getString(R.string.local_contact_hint);
            count = localAdapter.getCount() - localAdapter.getDataCount();
            // Before local contacts have loaded, the empty state is left alone, but the hint is
            // still set, even while paused.
            if (!accountManager.isLocalLoaded()) {

            } else if (isPaused) {
                return;
            } else {
                updateEmptyState();
            }
        } else {
            hint = getString(R.string.xmpp_contact_hint);
            count = xmppAdapter.getCount();
            if (isPaused) {
                return;
            } else {
                updateEmptyState();
            }

        }
        searchView.setHint(String.format(hint, count));

    }

    /**
     * Tab 0 toggles views inside the local page. Tab 1 swaps the whole page 1.
     */
    private void updateEmptyState() {
        if (currentTab == 0) {
            if (localAdapter.getCount() <= 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataText.setGravity(Gravity.LEFT);
                noDataView.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                noDataText.setText(R.string.contact_localcontact_empty_alert);
                localRapidView.setVisibility(View.GONE);
                // When the local list is empty, the new friends underline is shown and the side
                // bar hidden. Both are reversed once the list has rows.
                newFriendsUnderline.setVisibility(View.VISIBLE);
            } else {
                allContactView.setVisibility(View.VISIBLE);
                newFriendsUnderline.setVisibility(View.GONE);
                if (!searchMode) {
                    localRapidView.setVisibility(View.VISIBLE);
                }
                noDataView.setVisibility(View.GONE);
            }
        } else {
            if (xmppAdapter.getCount() <= 0) {
                // A new placeholder is inflated on every empty check and replaces page 1 each
                // time.
                View contentEmptyView = View.inflate(this, R.layout.layout_no_data, null);
                contentEmptyView.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                ImageView imageView = (ImageView) contentEmptyView
                        .findViewById(R.id.iv_no_data_tips);
                TextView textView = (TextView) contentEmptyView.findViewById(R.id.tv_no_data);
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.img_xmpp_nodata_tips);
                textView.setVisibility(View.GONE);

                viewPagerAdapter.replacePage(1, contentEmptyView);
                xmppRapidView.setVisibility(View.GONE);
            } else {
                // Puts the list view back on page 1 if a placeholder had replaced it, so data that
                // arrives later undoes the empty page.
                if (!pages.contains(xmppContentView)) {
                    viewPagerAdapter.replacePage(1, xmppContentView);
                }
                if (!searchMode)
                    xmppRapidView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_contact;
    }

    /**
     * Builds every view and adapter before onCreate reads them.
     */
    @Override
    protected void initData() {
        titleText.setVisibility(View.GONE);
        findViewById(R.id.rl_mid_title).setVisibility(View.VISIBLE);
        midTitleLeftText.setSelected(true);
        midTitleRightText.setSelected(false);
        midTitleLeftText.setOnClickListener(clickListener);
        midTitleRightText.setOnClickListener(clickListener);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.icon_add_contact);
        rightButton.setOnClickListener(clickListener);

        searchBackButton = (ImageView) findViewById(R.id.iv_search_back);
        searchBackButton.setOnClickListener(clickListener);
        searchLayout = findViewById(R.id.include_search_layout);
        searchView = (AutoSearchView) findViewById(R.id.autoSearchView_search);
        searchView.setOnSearchListener(searchListener);
        searchView.setOnClickListener(clickListener);
        searchView.setSearchEnable(false);
        transparentOverlay = findViewById(R.id.include_contact_trans);
        transparentOverlay.setOnClickListener(clickListener);
        searchResultText = (TextView) findViewById(R.id.tv_search_result);

        localContactView = View.inflate(ContactActivity.this, R.layout.layout_all_contact, null);
        newFriendsView = View.inflate(ContactActivity.this, R.layout.layout_new_friends, null);
        myNumberLayout = newFriendsView.findViewById(R.id.include_my_number);
        myNumberText = (TextView) myNumberLayout.findViewById(R.id.tv_newfriends_my_number);
        newFriendsHint = (TextView) newFriendsView.findViewById(R.id.tv_contact_new_friends_hint);
        newFriendsUnderline = newFriendsView.findViewById(R.id.view_new_friends_underline);
        // This shared header's friends row is version B's: only its contact tab listens to it.
        newFriendsView.findViewById(R.id.rl_contact_huying_friends).setVisibility(View.GONE);

        localListView = (ListView) localContactView.findViewById(R.id.lv_index_data);
        // The new friends header must be added before setAdapter so that it shows in the local
        // list.
        localListView.addHeaderView(newFriendsView);
        localListView.setOnScrollListener(scrollListener);
        myFriendsLayout = (RelativeLayout) newFriendsView.findViewById(R.id.rl_buddy_my_friends);
        myFriendsLayout.setOnClickListener(clickListener);
        localIndexLetter = (TextView) localContactView.findViewById(R.id.tv_index_letter);
        localRapidView = (RapidView) localContactView.findViewById(R.id.rapid);
        localIndexLetter.setVisibility(View.GONE);
        localRapidView.setVisibility(View.VISIBLE);
        localAdapter = new IndexedContactAdapter(this);
        localAdapter.setItemClickListener(clickListener);
        localAdapter.setChangeListener(localAdapterListener);
        localListView.setAdapter(localAdapter);
        localRapidView.setOnTouchListener(new SideBarTouchListener(localIndexLetter, localAdapter,
                localRapidView, localListView));

        allContactView = localContactView.findViewById(R.id.include_allcontact_data);
        noDataView = localContactView.findViewById(R.id.include_no_data);
        noDataText = (TextView) noDataView.findViewById(R.id.tv_no_data);

        xmppContentView = View.inflate(ContactActivity.this, R.layout.layout_index_listview, null);
        xmppListView = (ListView) xmppContentView.findViewById(R.id.lv_index_data);
        xmppRapidView = (RapidView) xmppContentView.findViewById(R.id.rapid);
        myNumberHeader = View.inflate(this, R.layout.layout_my_unumber, null);
        myNumberHeaderText = (TextView) myNumberHeader.findViewById(R.id.tv_newfriends_my_number);
        xmppListView.addHeaderView(myNumberHeader);
        xmppIndexLetter = (TextView) xmppContentView.findViewById(R.id.tv_index_letter);
        xmppAdapter = new ContactListAdapter(this);
        xmppAdapter.setShowGroupTitles(true);
        xmppAdapter.setItemClickListener(clickListener);
        xmppAdapter.setChangeListener(xmppAdapterListener);
        xmppListView.setAdapter(xmppAdapter);
        xmppListView.setOnScrollListener(scrollListener);
        xmppRapidView.setOnTouchListener(new SideBarTouchListener(xmppIndexLetter, xmppAdapter,
                xmppRapidView, xmppListView));

        pages = new ArrayList();
        viewPager = (ViewPager) findViewById(R.id.viewpager_contact);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnClickListener(clickListener);

        xmppLoadingView = View.inflate(ContactActivity.this, R.layout.layout_loading, null);
        localLoadingView = View.inflate(ContactActivity.this, R.layout.layout_loading, null);
        // Both pages start as loading views until onUiMessage delivers data.
        pages.add(0, xmppLoadingView);
        pages.add(1, localLoadingView);

        viewPagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.setViewPager(viewPager);
        // currentTab already starts at 0, so this call leaves the state set a few lines above
        // unchanged.
        selectTab(0);
        newFriendsHint.setVisibility(Prefs.hasNewXmppContact() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUiMessage(Object sender, int msg, Object data) {
        switch (msg) {
            case 204: {
                if (data != null) {
                    if (!pages.contains(localContactView)) {
                        viewPagerAdapter.replacePage(0, localContactView);
                    }
                    localContacts = (ArrayList) data;
                    refreshLocalContacts(true);
                } else {
                    refreshLocalContacts(false);
                }
                break;
            }
            case 205: {
                if (data != null) {
                    final ArrayList array = (ArrayList) data;
                    // Message 205 passes its list to the local adapter's setItems without touching
                    // the stored localContacts or the hint.
                    localAdapter.setItems(array);
                }
                break;
            }
            case 206: {
                if (data != null) {
                    if (!pages.contains(xmppContentView)) {
                        viewPagerAdapter.replacePage(1, xmppContentView);
                    }
                    xmppContacts = (ArrayList) data;
                    refreshXmppContacts(true);
                } else {
                    refreshXmppContacts(false);
                }
                break;
            }
            case 223: {
                // Message 223 re-reads the new XMPP contact flag, which also decides the hint's
                // visibility in initData.
                newFriendsHint.setVisibility(Prefs.hasNewXmppContact() ? View.VISIBLE : View.GONE);
                break;
            }
            case 143: {
                if (fromCallView) {
                    // Message 143 closes the screen only in the call view mode.
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void initView() {
        UCore.getInstance().addListener(this);
    }

    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    /**
     * Writes the same "my number" text to the header in the local list and the header on the XMPP
     * list. Both headers are hidden when Prefs has no credentials, and onResume calls this each
     * time.
     */
    public void updateMyNumber() {
        if (Prefs.hasCredentials()) {
            String myNumber = getString(R.string.activity_contact_my_unumber)
                    + Prefs.getNumber();
            myNumberText.setText(myNumber);
            myNumberHeaderText.setText(myNumber);
            myNumberLayout.setVisibility(View.VISIBLE);
            myNumberHeader.setVisibility(View.VISIBLE);
        } else {
            myNumberLayout.setVisibility(View.GONE);
            myNumberHeader.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the extra after super.onCreate relies on initData having already built the
        // adapters, the list views and the new friends header used below.
        fromCallView = getIntent().getBooleanExtra("show_contacts_from_callview", false);
        if (fromCallView) {
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(clickListener);
            // Clearing the item listeners makes the lists display only in this mode. Removing the
            // header hides the new friends row.
            localAdapter.setItemClickListener(null);
            xmppAdapter.setItemClickListener(null);
            localListView.removeHeaderView(newFriendsView);
        }

        // accountManager is set only here. updateHint on tab 0 reads it, so the hint must not be
        // computed for tab 0 before this line.
        accountManager = ContactManager.getInstance();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In call view mode every key is reported as handled and super is never called. The back
        // key also closes the activity.
        boolean result = true;
        if (fromCallView) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
            // Back in search mode clears the query and recomputes the hint before leaving search,
            // instead of closing the screen.
            resetSearch();
            toggleSearch();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMyNumber();
    }

    @Override
    protected void onStart() {
        // The hint is recomputed each time the screen starts, after accountManager has been set in
        // onCreate.
        updateHint();

        super.onStart();
    }
}
