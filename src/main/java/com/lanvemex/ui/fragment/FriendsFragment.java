/*
 * Shows a letter-indexed, searchable contact list and sends a tapped contact to one action, chosen
 * from the launching intent's extras: return a contact card as the activity result, open a chat,
 * forward a stored message, or open the contact's info. initSubView reads those mode flags from
 * the host FriendsActivity's intent and wires the title buttons, search box, list, adapter and
 * side bar. onActivityCreated then dispatches 204 or 206 to UCore. handleUIEvent takes the list
 * from that id's data, stores it in friends and pushes it into the adapter. The search hint shows
 * the adapter's row count and is redone each time the adapter reports it was bound.
 */
package com.lanvemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.activity.AddFriendActivity;
import com.lanvemex.ui.activity.ChatActivity;
import com.lanvemex.ui.activity.ContactInfoActivity;
import com.lanvemex.ui.activity.FriendsActivity;
import com.lanvemex.ui.adapter.ContactListAdapter;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.RapidView;

import java.util.ArrayList;

public class FriendsFragment extends BaseFragment implements View.OnClickListener {
    private RapidView rapidViewFriends;
    private TextView tvFriendsLetterToast;
    private ListView lvFriends;
    /**
     * Cast from getActivity() in initSubView, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    FriendsActivity mainActivity;
    ContactListAdapter friensAdapter;
    /**
     * Last list received with event 204 or 206. It is handed to the adapter as is and emptied in
     * place before the field is pointed at a newer list.
     */
    private ArrayList<Contact> friends;

    /**
     * Message to forward, read from the "transpond_msg" extra; only onContactSelected's forward
     * branch uses it.
     */
    SmsLog uMsgLog;
    /**
     * The three picker flags are tested in onContactSelected in the order card, contact, forward,
     * so if several extras are true the earliest one wins.
     */
    private boolean isSelectXmppCard;
    private boolean isSelectContact;
    private boolean isTranspondMsg;
    /**
     * show by CallView Activity
     */
    private boolean beShowFromCallView;
    /**
     * While true, refreshAllContacts leaves the adapter alone; no shown code sets it.
     */
    private boolean bSearchMode;

