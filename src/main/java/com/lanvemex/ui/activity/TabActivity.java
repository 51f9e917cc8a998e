/*
 * Main screen that hosts the app's pages as child activities of an ActivityGroup and keeps the
 * navigation badges current. switchTab starts each page once through the LocalActivityManager,
 * caches its decor view and shows only the selected one. UCore events reach onCoreEvent and are
 * moved to the UI thread, and handleEvent maps event ids to badge updates, a kick-out or a new
 * call. Lifecycle hooks refresh the dialpad, notices and fee header, act on notification extras in
 * the intent, and track a foreground flag between onStop and onRestart.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.InviteRequester;
import com.lanvemex.common.Logger;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.UpdateChecker;
import com.lanvemex.core.CoreListener;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager2;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.model.TaskBoard;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.CustomBottomMenu;
import com.lanvemex.ui.view.DotTextView;
import com.lanvemex.ui.view.InviteImageView;
import com.lanvemex.ui.view.TabBarView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TabActivity extends ActivityGroup implements
        View.OnClickListener, CoreListener, TabBarView.OnTabSelectListener {
    /**
     * Cache of each started page's decor view, keyed by its activity's simple class name;
     * switchTab fills it and hides every entry but the selected one.
     */
    private Hashtable tabViews = new Hashtable(4);

    /**
     * Index into TabActivityClasses.tabActivities of the page on screen; initNavigation sets it to
     * -1 so no index counts as already selected.
     */
    int currentTab;
    private UApplication app;
    private ViewGroup contentContainer;
    private ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private UCore eventCenter;
    /**
     * Holds, from onStop, whether the app reported itself in the foreground; onRestart reads and
     * clears it.
     */
    private boolean wasInBackground;
    private DotTextView missedCallBadge;
    private ImageView friendsBadge;
    private ImageView callLogIcon;
    private DotTextView newTaskBadge;
    private DotTextView newMsgBadge;

    /**
     * 底部菜单栏
     */
    private CustomBottomMenu bottomMenu;
    /**
     * 中间导航栏
     */
    private LinearLayout navigationBarLayout;
    public static TabBarView navigationBar;
    int lastTouchX;
    int lastTouchY;
    int screenWidth;
    int screenHeight;
    /**
     * Pixel sizes read in onCreate and used to place the invite button between the title and the
     * tab bar.
     */
    int titleHeight = 0;
    int tabBarHeight = 0;

    private View.OnTouchListener touchListener = new TabDragTouchListener(this);

    /**
     * 已登录时处理 sip_login_notify 启动参数
     */
    private void checkSipLoginNotify() {
        // The extra is removed once handled, so later resumes with the same intent skip this.
        // onCreate already removes it when credentials exist, so on such a first launch this path
        // does nothing.
        if (getIntent() != null && getIntent().getBooleanExtra("sip_login_notify", false)) {
            if (Prefs.hasCredentials()) {
                eventCenter.dispatchEvent(116, null);
                Logger.logInfo("TabActivity", "sip login");
                getIntent().removeExtra("sip_login_notify");
                eventCenter.notifyListeners(601, false);

                InviteRequester.sendInvite();
                checkInviteCode();
            }
        }
    }

    /**
     * 初始化导航栏
     */
    private void initNavigation() {
        inviteButton = (InviteImageView) findViewById(R.id.iv_input_invitecode);
        inviteButton.setOnTouchListener(touchListener);

        contentContainer = (ViewGroup) findViewById(R.id.container);

        navigationBar = new TabBarView(this);
        navigationBarLayout = (LinearLayout) findViewById(R.id.ll_navigation_bar_layout);
        // The bar's view is added with MATCH_PARENT params into the layout placeholder, and the
        // badge views below are looked up inside that view rather than in the activity.
        navigationBarLayout.addView(navigationBar.getView(), containerParams);
        navigationBar.setOnTabSelectListener(this);

        newMsgBadge = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_new_msg_tips);
        missedCallBadge = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_missed_call_tips);
        newTaskBadge = (DotTextView) navigationBar.getView().findViewById(R.id.dtv_new_task_tips);
        callLogIcon = (ImageView) navigationBar.getView().findViewById(R.id.iv_navigationbar_calllog);
        friendsBadge = (ImageView) navigationBar.getView().findViewById(R.id.tv_new_Firends_tips);

        friendsBadge.setVisibility( Prefs.hasNewXmppContact()? View.VISIBLE : View.GONE);

        bottomMenu = (CustomBottomMenu) findViewById(R.id.customBottomMenu);
        bottomMenu.setOnMenuClickListener(menuListener);

        // Reset to -1 before navigationBar.init() so that the first switchTab call, whatever its
        // index, passes the same-tab check.
        currentTab = -1;
        navigationBar.init();

        updateMissedCallBadge();
        updateNewMsgBadge();
        refreshCallLog();
    }

    private void updateContacts() {
        new UpdateChecker(this, false).checkVersion();
    }

    InviteImageView inviteButton;


    /**
     * 移动邀请码按钮
     *
     * @param y
     */
    final void moveInviteButton(int y) {
        // Assumes the button sits in an AbsoluteLayout, since the cast fails otherwise. x is
        // pinned to 0, so only the vertical position changes.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) inviteButton
                .getLayoutParams();
        params.x = 0;
        params.y = y;
        inviteButton.setLayoutParams(params);
    }

    /**
     * 已登录且没有使用过邀请码时发送请求
     */
    private void checkInviteCode() {
        // Skipped when there are no credentials or once is_use_invitecode is true; the reply goes
        // to resultCallback tagged 11.
        if (Prefs.hasCredentials()
                && !Prefs.getBooleanPref("is_use_invitecode", false)) {
            ApiClient.getInstance().useInviteCode(resultCallback, 11);
        }
    }

    /**
     * Shared by the notice request tagged 10 and the invite-code request tagged 11.
     */
    private ResultCallback resultCallback = new TabNoticeResultListener(this);

    private BottomMenuListener menuListener = new TabCurrentPageListener(this);

    /**
     * tab切换
     *
     * @param tabIndex
     */
    private void switchTab(int tabIndex) {
        // Out-of-range indexes and reselecting the current page are ignored, so a click on the
        // active tab causes no reload.
        if (tabIndex < 0 || tabIndex >= TabActivityClasses.tabActivities.length) {
            return;
        }
        if (currentTab == tabIndex) {
            return;
        }
        // currentTab still holds the page being left here: leaving tab 1 zeroes the stored
        // missed-call count and hides its badge.
        if (this.currentTab == 1)// 通话日志
        {
            clearMissedCalls();
        }
        currentTab = tabIndex;

        // Both refreshes run after currentTab changes, so they act on the page being entered. For
        // example, going from 1 to 2 clears missed calls and then calls
        // ContactActivity.updateMyNumber. On a page's first visit getActivity finds nothing yet,
        // so the refresh is skipped.
        refreshPhoneFee();
        refreshContacts();

        String classKey = TabActivityClasses.tabActivities[currentTab]
                .getSimpleName();
        View target = (View) tabViews.get(classKey);
        // On the first visit, the page is started with its class name as id, and its window's
        // decor view is added full size to the container; later visits reuse the cached view.
        if (target == null) {
            Intent intent = new Intent(this, TabActivityClasses.tabActivities[currentTab]);

            Window window = getLocalActivityManager().startActivity(classKey,
                    intent);
            target = window.getDecorView();
            contentContainer.addView(target, containerParams);

            tabViews.put(classKey, target);
        }
        // Every cached view except the target is set GONE, so only the target stays visible after
        // a switch.
        Set nameSet = tabViews.keySet();
        Iterator iter = nameSet.iterator();
        while (iter.hasNext()) {
            View currentView = (View) tabViews.get(iter.next());
            if (!currentView.equals(target)) {
                currentView.setVisibility(View.GONE);
            }
        }
        target.setVisibility(View.VISIBLE);
    }

    /**
     * 已登录且距上次刷新超过一天时请求公告信息
     */
    private void syncIfStale() {
        if (Prefs.hasCredentials()) {
            long lastRefresh = Prefs.getLastNoticeTime();
            long currentTime = System.currentTimeMillis();
            // abs makes a clock set backwards count as elapsed time too.
            long delta = Math.abs(currentTime - lastRefresh);

            // 86400000 ms is 24 hours. A last refresh 25 hours ago gives 90000000, which passes
            // and requests notices tagged 10; 23 hours gives 82800000 and no request.
            if (delta > 86400000L) {
                ApiClient.getInstance().getNoticeInfo(resultCallback, 10);
            }
        }
    }

    /**
     * 已登录时发送邀请请求
     */
    private void refreshCallLog() {
        if (Prefs.hasCredentials()) {
            InviteRequester.sendInvite();
        }
    }

    /**
     * 打开输入邀请码页面
     */
    final void openInviteCodeInput() {
        Intent intent = new Intent(TabActivity.this,
                InputInviteCodeActivity.class);
        // Request code 20 brings the result back to onActivityResult, which hides the invite
        // button once the code has been used.
        intent.putExtra("from_tab", true);
        startActivityForResult(intent, 20);
    }

    /**
     * 如果当前页面是优惠界面，则刷新
     */
    private void refreshPhoneFee() {
        // Index 4 must map to GainPhoneFeeActivity in TabActivityClasses, or the cast below
        // throws.
        if (currentTab == 4) {
            String classKey = TabActivityClasses.tabActivities[currentTab]
                    .getSimpleName();
            Activity activity = getLocalActivityManager().getActivity(classKey);
            if (activity != null) {
                GainPhoneFeeActivity feeActivity = (GainPhoneFeeActivity) activity;
                feeActivity.refreshHeader();
            }
        }
    }

    /**
     * 如果当前页面是通讯录，则刷新
     */
    private void refreshContacts() {
        if (currentTab == 2) {
            // Looks the page up by ContactActivity's own class name rather than through the tab
            // table.
            String className = ContactActivity.class.getSimpleName();
            Activity activity = getLocalActivityManager().getActivity(className);
            if (activity != null) {
                ContactActivity contactActivity = (ContactActivity) activity;
                contactActivity.updateMyNumber();
            }
        }
    }

    /**
     * 刷新拨号界面
     */
    private void refreshDialpad() {
        // Runs on every resume and does nothing until the dialpad page has been started.
        String numberClassName = DialpadActivity.class.getSimpleName();

        Activity activity = getLocalActivityManager().getActivity(
                numberClassName);
        if (activity != null) {
            DialpadActivity numberActivity = (DialpadActivity) activity;
            numberActivity.checkClipboard();
        }
    }

    /**
     * 清除未接来电提示
     */
    private void clearMissedCalls() {
        Prefs.setNewMissedCallCount(0);
        missedCallBadge.setVisibility(View.GONE);
    }

    /**
     * 设置未接来电提示
     */
    private void updateMissedCallBadge() {
        // There are three cases. Zero or a negative count hides the badge, 1 to 99 shows the
        // number, and 100 or more shows "...", so 150 gives "...".
        int missCallCount = Prefs.getNewMissedCallCount();

        if (missCallCount <= 0) {
            missedCallBadge.setVisibility(View.GONE);
        } else if (missCallCount > 0 && missCallCount < 100) {
            missedCallBadge.setText(String.valueOf(missCallCount));
            missedCallBadge.setVisibility(View.VISIBLE);
        } else {
            missedCallBadge.setText("...");
            missedCallBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置新消息提示
     */
    private void updateNewMsgBadge() {
        // Same capping as the missed-call badge, using CallLogManager2's count: 0 hides it, 42
        // shows 42 and 120 shows "...".
        int msgCount = CallLogManager2.getInstance().getCount();

        if (msgCount <= 0) {
            newMsgBadge.setVisibility(View.GONE);
        } else if (msgCount > 0 && msgCount < 100) {
            newMsgBadge.setText(String.valueOf(msgCount));
            newMsgBadge.setVisibility(View.VISIBLE);
        } else {
            newMsgBadge.setText("...");
            newMsgBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tabSelected触发的方法
     *
     * @param itemId
     */
    @Override
    public void onTabSelected(int itemId) {
        switchTab(itemId);
    }

    @Override
    public void onCoreEvent(Object object, int eventID, Object data) {
        // Hands the source, id and data to a TabActivityCallRunnable run on the UI thread, since
        // views may only be changed there.
        this.runOnUiThread(new TabActivityCallRunnable(this, object, eventID, data));
    }

    /**
     * 设置底部菜单是否显示
     *
     * @param showMenu
     */
    public void setBottomMenuVisible(boolean showMenu) {
        // The bottom menu and the navigation bar alternate, so one is VISIBLE exactly when the
        // other is GONE.
        if (showMenu) {
            bottomMenu.setVisibility(View.VISIBLE);
            navigationBarLayout.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.GONE);
            navigationBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 我的任务提示
     */
    public void setNewTaskBadge(int taskCount) {
        // Ignored without credentials, leaving the badge as it was; unlike the other badges, the
        // count is not capped at 99.
        if (Prefs.hasCredentials()) {
            if (taskCount <= 0) {
                newTaskBadge.setVisibility(View.GONE);
            } else {
                newTaskBadge.setVisibility(View.VISIBLE);
                newTaskBadge.setText(String.valueOf(taskCount));
            }
        }
    }

    /**
     * Public dispatcher keyed by event id; unknown ids are ignored. 141 expects a String phone
     * number and 811 a TaskBoard, and the casts throw if other types are passed.
     */
    public void handleEvent(Object source, int eventID, Object data) {
        switch (eventID) {
            case 110:
                app.kickedOut();
                break;
            case 141: {
                if (data != null) {
                    String phoneNumber = (String) data;
                    Contact contact = ContactManager.getInstance().findAnyContact(
                            phoneNumber);
                    CallActivity.startCall(contact, phoneNumber);
                }
                break;
            }
            case 223: {
                friendsBadge.setVisibility( Prefs.hasNewXmppContact()? View.VISIBLE : View.GONE);
                break;
            }
            case 238: {
                updateMissedCallBadge();
                break;
            }
            case 247: {
                updateNewMsgBadge();
                break;
            }
            case 811: {
                if (data != null) {
                    TaskBoard taskBoard = (TaskBoard) data;
                    TabActivity.this
                            .setNewTaskBadge(taskBoard.getIncompleteCount());
                }

                break;
            }
            default:
                break;
        }
    }

    public void setNavigationBarVisible(boolean visible) {
        // The null check allows calls before initNavigation has assigned the layout.
        if (navigationBarLayout != null) {
            navigationBarLayout.setVisibility(visible ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            Logger.logInfo("TabActivity",
                    "onActivityResult Observer the contact had changed");
            {
                // For request 1, a null result only clears ContactManager.isInserting, and a
                // non-null result that is not RESULT_OK does nothing.
                if (data == null) {
                    ContactManager.isInserting = false;
                } else if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    ArrayList<Contact> contacts = (ArrayList<Contact>) ContactManager
                            .getInstance().loadContactByUri(TabActivity.this, contactData);
                    // Each contact loaded from the returned URI is dispatched as event 218, and
                    // null entries are skipped.
                    for (Contact contact : contacts) {
                        if (contact != null) {
                            eventCenter.dispatchEvent(218, contact);
                        }
                    }

                }
            }

        } else if (requestCode == 20) {
            // Read back after InputInviteCodeActivity returns, whatever its result code.
            boolean state = Prefs.getBooleanPref(
                    "is_use_invitecode", false);
            inviteButton.setVisibility(state ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logInfo("TabActivity", "TabActivity.onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels - 50;

        titleHeight = getResources().getDimensionPixelSize(R.dimen.activity_title_height);
        tabBarHeight = getResources().getDimensionPixelSize(R.dimen.tabbar_height);

        // Must run before moveInviteButton, which reads inviteButton as assigned there.
        initNavigation();

        // Centers the button in the space between the title and the tab bar. With a 1920 px
        // display, a 144 title, a 168 tab bar and a 96 button, y = 144 + (1920-144-168-96)/2 =
        // 900.
        moveInviteButton(titleHeight
                + (mDisplayMetrics.heightPixels - titleHeight - tabBarHeight - inviteButton
                .getHeight()) / 2);

        app = UApplication.getInstance();

        // eventCenter is first set here; checkSipLoginNotify and onActivityResult use it, so they
        // rely on onCreate having run.
        eventCenter = UCore.getInstance();
        eventCenter.addListener(this);

        wasInBackground = false;

        Logger.writeFileLog("TabActivity.onCreate");

        Intent intent = getIntent();

        // When credentials exist, event 116 is dispatched now and sip_login_notify is dropped, so
        // the following onResume does not dispatch it again.
        if (Prefs.hasCredentials()) {
            Logger.writeFileLog("TabActivity post U_SIP_LOGIN");
            eventCenter.dispatchEvent(116, null);
            if (intent != null) {
                intent.removeExtra("sip_login_notify");
            }
        }

        updateContacts();

        checkInviteCode();
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo("TabActivity", "on onDestroy");
        eventCenter.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in order. Non-empty dialpad digits are cleared first, then an open
            // bottom menu gets onFirstClick, otherwise the task is sent to the back. Every back
            // press is consumed.
            if (currentTab == 0) {
                // if we are on the number pad then if there are digits on the
                // top part of the screen they should be deleted if back button
                // is pressed

                String activityClassName = TabActivityClasses.tabActivities[0]
                        .getSimpleName();
                Activity tabActivity = getLocalActivityManager().getActivity(
                        activityClassName);

                // can only get number pad number if it exists on tab list
                if (tabActivity != null) {
                    // Tab 0 is cast to DialpadActivity, so index 0 must hold that class.
                    DialpadActivity activity = (DialpadActivity) tabActivity;
                    if (activity.isNumberEmpty() == false) {
                        activity.clearNumber();
                        return true;
                    }
                }
            }
            if (bottomMenu.getVisibility() == View.VISIBLE) {
                menuListener.onFirstClick();
                handled = true;
            } else {
                // make application run in background
                app.sendTaskToBack(this);
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.writeFileLog("TabActivity on onNewIntent");
        Logger.logInfo("TabActivity", "on onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the new extras; without it, getIntent would
        // keep returning the intent the activity was created with.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        Logger.writeFileLog("TabActivity on onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        Logger.logInfo("TabActivity", "on onRestart");
        Logger.writeFileLog("TabActivity on onRestart");
        // Runs the onCallEnd hook only when onStop saw the app in the foreground and the app now
        // reports it is not. The flag is cleared so this happens once per stop.
        if (wasInBackground && !app.isAppInForeground()) {
            wasInBackground = false;
            app.onCallEnd();
            Logger.writeFileLog("TabActivity on onEnterForeground");
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        checkSipLoginNotify();
        Logger.logInfo("TabActivity", "on onResume");
        Logger.writeFileLog("TabActivity on onResume");
        refreshDialpad();

        syncIfStale();

        switch (currentTab) {
            case 4: {
                refreshPhoneFee();
                break;
            }
            default:
                break;
        }

        //取消未读点击后发出的通知
        CommonUtil.cancelUnreadNotification();

        // Notification extras are removed as they are read, so a later resume with the same intent
        // does not click again. msg_notify opens the chat list item and more_notify the setting
        // item, by simulating bar clicks.
        if (getIntent() != null) {
            boolean msgNotify = getIntent().getBooleanExtra("msg_notify", false);
            getIntent().removeExtra("msg_notify");
            if (msgNotify) {
                View view2 = navigationBar.getView().findViewById(R.id.iv_navigationbar_chatlist);
                navigationBar.onClick(view2);
            }
            if (getIntent().getBooleanExtra("more_notify", false)) {
                getIntent().removeExtra("more_notify");
                View view3 = navigationBar.getView().findViewById(R.id.iv_navigationbar_setting);
                navigationBar.onClick(view3);
            }
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.logInfo("TabActivity", "on start");
        Logger.writeFileLog("TabActivity on start");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logInfo("TabActivity", "on onStop");
        Logger.writeFileLog("TabActivity on onStop");
        // Records the foreground state at stop time; refreshCallState runs only when it was true.
        wasInBackground = app.isAppInForeground();
        if (wasInBackground) {
            app.refreshCallState();
            Logger.writeFileLog("TabActivity on onEnterBackground");
        }
        super.onStop();

    }
}
