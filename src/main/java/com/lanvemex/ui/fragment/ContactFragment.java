/*
 * Shows the main contacts tab: a list of all contacts with a header for new friends,
 * recommendations, the user's number and the friends list, a letter side bar, and a search field
 * that hands off to MainActivity's search. initSubView builds the views, and onActivityCreated
 * requests the contact list from UCore with event 204 and sets up the title. handleUIEvent applies
 * UCore events to the list, the new-friends badge and the recommendation row. Each list update and
 * each adapter bind calls refreshSearchHint. That method puts the count into the hint and, once
 * local loading is done, switches between the data and empty views.
 */
package com.lanvemex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.Intent;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.ui.activity.AddFriendActivity;
import com.lanvemex.ui.activity.ContactInfoActivity;
import com.lanvemex.ui.activity.FriendsActivity;
import com.lanvemex.ui.activity.MainActivity;
import com.lanvemex.ui.activity.NewFriendsActivity;
import com.lanvemex.ui.activity.PermissionResolveActivity;
import com.lanvemex.ui.adapter.ContactListAdapter;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.SideBarTouchListener;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.DotTextView;
import com.lanvemex.ui.view.RapidView;

import java.util.ArrayList;

/**
 * 联系人主页
 */
public class ContactFragment extends TabPageFragment {
    private static final String TAG = "ContactActivity";
    public static final String EXTRA_NAME = "xmpp";

    /**
     * When true, the left title button and event 134 finish the host activity; when false, the
     * left button opens MainActivity's drawer.
     */
    boolean bShowFromCallView;

    /**
     * Set by casting activity in initSubView, so the fragment must be hosted by MainActivity or
     * that cast throws ClassCastException.
     */
    MainActivity mainActivity;
	private ContactManager contactManager;


    private ArrayList<Contact> allContacts;
    ContactListAdapter allContactsAdapter;

    /**
     * 所有联系人
     */
    private ListView lvAllContacts;
    private RapidView rapidViewAllContact;
    private TextView tvLocalLetterToast;

    AutoSearchView etSearch;

    private DotTextView dtNewFriendsHint;
    private View newFrinedsView;
    private RelativeLayout rlBubbyFriends, rlAddLocalFriends;
    private LinearLayout llRecommend;
    private View rlMyNumber;
    private TextView tvMyNumber;
    private View noloaclData;
    private TextView tvNoDataKnowMore;
    private View viewAllData;

    private View viewNewFriendsUnderline;

