/*
 * Shows the conversation list tab: a swipe-to-delete list of SmsLog rows under a search header, an
 * empty-state view, an online/offline status strip, a bottom ad banner and a one-time position
 * guide. Data comes in through handleUIEvent from UCore events: event 336 swaps in the whole list,
 * 335 edits one row's summary, and the others redraw rows, re-check the connection, the ads or the
 * avatar. User actions go out as UCore.postEvent calls (stick, do-not-disturb, delete) or as
 * launches of chat, call and friend activities. MainActivity's drag slide is turned off while a
 * row is swiped or the list is touch-scrolled, and turned back on once no row is left open. curMsg
 * carries the row chosen by a long press or a delete button into deleteMessage and the long-press
 * menu handler.
 */
package com.lanvemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.call.SmsLog;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.AdsManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ImageLoader;
import com.lanvemex.common.AdsActionHandler;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.result.AdsContentItem;
import com.lanvemex.ui.activity.AccountDurationActivity;
import com.lanvemex.ui.activity.AddFriendActivity;
import com.lanvemex.ui.activity.AddLocalFriendsActivity;
import com.lanvemex.ui.activity.CallActivity;
import com.lanvemex.ui.activity.ChatActivity;
import com.lanvemex.ui.activity.FriendsActivity;
import com.lanvemex.ui.activity.MainActivity;
import com.lanvemex.ui.activity.NewFriendsActivity;
import com.lanvemex.ui.adapter.ShareListAdapter;
import com.lanvemex.ui.adapter.AdapterBoundListener;
import com.lanvemex.ui.adapter.MessageSearchAdapter;
import com.lanvemex.ui.view.AutoSearchView;
import com.lanvemex.ui.view.ImageCycleView;
import com.lanvemex.ui.view.ExitDialogItem;
import com.lanvemex.ui.view.DropdownPopup;
import com.lanvemex.ui.view.drageview.DragDelListView;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionFragment extends TabPageFragment {
    /**
     * Keys for the title-bar popup; popMenuItemClickListener compares the clicked position with
     * them, so they must match the order the entries are added in showSessionMenu.
     */
    public static final int POPUP_MENU_TO_SENDMSG = 0;
    public static final int POPUP_MENU_ADD_FRIEND = 1;

    /**
     * Preferences key holding the time the banner was last closed; refreshAds keeps the banner
     * hidden for two days after that time.
     */
    private static final String MSG_BOTTOM_AD_SHOW_TIME = "MSG_BOTTOM_AD_SHOW_TIME";

    // 消息列表
    DragDelListView lvMsg;
    /**
     * Wrapped by the list in a HeaderViewListAdapter because a header is added, so list positions
     * are one higher than indexes into this adapter.
     */
    MessageSearchAdapter slideAdapter;

    /**
     * Reconnect animation in the list-header copy of the status strip; connectAnim2 belongs to the
     * copy inside the empty view.
     */
    AnimationDrawable connectAnim;
    AnimationDrawable connectAnim2;
    AutoSearchView asvMessage;
    /**
     * Last full list delivered by event 336; it stays null until that event arrives, and
     * updateMsgLog edits its entries in place.
     */
    private ArrayList<SmsLog> messages;

    /**
     * Row chosen by a long press or a row delete button; deleteMessage and the long-press menu
     * handler read it, so it must be set before either runs.
     */
    SmsLog curMsg;
    // 对话框
    CustomDialog dialog;

    private View llSearchLayout;

    /**
     * 底部广告
     */
    RelativeLayout llAds;
    ImageCycleView mAdView;
    private ImageView ivAdsClose;
    private View noMessageData;
    private View viewOffline;
    View msgGuide, rlMsgGuide;
    /**
     * Guide layout is inflated from this stub only on first use, in setPosition.
     */
    private ViewStub viewStubMsglogGuide;
    private RelativeLayout rlJumpDuration;
    private RelativeLayout rlJumpDuration2;
    private RelativeLayout rlOffline;
    private RelativeLayout rlOffline2;
    private View includeOffline;

    MainActivity mainActivity;
    public static final String LOG_TAG = "SessionFragment";

    /**
     * Posts the reconnect animation starts so they run as later messages rather than inside the
     * current visibility change.
     */
    private Handler eventHandler = new Handler();

    /**
     * Swipe state and MainActivity's drag slide are kept apart: drag slide is off during any row
     * swipe and comes back only when no row stays open.
     */
    DragDelListView.SwipeListener swipeListener = new DragDelListView.SwipeListener() {

        @Override
        public void onSwipeStart(int position) {
            mainActivity.setDragSlide(false);
        }

        @Override
        public void onSwipeEnd(int position) {
            if (lvMsg.isNoItemOpened()) {
                mainActivity.setDragSlide(true);
            }
        }
    };

    /**
     * Setup is deferred to here so the views found in initSubView and the title views of the base
     * class are used only after the activity exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    private void init() {
        // Posts event 330 before the title and ads are set up; refreshAds then decides whether the
        // banner shows.
        UCore.getInstance().postEvent(330, null);

        initTitle();
        refreshAds();
    }

    /**
     * Mirrors onSubPageResume, and also re-enables drag slide when no row was left open while the
     * page was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        showMessageGuide();
        mAdView.startAutoScroll();

        if (lvMsg.isNoItemOpened()) {
            mainActivity.setDragSlide(true);
        }
    }

    @Override
    public void onSubPageResume() {

        showMessageGuide();
        mAdView.startAutoScroll();
    }

    /**
     * Closes any swiped-open row and stops the banner cycling when this tab stops being the shown
     * sub page.
     */
    @Override
    public void onSubPagePause() {

        if (lvMsg != null) {
            lvMsg.closeOpenedItem();
        }
        mAdView.stopAutoScroll();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (lvMsg != null) {
            lvMsg.closeOpenedItem();
        }
        mAdView.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (lvMsg != null) {
            lvMsg.closeOpenedItem();
        }
        mAdView.stopAutoScroll();
    }

    /**
     * Only hiding is handled; a swiped-open row is closed so it is not still open when the tab
     * comes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            lvMsg.closeOpenedItem();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_msg;
    }

    /**
     * Looks up every view and wires the shared listeners; the status strip exists twice, once in
     * the list header and once in the empty view, each with its own duration row, offline row and
     * animation.
     */
    @Override
    protected void initSubView(View contentView) {
        // The host is assumed to be MainActivity; the cast fails for any other activity.
        mainActivity = ((MainActivity) activity);

        lvMsg = (DragDelListView) contentView.findViewById(R.id.listviewcompat_list);
        lvMsg.setOnScrollListener(onScrollListener);
        lvMsg.setOnItemClickListener(itemClickListener);
        lvMsg.setOnItemLongClickListener(itemLongClickListener);
        lvMsg.setOnSwipeListener(swipeListener);

        llSearchLayout = View.inflate(activity, R.layout.layout_message_search, null);
        includeOffline = llSearchLayout.findViewById(R.id.include_huying_offline);
        includeOffline.setOnClickListener(onClickListener);
        rlJumpDuration = (RelativeLayout) includeOffline.findViewById(R.id.rl_show_duration);
        rlOffline = (RelativeLayout) includeOffline.findViewById(R.id.rl_offline);
        ImageView imgConnectNet = (ImageView) includeOffline.findViewById(R.id.img_connect_net);
        // The image's drawable must be an animation drawable in the layout, or this cast throws.
        connectAnim = (AnimationDrawable) imgConnectNet.getDrawable();
        // Header is added before setAdapter; on older platform versions adding a header after the
        // adapter is set throws.
        lvMsg.addHeaderView(llSearchLayout);

        slideAdapter = new MessageSearchAdapter(activity);
        slideAdapter.setOnItemViewClickListener(onClickListener);
        slideAdapter.setChangeListener(msgDataChangdListener);
        lvMsg.setAdapter(slideAdapter);

        asvMessage = (AutoSearchView) llSearchLayout.findViewById(R.id.autoSearchView_search);
        asvMessage.setOnClickListener(onClickListener);
        // The search box is not typed into here; a click on it is routed through onClickListener
        // to showSearchMsg.
        asvMessage.setSearchEnable(false);

        noMessageData = contentView.findViewById(R.id.include_no_data);
        viewOffline = noMessageData.findViewById(R.id.include_huying_offline);
        rlJumpDuration2 = (RelativeLayout) viewOffline.findViewById(R.id.rl_show_duration);
        rlOffline2 = (RelativeLayout) viewOffline.findViewById(R.id.rl_offline);
        ImageView imgConnectNet2 = (ImageView) viewOffline.findViewById(R.id.img_connect_net);
        connectAnim2 = (AnimationDrawable) imgConnectNet2.getDrawable();

        llAds = (RelativeLayout) contentView.findViewById(R.id.rl_message_banner_layout);
        mAdView = (ImageCycleView) contentView.findViewById(R.id.ad_view);
        ivAdsClose = (ImageView) contentView.findViewById(R.id.iv_message_banner_close);
        ivAdsClose.setOnClickListener(onClickListener);

        viewStubMsglogGuide = (ViewStub) contentView.findViewById(R.id.viewstub_msglog_guide);

        rlJumpDuration.setOnClickListener(onClickListener);
        rlJumpDuration2.setOnClickListener(onClickListener);
    }

    /**
     * Only the hide callback acts: when the title is hidden, MainActivity shows its search page in
     * message mode.
     */
    private TitleVisibileChanged titleListener = new TitleVisibileChanged() {

        @Override
        public void onShowed() {
        }

        @Override
        public void onHided() {
            mainActivity.showSearch(SearchFragment.SEARCH_MESSAGE);
        }

    };

    private void initTitle() {
        tvActivityTitle.setText(R.string.app_name);
        ivRightBtn.setVisibility(View.VISIBLE);
        ivRightBtn.setImageResource(R.drawable.img_pop_menu);
        ivRightBtn.setOnClickListener(onClickListener);
        ivLeftBtn.setOnClickListener(onClickListener);
        setTitleVisibleListener(titleListener);

        showMyPhoto();
    }

    /**
     * With reload true the adapter takes the messages list anew; with false it only redraws its
     * current data. Both paths then refresh the hint and the empty-state view.
     */
    private void resetMessage(boolean reload) {
        if (reload) {
            slideAdapter.setData(messages);
        } else {
            slideAdapter.notifyDataSetChanged();
        }

        refreshMessageHint();
    }

    /**
     * Resets the search hint and re-evaluates empty versus non-empty layout; it also runs whenever
     * the adapter reports it was bound.
     */
    final void refreshMessageHint() {

        String placeHolder = UApplication.getInstance().getString(R.string.chat_search_hint);
        asvMessage.setHint(placeHolder);

        isHaveMessagetData();
    }

    /**
     * 无数据
     */
    private void isHaveMessagetData() {
        // Empty adapter: the empty view replaces the search box, its no-data row is hidden and the
        // tips image is shown above a bottom margin of twice the search height, e.g. a 48 px
        // search height gives a 96 px margin.
        if (slideAdapter.isEmpty()) {
            noMessageData.setVisibility(View.VISIBLE);
            ImageView ivDraw = (ImageView) noMessageData.findViewById(R.id.iv_ucall_nodata);
            View rlNoData = noMessageData.findViewById(R.id.rl_nodata);
            rlNoData.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(0, 0, 0, 2 * UApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.lanvemex_search_height));

            ivDraw.setLayoutParams(rlp);
            ivDraw.setVisibility(View.VISIBLE);
            ivDraw.setImageResource(R.drawable.img_message_nodata_tips);
            asvMessage.setVisibility(View.GONE);
            // Status is refreshed in both branches after the empty check, since refreshUserStatus
            // picks the header or empty-view copy from the same isEmpty result.
            refreshUserStatus();
        } else {
            refreshUserStatus();
            asvMessage.setVisibility(View.VISIBLE);
            noMessageData.setVisibility(View.GONE);
        }
    }

    /**
     * The status bar exists twice: one copy in the list header (includeOffline) and one in the
     * empty view (viewOffline). The empty-view copy is only used while the adapter is empty.
     * Offline shows the reconnect row and animation. Online shows the duration row only while
     * Prefs allows it.
     */
    final void refreshUserStatus() {
        // Online stops both animations; whether a duration row appears then depends only on the
        // Prefs flag, which the duration row click clears.
        if (UCore.getInstance().isConnected()) {
            connectAnim.stop();
            connectAnim2.stop();
            if(Prefs.isShowDuration()) {
                if(slideAdapter.isEmpty()) {
                    viewOffline.setVisibility(View.VISIBLE);
                    rlOffline2.setVisibility(View.GONE);
                    rlJumpDuration2.setVisibility(View.VISIBLE);
                } else {
                    includeOffline.setVisibility(View.VISIBLE);
                    rlOffline.setVisibility(View.GONE);
                    rlJumpDuration.setVisibility(View.VISIBLE);
                }
            } else {
                includeOffline.setVisibility(View.GONE);
                viewOffline.setVisibility(View.GONE);
                rlJumpDuration.setVisibility(View.GONE);
                rlOffline.setVisibility(View.GONE);
                rlJumpDuration2.setVisibility(View.GONE);
                rlOffline2.setVisibility(View.GONE);
            }
        } else {
            // Offline always shows the header strip with its reconnect row; the empty-view copy is
            // shown as well only when there are no messages.
            includeOffline.setVisibility(View.VISIBLE);
            rlJumpDuration.setVisibility(View.GONE);
            rlOffline.setVisibility(View.VISIBLE);
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    connectAnim.start();
                }
            });
            if(slideAdapter.isEmpty()) {
                viewOffline.setVisibility(View.VISIBLE);
                rlJumpDuration2.setVisibility(View.GONE);
                rlOffline2.setVisibility(View.VISIBLE);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectAnim2.start();
                    }
                });
            }
        }
        // The guide depends on row positions, which the status strip can shift, so it is
        // recalculated last.
        showMessageGuide();
    }

    /**
     * Touch scrolling hides the keyboard and turns drag slide off; reaching idle turns it back on
     * only if no row is swiped open. Fling leaves the state as it is.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                CommonUtil.hideKeyboard((Context) activity, asvMessage.getSearchEditText());
                mainActivity.setDragSlide(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                if (lvMsg.isNoItemOpened()) {
                    mainActivity.setDragSlide(true);
                }
                break;

            default:
                break;
            }
        }

    };

    /**
     * Single click handler for the title buttons, banner close, guide, duration row, search box
     * and the buttons inside list rows; row buttons carry their adapter position as a tag stored
     * under the R.id.rl_msglog_item key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_title_left:
                mainActivity.openDrawer();
                if (lvMsg != null) {
                    lvMsg.closeOpenedItem();
                }

                break;
            case R.id.btn_title_right:
                showSessionMenu(ivRightBtn);
                break;

            case R.id.iv_message_banner_close:
                llAds.setVisibility(View.GONE);
                mAdView.stopAutoScroll();
                // 记录当前时间
                long curTimeMillisecond = System.currentTimeMillis();
                Prefs.saveLong(MSG_BOTTOM_AD_SHOW_TIME, curTimeMillisecond);
                break;

            case R.id.rl_message_guide:
            case R.id.iv_msg_guide_close:
                rlMsgGuide.setVisibility(View.GONE);
                Prefs.setShowMessageGuide(false);
                break;

            // Opens the duration screen, then clears the Prefs flag and redraws the status so the
            // duration row does not show again.
            case R.id.rl_show_duration:
                Intent intent = new Intent(getActivity(), AccountDurationActivity.class);
                intent.putExtra("fromSessoinFragment", true);
                startActivity(intent);
                Prefs.setShowDuration(false);
                refreshUserStatus();
                break;

            case R.id.cb_msglog:
            case R.id.rl_msglog_item:

                int p = (Integer) v.getTag(R.id.rl_msglog_item);

                // Bounds check against the adapter count keeps a stale tag from indexing past the
                // current list.
                if (p >= 0 && p < slideAdapter.getCount()) {
                    SmsLog msg = slideAdapter.getMessage(p);
                    if (msg != null) {
                        ChatActivity.start(activity, msg.getContact(), msg.getUserId(), msg.getNumber());
                    }
                }
                break;
            case R.id.autoSearchView_search:
                showSearchMsg();
                break;

            case R.id.rl_delet:
                int pos = (Integer) v.getTag(R.id.rl_msglog_item);
                curMsg = slideAdapter.getMessage(pos);
                deleteMessage();
                break;
            case R.id.left_holder:
                // The left holder's plain tag holds the Contact to call rather than a position.
                if (v.getTag() != null) {
                    Contact c = (Contact) v.getTag();
                    if (c != null) {
                        CallActivity.tryStartCall(activity, c, c.getNumber());
                        AppUtils2.onEvent(activity, "信息界面");
                    }
                }
                break;
            case R.id.rl_phone:
                int position = (Integer) v.getTag(R.id.rl_msglog_item);
                SmsLog msg = slideAdapter.getMessage(position);
                CallActivity.tryStartCall(activity, msg.getContact(), msg.getNumber());
                break;
            }
        }
    };

    /**
     * Position 0 is the search header, so list position n maps to adapter index n - 1; a null item
     * is skipped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmsLog item = slideAdapter.getMessage(position - 1);
            if (item != null) {
                onMsgSelected(item);
            }
        }
    };
    private AdapterBoundListener msgDataChangdListener = new AdapterBoundListener() {
        @Override
        public void onAdapterBound(BaseAdapter adapter) {
            refreshMessageHint();
        }
    };

    /**
     * Unwraps the header adapter and applies the same one-position header offset as the click
     * listener, then keeps the row in curMsg for the menu handler.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            MessageSearchAdapter adapter = (MessageSearchAdapter) ((HeaderViewListAdapter) lvMsg.getAdapter()).getWrappedAdapter();
            curMsg = adapter.getMessage(position - 1);
            showListViewMenuDialog(curMsg);
            return true;
        }
    };

    /**
     * 会话菜单对话框点击事件
     */
    AdapterView.OnItemClickListener dialogMenuListener = new AdapterView.OnItemClickListener() {

        // Positions follow the menu order built in showListViewMenuDialog: 0 toggles stick, 1
        // toggles do-not-disturb, 2 deletes. The toggles close the dialog before acting; delete
        // acts first.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
            case 0:
                // 是否置顶
                closeDialog();
                if (curMsg != null && curMsg.getContact() != null) {
                    Contact c = curMsg.getContact();
                    // Stick time of 0 means not stuck; any other value is the time it was stuck,
                    // so the toggle writes either 0 or the current time before posting event 231.
                    if (c.getStickTime() != 0L) {
                        // 取消置顶
                        c.setStickTime(0L);
                    } else {
                        // 置顶
                        c.setStickTime(System.currentTimeMillis());
                    }
                    UCore.getInstance().postEvent(231, c);
                }
                break;
            case 1:
                // 是否消息免打扰
                closeDialog();
                if (curMsg != null && curMsg.getContact() != null) {
                    Contact c = curMsg.getContact();
                    c.setDoNotDisturb(!c.isDoNotDisturb());
                    UCore.getInstance().postEvent(232, c);
                }
                break;
            case 2:
                // 删除
                deleteMessage();
                closeDialog();
                break;
            default:
                break;
            }
        }

        private void closeDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Finds the first row whose number matches the update and replaces only its summary text;
     * later matches are left alone. Nothing happens until event 336 has filled messages.
     */
    private void updateMsgLog(SmsLog item) {
        if (item != null) {
            Iterator<SmsLog> iterator = messages.iterator();

            while (iterator.hasNext()) {

                SmsLog currentItem = iterator.next();

                if (currentItem.isNumberMatch(item.getNumber())) {
                    // 更新摘要
                    currentItem.setContent(item.getContent());

                    slideAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    final void showSearchMsg() {
        showTitle(false, true);
    }

    /**
     * Builds exactly three entries whose labels reflect the contact's current stick and
     * do-not-disturb state; the dialog title is the nickname, or the display name when the
     * nickname is empty.
     */
    final void showListViewMenuDialog(SmsLog friendItem) {
        if (friendItem != null) {
            Contact contact = friendItem.getContact();
            if (contact != null) {
                List<String> menus = new ArrayList<String>(4);

                String nickName = contact.getNickname();
                if (TextUtils.isEmpty(nickName)) {
                    nickName = friendItem.getContact().getDisplayName();
                }

                // 消息置顶
                if (contact.getStickTime() != 0L) {
                    menus.add(UApplication.getInstance().getString(R.string.menu_cancel_stick_message));
                } else {
                    menus.add(UApplication.getInstance().getString(R.string.menu_stick_message));
                }

                if (contact.isDoNotDisturb()) {
                    // 取消消息免打扰
                    menus.add(UApplication.getInstance().getString(R.string.menu_cancel_do_not_disturb));
                } else {
                    // 消息免打扰
                    menus.add(UApplication.getInstance().getString(R.string.menu_do_not_disturb));
                }

                // 删除
                menus.add(UApplication.getInstance().getString(R.string.dialog_btn_dele));
                dialog = CustomDialog.showMenuDialog(activity, nickName, menus, dialogMenuListener, false, "", null, "", null, true, null);
            }
        }
    }

    /**
     * title右侧按钮
     *
     */
    final void showSessionMenu(View parent) {
        // The click listener treats position 0 as start chat and 1 as add friend, matching the
        // order of these addEntry calls.
        ShareListAdapter ppAdapter = new ShareListAdapter(activity);
        ppAdapter.addEntry(POPUP_MENU_TO_SENDMSG, new ExitDialogItem(R.drawable.icon_pop_sendmsg, "发起聊天"));
        ppAdapter.addEntry(POPUP_MENU_ADD_FRIEND, new ExitDialogItem(R.drawable.icon_pop_addfriend, "添加好友"));
        DropdownPopup ppMenu = new DropdownPopup(activity, ppAdapter, popMenuItemClickListener);
        ppMenu.show(parent, false);
    }

    private AdapterView.OnItemClickListener popMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The start-chat entry opens the friends list with the xmppContact extra set to true.
            Intent intent = null;
            switch (position) {
            case POPUP_MENU_TO_SENDMSG:
                //跳转到联系人列表
                intent = new Intent(activity, FriendsActivity.class);
                intent.putExtra("xmppContact", true);
                startActivity(intent);
                break;
            case POPUP_MENU_ADD_FRIEND:
                intent = new Intent(activity, AddFriendActivity.class);
                startActivity(intent);
                break;
            default:
                break;
            }

        }
    };

    /**
     * 删除会话列表
     */
    final void deleteMessage() {
        // Does nothing when curMsg has an empty number; otherwise posts a one-element list with
        // event 242, deletes voice files named with that number as prefix, closes any open row and
        // turns drag slide back on.
        List<String> userIdList = new ArrayList<String>();
        if (!TextUtils.isEmpty(curMsg.getNumber())) {
            userIdList.add(curMsg.getNumber());
            UCore.getInstance().postEvent(242, userIdList);

            // 清空聊天文件
            CommonUtil.deleteVoiceFilesWithPrefix(curMsg.getNumber());
            if (lvMsg != null) {
                lvMsg.closeOpenedItem();
                mainActivity.setDragSlide(true);
            }
        }
    }

    /**
     * 选择了消息列表的一条信息
     */
    public void onMsgSelected(SmsLog msgInfo) {

        // The numbers 000000001 and 000000002 open friend screens instead of a chat, each posting
        // event 337 with that number; only the first also stores 0 under its own number as the
        // Prefs key.
        if (msgInfo != null) {
            String i = msgInfo.getNumber();

            if ("000000001".equals(i)) {
                startActivity(new Intent(activity, NewFriendsActivity.class));
                Prefs.saveInt("000000001", 0);
                UCore.getInstance().postEvent(337, "000000001");
            } else if ("000000002".equals(i)) {

                startActivity(new Intent(activity, AddLocalFriendsActivity.class));
                UCore.getInstance().postEvent(337, "000000002");
            } else {
                ChatActivity.start(activity, msgInfo.getContact(), msgInfo.getUserId(), msgInfo.getNumber());
            }
        }
    }

    /**
     * 位置引导
     */
    private void showMessageGuide() {
        // 取第5条消息在屏幕上的位置
        if (slideAdapter != null && slideAdapter.getCount() >= 6 && lvMsg != null && Prefs.isShowMessageGuide()) {
            // Runs only with at least six messages and the guide flag set. Position 4 is counted
            // in the wrapped adapter, so with the header at 0 it is the fourth message row.
            View v = getViewByPosition(4, lvMsg);
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            int x = location[0];
            // Converts the screen y to below the status bar; e.g. a row at y 400 with a 72 px
            // status bar gives 328. A result of 0 or less shows no guide.
            int y = location[1] - CommonUtil.getStatusBarHeight(mainActivity);

            // x坐标不能小于零
            x = x < 0 ? 0 : x;

            if (y > 0) {
                setPosition(x, y);
            }
        }
    }

    /**
     * For a position on screen it returns the attached child; otherwise it builds a new,
     * unattached row view from the list's adapter.
     */
    public View getViewByPosition(int pos, DragDelListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {

            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 设置引导层的位置
     */
    private void setPosition(int x, int y) {
        // 首次使用时加载引导布局
        if (rlMsgGuide == null) {
            viewStubMsglogGuide.inflate();
        }

        rlMsgGuide = getView().findViewById(R.id.rl_message_guide);
        msgGuide = getView().findViewById(R.id.rl_msg_guide);
        rlMsgGuide.setOnClickListener(onClickListener);
        getView().findViewById(R.id.iv_msg_guide_close).setOnClickListener(onClickListener);
        rlMsgGuide.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgGuide.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp);
        // Moves the guide box to the row's x and 10 dp below its y, keeping its width and height
        // in the right and bottom margins.
        mlp.setMargins(x, CommonUtil.dpToPx(mainActivity, 10) + y, mlp.width + x, mlp.height + y);

        RelativeLayout.LayoutParams lpNew = new RelativeLayout.LayoutParams(mlp);
        msgGuide.setLayoutParams(lpNew);
    }

    private ArrayList<AdsContentItem> infos = new ArrayList<AdsContentItem>();

    /**
     * 刷新底部广告
     */
    private void refreshAds() {
        // A missing preference reads as 0, so the span is the whole current epoch time and the
        // banner is shown. A span under two days hides it, and so does a negative span from a
        // clock set backwards.
        long lastShowTime = Prefs.getLongPref(MSG_BOTTOM_AD_SHOW_TIME, 0L);
        long curTimeMillisecond = System.currentTimeMillis();
        long spanMilliseconds = curTimeMillisecond - lastShowTime;

        long DAY_TIME = 2 * 24 * 60 * 60 * 1000;

        boolean isToDo = spanMilliseconds < DAY_TIME;
        // 如果在2天内则不再显示
        if (isToDo) {
            llAds.setVisibility(View.GONE);
        } else {

            infos = (ArrayList<AdsContentItem>) AdsManager.getInstance().getMessageAds();

            // With no ads the banner stays hidden and the cycle view gets no data.
            if (infos == null || infos.isEmpty()) {
                llAds.setVisibility(View.GONE);
                return;
            }

            llAds.setVisibility(View.VISIBLE);
            mAdView.setData(infos, mAdCycleViewListener, 4000, false);
        }
    }

    private ImageCycleView.ImageCycleListener mAdCycleViewListener = new ImageCycleView.ImageCycleListener() {

        @Override
        public void onImageClick(AdsContentItem info, int viewPosition, View imageView) {
            AdsActionHandler.handleAdClick(activity, info);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Image loading goes through ImageLoader, with img_message_banner_def supplied as the
            // banner's default drawable.
            ImageLoader.getInstance().displayImage(this, imageURL, imageView, R.drawable.img_message_banner_def, 0, R.drawable.img_message_banner_def, 0);
        }

    };

    @Override
    public void handleUIEvent(Object sender, int eventId, Object event) {

        // Event 500 redraws the status strip; 336 with a list replaces messages and reloads, then
        // re-checks the guide because the row count may now be six or more, while 336 without a
        // list only redraws. 335 edits one summary, 337 redraws rows, 519 re-checks the banner and
        // 582 redraws the avatar.
        switch (eventId) {
        // 判断网络连接
        case 500:
            refreshUserStatus();
            break;
        case 336:

            if (event != null) {
                // 消息列表
                messages = (ArrayList<SmsLog>) event;
                resetMessage(true);
                showMessageGuide();
            } else {
                resetMessage(false);
            }

            break;
        case 335:
            if (event != null) {
                updateMsgLog((SmsLog) event);
            }
            break;
        case 337:
            slideAdapter.notifyDataSetChanged();
            break;
        case 519:
            refreshAds();
            break;
        case 582:
            showMyPhoto();
            break;

        default:
            break;
        }
    }

    /**
     * Events reach handleUIEvent only between this call and unregisterListener.
     */
    @Override
    public void registerListener() {
        UCore.getInstance().addListener(this);
    }

    @Override
    public void unregisterListener() {
        UCore.getInstance().removeListener(this);

    }

    @Override
    public boolean onBackKeyDown() {
        // Returns false, so the back key is not consumed here.
        return false;
    }

}