    AutoSearchView etSearch;

    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);

    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_contact;
    }

    @Override
    protected void initSubView(View view) {
        mainActivity = (FriendsActivity) getActivity();
        Intent intent = mainActivity.getIntent();

        isSelectXmppCard = mainActivity.getIntent().getBooleanExtra(
                "xmppCard", false);

        isSelectContact = intent.getBooleanExtra("xmppContact", false);
        isTranspondMsg = intent.getBooleanExtra("transpond", false);
        // getSerializableExtra returns null when the extra is absent, so uMsgLog is null outside
        // forward mode.
        uMsgLog = (SmsLog) intent
                .getSerializableExtra("transpond_msg");
        // Contact-pick mode slides in from the bottom; the cancel button in onClick plays the
        // matching bottom-out animation.
        if (isSelectContact) {
            mainActivity.overridePendingTransition(R.anim.activity_bottom_in, 0);
            tvActivityTitle.setText("发起聊天");
        } else {
            tvActivityTitle.setText(R.string.contact_activity_huying_friends);
        }
        // In any picker mode the back icon and add-contact button are hidden, and a text cancel
        // button (tv_title_left) takes their place.
        if (isSelectContact || isSelectXmppCard || isTranspondMsg) {
            tvLeftTextTitle.setVisibility(View.VISIBLE);
            tvLeftTextTitle.setText("取消");
            tvLeftTextTitle.setOnClickListener(this);
            ivLeftBtn.setVisibility(View.INVISIBLE);
            ivRightBtn.setVisibility(View.INVISIBLE);
        } else {
            ivLeftBtn.setVisibility(View.VISIBLE);
        }
        // The right button gets its icon and listener in every mode, even when it was just made
        // invisible above.
        ivRightBtn.setImageResource(R.drawable.icon_add_contact);
        ivRightBtn.setOnClickListener(this);
        ivLeftBtn.setOnClickListener(this);
        etSearch = (AutoSearchView) view
                .findViewById(R.id.autoSearchView_search);
        // A click on the search view reaches onClick, which hides the title; titleListener.onHided
        // then opens the search fragment.
        etSearch.setOnClickListener(this);
        etSearch.setSearchEnable(false);
        lvFriends = (ListView) view.findViewById(R.id.lv_index_data);
        lvFriends.setOnScrollListener(onScrollListener);
        lvFriends.setOnItemClickListener(itemClickListener);
        friensAdapter = new ContactListAdapter(mainActivity);
        friensAdapter.setShowGroupTitles(true);
        // This listener refreshes the hint once the adapter is bound, so the count matches the
        // rows actually shown.
        friensAdapter.setChangeListener(allContactsDataChangedListener);
        lvFriends.setAdapter(friensAdapter);
        tvFriendsLetterToast = (TextView) view.findViewById(R.id.tv_index_letter);
        rapidViewFriends = (RapidView) view.findViewById(R.id.rapid);

        // The letter toast starts hidden. The side bar's touch listener is handed the toast,
        // adapter, side bar and list to work with.
        tvFriendsLetterToast.setVisibility(View.GONE);
        rapidViewFriends.setVisibility(View.VISIBLE);
        rapidViewFriends.setOnTouchListener(new SideBarTouchListener(tvFriendsLetterToast, friensAdapter, rapidViewFriends, lvFriends));

        // Hiding the title is what opens the search screen, through titleListener.
        setTitleVisibleListener(titleListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The flag must be set before the dispatch below, because handleUIEvent ignores a 204
        // reply while beShowFromCallView is false.
        beShowFromCallView = intent.getBooleanExtra("show_contacts_from_callview", false);
        if (beShowFromCallView) {
            // Either id is answered in handleUIEvent, with the contact list as data: 204 all
            // contacts, 206 the friends (roster).
            UCore.getInstance().dispatchEvent(204, null);
        } else {
            UCore.getInstance().dispatchEvent(206, null);
        }
        // Must run after beShowFromCallView is read above, or the call-view title and hidden add
        // button would not be applied.
        showView4Call();
    }

    private void showView4Call() {
        if (beShowFromCallView) {
            tvActivityTitle.setText(R.string.activity_contact_title);
            ivRightBtn.setVisibility(View.INVISIBLE);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Ignores any position outside 0 to count-1, so getContact is only asked for a row the
            // adapter holds.
            if (position < 0 || position >= friensAdapter.getCount())
                return;
            Contact contact = friensAdapter.getContact(position);
            onContactSelected(contact);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                getActivity().finish();
                break;
            case R.id.btn_title_right:
                startActivity(new Intent(mainActivity, AddFriendActivity.class));
                break;
            // Cancel closes the picker; the bottom-out animation is only applied in contact-pick
            // mode, the one that used bottom-in.
            case R.id.tv_title_left:
                getActivity().finish();
                if (isSelectContact) {
                    getActivity().overridePendingTransition(0, R.anim.activity_bottom_out);
                }
                break;
            // Brings back the letter group headers in the adapter.
            case R.id.iv_search_back:
                friensAdapter.setShowGroupTitles(true);
                break;
            case R.id.autoSearchView_search:
                showSearchMsg();
                break;
        }
    }

    /**
     * Null contacts and the call-view mode do nothing. Otherwise the picker flags are tried in
     * order, and with no flag set the contact's info screen opens.
     */
    public void onContactSelected(final Contact contact) {
        if (contact == null)
            return;

        if (beShowFromCallView) {
            return;
        }
        if (isSelectXmppCard) {
            // Only the dialog's confirm button returns result code 104 with the contact under
            // "UContact" and closes; cancel leaves the list open.
            CustomDialog.showConfirmDialog(mainActivity, null, "确定发送" + contact.getDisplayName()
                            + "的名片到当前聊天?", "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent card = new Intent();
                            card.putExtra("UContact", contact);
                            mainActivity.setResult(104, card);
                            mainActivity.finish();
                        }
                    }, "取消", null);

        } else if (isSelectContact) {
            // Opens the chat with the contact's user id and an empty final argument, then closes
            // the picker so back does not return here.
            ChatActivity.startChat(mainActivity, contact, contact.getUserId(),"");
            mainActivity.finish();
        } else if (isTranspondMsg) {
            CustomDialog.showConfirmDialog(mainActivity, null, "确定发送给:\n"
                            + contact.getDisplayName(), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Posts 586 to UCore before the forward chat starts with the contact's
                            // id, number and the stored message.
                            UCore.getInstance().postEvent(586, null);
                            ChatActivity.startForwardChat(mainActivity, contact, contact.getUserId(),
                                    contact.getNumber(), uMsgLog);
                            mainActivity.finish();
                        }
                    }, "取消", null
            );
        } else {
            ContactInfoActivity.open(mainActivity, contact);
        }
    }

    private void showSearchMsg() {
        showTitle(false, true);
    }

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // A finger-driven scroll hides the soft keyboard of the search box; fling and
                    // idle states do nothing.
                    CommonUtil.hideKeyboard((Context) mainActivity, etSearch.getSearchEditText());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

        }
    };

    /**
     * With refreshHint true the adapter is given the friends list and the hint is recounted; with
     * false it is only asked to redraw its current data. Both are skipped in search mode.
     */
    private void refreshAllContacts(boolean refreshHint) {
        if (!bSearchMode) {
            if (refreshHint) {
                friensAdapter.setContacts(friends);
                refreshSearchHint();
            } else {
                friensAdapter.notifyDataSetChanged();
            }
        }
    }

    private AdapterBoundListener allContactsDataChangedListener = new AdapterBoundListener() {
        @Override
        public void onAdapterBound(BaseAdapter adapter) {
            refreshSearchHint();
        }
    };

    /**
     * The adapter count fills the format argument of the hint resource, so the hint follows
     * whatever list the adapter holds, e.g. after a 204 reply with 12 contacts it shows 12.
     */
    final void refreshSearchHint() {
        String hint = getString(R.string.local_search_friend_hint);
        int contactSize = friensAdapter.getCount();
        etSearch.setHint(String.format(hint, contactSize));
    }

    @Override
    public void handleUIEvent(Object sender, int eventType, Object data) {
        switch (eventType) {
            case 134:
                // 134 only closes the screen in call-view mode, and only while the fragment is
                // still attached, as getActivity() is null otherwise.
                if (beShowFromCallView) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            case 204:
                if (beShowFromCallView) {
                    if (data != null) {
                        if (friends != null) {
                            friends.clear();
                        }
                        // Unchecked cast: a payload that is not an ArrayList of Contact throws
                        // ClassCastException here.
                        friends = (ArrayList<Contact>) data;
                        refreshAllContacts(true);
                    } else {
                        // Null data keeps the current list and only redraws the adapter.
                        refreshAllContacts(false);
                    }
                }
                break;
            case 206:
                // Unlike 204, this id is handled whatever mode the screen is in.
                if (data != null) {
                    if (friends != null) {
                        friends.clear();
                    }
                    friends = (ArrayList<Contact>) data;
                    refreshAllContacts(true);
                } else {
                    refreshAllContacts(false);
                }
                break;
        }
    }

    @Override
    public void registerListener() {
        // Registration with UCore is what lets handleUIEvent receive the 134, 204 and 206 ids
        // handled above.
        UCore.getInstance().addListener(this);
    }

    @Override
    public void unregisterListener() {
        UCore.getInstance().removeListener(this);
    }


    /**
     * Only onHided acts, opening the friends search in the host activity.
     */
    private TitleVisibileChanged titleListener = new TitleVisibileChanged() {

        @Override
        public void onShowed() {
        }

        @Override
        public void onHided() {
            // Called after the title is hidden by showSearchMsg.
            mainActivity.openSearch(SearchFragment.SEARCH_FRIENDS);
        }
    };

}