    /**
     * One listener serves the title buttons, the header rows, the search view and the no-data
     * link, dispatching on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_title_left:
                    if (bShowFromCallView) {
                        getActivity().finish();
                    } else {
                        mainActivity.openDrawer();
                    }
                    break;
                // 添加更多好友
                case R.id.btn_title_right:
                    if (CommonUtil.checkLogin(activity)) {
                        Intent addFriendIntent = new Intent(activity, AddFriendActivity.class);
                        startActivity(addFriendIntent);
                    }
                    break;
                // 选择一个Contact
                case R.id.rl_contact_item:
                    // List rows carry their Contact as the view tag; a row without a tag is
                    // ignored.
                    if (view.getTag() != null) {
                        Contact contact = (Contact) view.getTag();
                        if (contact != null) {
                            ContactInfoActivity.open(activity, contact);
                        }
                    }
                    break;
                case R.id.ibtn_search_clear:
                    etSearch.clearSearch();
                    break;
                case R.id.rl_contact_recommended:
                    if (Settings2.isNetworkAvailable(activity)) {
                        if (CommonUtil.checkLogin(activity)) {
                            // The URL is handed over with its {uid} and {version} placeholders
                            // still literal.
                            String url = "http://www.share.example/jsp/recommend/share.jsp?uid={uid}&version={version}";
                            AdsActionHandler.openUrl(activity, url, false);
                        }
                    }
                    break;
                // 好友
                case R.id.rl_buddy_my_friends:
                    if (CommonUtil.checkLogin(activity)) {
                        Intent intent = new Intent(activity, NewFriendsActivity.class);
                        startActivity(intent);
                    }
                    break;

                // 好友列表
                case R.id.rl_contact_huying_friends:
                    if (CommonUtil.checkLogin(activity)) {
                        Intent intent = new Intent(activity, FriendsActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_know_more:
                    PermissionResolveActivity.launch(activity,
                            1);
                    break;

                case R.id.autoSearchView_search:
                    // This only hides the title bar; the contact search is opened by the onHided
                    // callback set in initTitle.
                    showTitle(false, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 展示ContentView
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // contactManager must be set before any 204 reply reaches refreshSearchHint, which
        // dereferences it.
        contactManager = ContactManager.getInstance();
        // 获取所有的联系人
        UCore.getInstance().sendEvent(204, null);
        initTitle();
        refreshMyUNumber();
        refreshRecommended();

    }
    /**
     * 初始化subView
     */
    @Override
    protected void initSubView(View rootView) {

        mainActivity = (MainActivity) activity;
        String strSearchHint = getString(R.string.local_contact_hint);

        etSearch = (AutoSearchView) rootView.findViewById(R.id.autoSearchView_search);
        etSearch.setOnClickListener(onClickListener);
        // With search disabled the field acts as a button, and its click goes to the
        // autoSearchView_search case.
        etSearch.setSearchEnable(false);
        // The hint is a format string that takes the contact count; it starts at 0 until the list
        // arrives.
        etSearch.setHint(String.format(strSearchHint, 0));

        lvAllContacts = (ListView) rootView.findViewById(R.id.lv_index_data);

        newFrinedsView = View.inflate(mainActivity, R.layout.layout_new_friends, null);
        dtNewFriendsHint = (DotTextView) newFrinedsView.findViewById(R.id.dtv_new_friends_hint);
        viewNewFriendsUnderline = newFrinedsView.findViewById(R.id.view_contact_huying_friends);

        rlBubbyFriends = (RelativeLayout) newFrinedsView.findViewById(R.id.rl_buddy_my_friends);
        rlBubbyFriends.setOnClickListener(onClickListener);
        llRecommend = (LinearLayout) newFrinedsView.findViewById(R.id.ll_contact_recommended);
        newFrinedsView.findViewById(R.id.rl_contact_recommended)
                .setOnClickListener(onClickListener);
        rlMyNumber = newFrinedsView.findViewById(R.id.rl_newfriends_my_number);
        tvMyNumber = (TextView) newFrinedsView.findViewById(R.id.tv_newfriends_my_number);

        rlAddLocalFriends = (RelativeLayout) newFrinedsView.findViewById(R.id.rl_contact_huying_friends);
        rlAddLocalFriends.setOnClickListener(onClickListener);
        // The header is added before setAdapter, as older ListView versions require. It occupies
        // position 0, which itemClickListener offsets for.
        lvAllContacts.addHeaderView(newFrinedsView);
        lvAllContacts.setOnScrollListener(onScrollListener);

        tvLocalLetterToast = (TextView) rootView.findViewById(R.id.tv_index_letter);
        rapidViewAllContact = (RapidView) rootView.findViewById(R.id.rapid);
        tvLocalLetterToast.setVisibility(View.GONE);
        rapidViewAllContact.setVisibility(View.VISIBLE);

        allContactsAdapter = new ContactListAdapter(mainActivity);
        allContactsAdapter.setShowGroupTitles(true);
        allContactsAdapter.setChangeListener(allContactsDataChangedListener);
        lvAllContacts.setAdapter(allContactsAdapter);
        lvAllContacts.setOnItemClickListener(itemClickListener);

        // The side bar drives the letter toast and scrolls lvAllContacts using the adapter's
        // letter groups.
        rapidViewAllContact.setOnTouchListener(new SideBarTouchListener(tvLocalLetterToast, allContactsAdapter,
                rapidViewAllContact, lvAllContacts));

        viewAllData = rootView.findViewById(R.id.include_allcontact_data);
        noloaclData = rootView.findViewById(R.id.include_no_data);
        tvNoDataKnowMore = (TextView) noloaclData.findViewById(R.id.tv_know_more);
        tvNoDataKnowMore.setOnClickListener(onClickListener);
        // The initial badge count comes from the preference key "000000001", defaulting to 0; only
        // a positive count is shown.
        int newFriendCount = Prefs.getIntPref(
                "000000001", 0);
        if (newFriendCount > 0) {
            dtNewFriendsHint.setText(String.valueOf(newFriendCount));
            dtNewFriendsHint.setVisibility(View.VISIBLE);
        } else {
            dtNewFriendsHint.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        tvActivityTitle.setVisibility(View.VISIBLE);
        tvActivityTitle.setText(R.string.activity_contact_title);
        ivRightBtn.setVisibility(View.VISIBLE);
        ivRightBtn.setImageResource(R.drawable.icon_add_contact);
        ivRightBtn.setOnClickListener(onClickListener);
        ivLeftBtn.setOnClickListener(onClickListener);
        setTitleVisibleListener(new TitleVisibileChanged() {
            @Override
            public void onShowed() {
            }

            @Override
            public void onHided() {
                mainActivity.showSearch(SearchFragment.SEARCH_CONTACT);
            }
        });
        showMyPhoto();
    }

    /**
     * 刷新我的号码
     */
    public void refreshMyUNumber() {
        if (Prefs.hasUNumber()) {
            String uNumber = Prefs.getNumber();
            if (!TextUtils.isEmpty(uNumber)) {
                rlMyNumber.setVisibility(View.VISIBLE);
                tvMyNumber.setText(uNumber);
            } else {
                rlMyNumber.setVisibility(View.GONE);
                tvMyNumber.setText("");
            }
        } else {
            rlMyNumber.setVisibility(View.GONE);
            tvMyNumber.setText("");
        }
    }

    /**
     * Also rerun on event 501, so the row follows the current preference.
     */
    private void refreshRecommended() {
        if (Prefs.isRecommendContact()) {
            llRecommend.setVisibility(View.VISIBLE);
        } else {
            llRecommend.setVisibility(View.GONE);
        }
    }


	/**
	 * 更新UI
	 */
	private void refreshAllContacts(boolean newList) {
		// true hands the adapter the new allContacts list; false only notifies it, for changes
		// made inside the list it already holds.
		if (newList) {
			allContactsAdapter.setContacts(allContacts);
		} else {
			allContactsAdapter.notifyDataSetChanged();
		}

		refreshSearchHint();
	}

	final void refreshSearchHint() {
		String strSearchHint = UApplication.getInstance().getString(R.string.local_contact_hint);
		// The count comes from the adapter, so the header row is not included; with 120 contacts
		// the hint is formatted with 120.
		int count = allContactsAdapter.getCount();
		// The empty or data views are switched only after local loading finishes, so an empty list
		// during loading does not show the no-data view.
		if (contactManager.isLocalLoaded()) {//如果已经加载完成的话,检查一下是否有数据
			isHaveContactData();
		}
		etSearch.setHint(String.format(strSearchHint, count));
	}

	private void isHaveContactData() {//判断是否有数据
		// With no contacts the no-data view and header underline show and the side bar hides;
		// otherwise the data view and side bar show.
		if (allContactsAdapter.getCount() <= 0) {//如果没数据的话
			noloaclData.setVisibility(View.VISIBLE);
			rapidViewAllContact.setVisibility(View.GONE);
			viewNewFriendsUnderline.setVisibility(View.VISIBLE);
		} else {
			viewAllData.setVisibility(View.VISIBLE);
			viewNewFriendsUnderline.setVisibility(View.GONE);
			rapidViewAllContact.setVisibility(View.VISIBLE);
			noloaclData.setVisibility(View.GONE);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header view, so position 3 maps to adapter contact 2, and taps on
			// the header are ignored here.
			if (position > 0) {
				Contact contact = allContactsAdapter.getContact(position - 1);//index = 0 的位置被HeaderView占用了
				onContactSelected(contact);
			}
		}
	};

	private AdapterBoundListener allContactsDataChangedListener =  new AdapterBoundListener() {
    	@Override
    	public void onAdapterBound(BaseAdapter adapter) {
    		// Runs whenever the adapter reports it was bound, keeping the hint count in step with
    		// the adapter.
    		refreshSearchHint();
    	}
    };

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Only the start of a finger-driven scroll hides the keyboard; flings and idle states
			// are ignored.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				CommonUtil.hideKeyboard((android.content.Context) getActivity(),etSearch.getSearchEditText() );
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {

		}
	};

	public void onContactSelected(Contact contact) {
		if (contact != null) {
			ContactInfoActivity.open(activity, contact);
		}

	}

	@Override
	public void handleUIEvent(Object eventSource, int eventID, Object data) {
		switch (eventID) {
		case 582:
			showMyPhoto();
			break;
		// Non-null data replaces allContacts with the new list; null means the current list
		// changed in place.
		case 204:
			if (data != null) {
                allContacts = (ArrayList<Contact>) data;
				refreshAllContacts(true);
			} else {
				refreshAllContacts(false);
			}
			break;

		// 更新顶部提示点
		case 335:
			// Only an SmsLog whose number is "000000001" with a non-zero count updates the badge;
			// a zero count leaves the badge as it was.
			if (data != null) {
				SmsLog friendInfo = (SmsLog) data;
				if ("000000001".equals(friendInfo.getNumber())) {
					if (friendInfo.getCount() != 0) {
						dtNewFriendsHint.setText(String.valueOf(friendInfo.getCount()));
						dtNewFriendsHint.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		// 更新到最新的消息【要循环判断新消息】
		case 336:
			// If several entries match, the last one's count is shown. A null list hides the
			// badge, but a zero count leaves it unchanged.
			if (data != null) {
                ArrayList<SmsLog> friendInfoArrayList = (ArrayList<SmsLog>) data;
                for (SmsLog friendInfo : friendInfoArrayList) {
                    if ("000000001".equals(friendInfo.getNumber())) {
                        if (friendInfo.getCount() != 0) {
                            dtNewFriendsHint.setText(String.valueOf(friendInfo.getCount()));
                            dtNewFriendsHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
				dtNewFriendsHint.setVisibility(View.GONE);
			}

			break;
		// 清空了最新消息，需要更新提示点为 0 或者消失
		case 337:
			// The count is reread from the preference key "000000001". A value of 0
			// or a missing key hides the badge.
			int newFriendCount = Prefs.getIntPref("000000001", 0);
			if (newFriendCount == 0) {
				dtNewFriendsHint.setVisibility(View.GONE);
			} else {
				dtNewFriendsHint.setText(String.valueOf(newFriendCount));
				dtNewFriendsHint.setVisibility(View.VISIBLE);
			}

			break;
		case 501:
			refreshRecommended();
			break;
        case 134:
            // Closes the host only when the screen was opened from the call view; otherwise the
            // event is ignored.
            if (bShowFromCallView) {
                getActivity().finish();

            }
			break;
		default:
			break;
		}
	}

	@Override
	public void registerListener() {
		// Must be paired with unregisterListener so UCore stops delivering to this fragment.
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterListener() {
		// Counterpart of registerListener; once it runs, UCore events no longer reach
		// handleUIEvent.
		UCore.getInstance().unregister(this);
	}

	@Override
	public void onSubPageResume() {

	}

	@Override
	public void onSubPagePause() {

	}

	@Override
	public boolean onBackKeyDown() {
		// Always false, so this page never claims the back key.
		return false;
	}
}
