/*
 * Shows the call log as two ViewPager pages, one for all calls and one for missed calls. Each page
 * starts as a loading view until UCore delivers a record list through onUiMessage, at which point
 * it is swapped for its list page. The middle title texts switch tabs through selectTab, which
 * also leaves edit mode. Edit mode makes the current adapter selectable, shows a check-all bar and
 * turns on the parent TabActivity's bottom menu. That menu's two buttons arrive as onFirstClick,
 * which leaves edit mode, and onSecondClick, which confirms deletion.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.CallLogManager;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.CallLogAdapter2;
import com.lanvemex.ui.adapter.SingleChoiceAdapter;
import com.lanvemex.ui.adapter.ViewPagerAdapter;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class CallLogActivity extends BaseActivity implements View.OnClickListener, BottomMenuListener {
    private ViewPager viewPager;

    private ViewPagerAdapter pagerAdapter;
    /**
     * List handed to ViewPagerAdapter: index 0 is the all-calls page and index 1 the missed-calls
     * page, and both start as loading views.
     */
    private List pageViews;

    private View allCallsPage;
    private View missedCallsPage;

    private View loadingViewAll;
    private View loadingViewMissed;


    private View checkAllView;
    private CheckBox checkAllBox;

    /* edit button */
    private TextView editButton;

    /**
     * 0 means the all-calls tab and 1 the missed-calls tab. It starts at 0, matching the page
     * shown first, and decides which adapter edit mode, check-all and the no-data view act on.
     */
    int currentTab = 0;
    CallLogAdapter2 allCallsAdapter;
    CallLogAdapter2 missedCallsAdapter;

    private ListView allCallsList;
    private ListView missedCallsList;

    private View allNoDataView;
    private View missedNoDataView;
    private TextView missedNoDataText;
    private TextView allNoDataText;
    private ImageView missedNoDataIcon;
    private ImageView missedNoDataTips;
    private ImageView allNoDataIcon;
    private ImageView allNoDataTips;

    private TabActivity tabActivity;

    UCore manager;
    /**
     * Latest lists delivered by UCore; onUiMessage replaces them wholesale rather than merging.
     */
    List allCallRecords = new ArrayList<CallLog2>(8);
    List missedCallRecords = new ArrayList<CallLog2>(8);

    /* clicked CallRecord */
    CallLog2 selectedRecord;
    private CallLogManager callLogManager;
    private ContactManager dataHelper;

    /**
     * show tips of call log
     */
    private void showCallLogTips() {
        // Opens TipsActivity with show type 2 only while the show_calllog_tips preference is true,
        // which is also the value used when it is unset.
        if (Prefs.getBooleanPref("show_calllog_tips", true)) {
            final Intent intent = new Intent(this, TipsActivity.class);
            intent.putExtra("key_show_type", 2);
            startActivity(intent);
        }
    }

    /**
     * Page changes are reported to CallLogPageChangeListener, which is given this activity.
     */
    private OnPageChangeListener pageChangeListener = new CallLogPageChangeListener(this);

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_calllog;
    }

    @Override
    protected void initData() {
        // Hides the normal title and right button. The middle title pair acts as the tab switcher,
        // and tv_title_right serves as the edit button.
        titleText.setVisibility(View.GONE);
        rightButton.setVisibility(View.INVISIBLE);

        findViewById(R.id.rl_mid_title).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_title_right).setVisibility(View.INVISIBLE);

        checkAllView = findViewById(R.id.include_checkall);
        checkAllBox = (CheckBox) checkAllView.findViewById(R.id.cb_checkall);

        editButton = (TextView) findViewById(R.id.tv_title_right);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(R.string.call_edit);

        // The initial selected state is set here directly because selectTab(0) below does nothing
        // while currentTab is already 0.
        midTitleLeftText.setText(R.string.all_call_log);
        midTitleRightText.setText(R.string.no_answer_calllog);
        midTitleLeftText.setSelected(true);
        midTitleRightText.setSelected(false);
        midTitleLeftText.setOnClickListener(this);
        midTitleRightText.setOnClickListener(this);

        editButton.setOnClickListener(this);
        checkAllView.setOnClickListener(this);

        allCallsPage = View.inflate(this, R.layout.layout_calllog_list, null);
        missedCallsPage = View.inflate(this, R.layout.layout_calllog_list, null);

        allNoDataView = allCallsPage.findViewById(R.id.include_no_data);
        allNoDataIcon = (ImageView) allNoDataView.findViewById(R.id.iv_no_data);
        allNoDataText = (TextView) allNoDataView.findViewById(R.id.tv_no_data);
        allNoDataTips = (ImageView) allNoDataView.findViewById(R.id.iv_no_data_tips);

        missedNoDataView = missedCallsPage.findViewById(R.id.include_no_data);
        missedNoDataIcon = (ImageView) missedNoDataView.findViewById(R.id.iv_no_data);
        missedNoDataText = (TextView) missedNoDataView.findViewById(R.id.tv_no_data);
        missedNoDataTips = (ImageView) missedNoDataView.findViewById(R.id.iv_no_data_tips);

        allCallsList = (ListView) allCallsPage.findViewById(R.id.lv_calllog);
        // Both adapters share checkAllBox and the same long-click listener; the last constructor
        // argument tells them apart, 0 for all calls and 1 for missed.
        allCallsAdapter = new CallLogAdapter2(this, checkAllBox, 0);
        allCallsList.setAdapter(allCallsAdapter);
        allCallsAdapter.setLongClickListener(longClickListener);

        missedCallsList = (ListView) missedCallsPage.findViewById(R.id.lv_calllog);
        missedCallsAdapter = new CallLogAdapter2(this, checkAllBox, 1);
        missedCallsList.setAdapter(missedCallsAdapter);
        missedCallsAdapter.setLongClickListener(longClickListener);

        viewPager = (ViewPager) findViewById(R.id.viewpager_calllog);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Loading views fill both pages until the first non-null list for each arrives in
        // onUiMessage.
        loadingViewAll = View.inflate(this, R.layout.layout_loading, null);
        loadingViewMissed = View.inflate(this, R.layout.layout_loading, null);
        pageViews = new ArrayList<View>();
        pageViews.add(0, loadingViewAll);
        pageViews.add(1, loadingViewMissed);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setViewPager(viewPager);

        viewPager.setCurrentItem(0, true);
        // A no-op here because currentTab is already 0. It therefore neither touches tabActivity,
        // which is only assigned on the next line, nor calls updateNoDataTips.
        selectTab(0);

        // The parent must be a TabActivity, because both edit-mode setters call its
        // setBottomMenuVisible.
        tabActivity = (TabActivity) getParent();
    }

    /**
     * UI action handler
     */
    @Override
    public void onUiMessage(Object sender, int mid, final Object wparam) {
        switch (mid) {
            case 236: // all calllog items
                // A non-null payload is the full all-calls list. On first delivery the loading
                // page is swapped for the list page, then the records are replaced and the no-data
                // view is re-evaluated. A null payload only redraws the items already shown.
                if (wparam != null) {
                    if (!pageViews.contains(allCallsPage))
                        pagerAdapter.replacePage(0, allCallsPage);
                    allCallRecords = (ArrayList<CallLog2>) wparam;
                    updateAllCalls(true);
                } else {
                    updateAllCalls(false);
                }
                break;

            case 237:// missed calllog
                // items
                if (wparam != null) {
                    // Same handling for the missed-calls page at index 1.
                    if (!pageViews.contains(missedCallsPage))
                        pagerAdapter.replacePage(1, missedCallsPage);
                    missedCallRecords = (ArrayList<CallLog2>) wparam;
                    updateMissedCalls(true);
                } else {
                    updateMissedCalls(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * With true, pushes allCallRecords into the adapter and re-checks the empty view. With false,
     * it only asks the list to redraw with the items it already holds.
     */
    public void updateAllCalls(boolean refreshUi) {
        if (refreshUi) {
            allCallsAdapter.setItems(allCallRecords);
            updateNoDataTips();
        } else
            allCallsAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        UCore.getInstance().addListener(this);
    }

    /**
     * Missed-calls counterpart of updateAllCalls, using missedCallRecords.
     */
    public void updateMissedCalls(boolean refreshUi) {
        if (refreshUi) {
            missedCallsAdapter.setItems(missedCallRecords);
            updateNoDataTips();
        } else
            missedCallsAdapter.notifyDataSetChanged();
    }

    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    /**
     * Row views in both adapters report clicks to onClick, which is how img_call_phone taps reach
     * it. The adapters must already exist, so this can only run after initData.
     */
    public void bindItemClickListeners() {
        allCallsAdapter.setItemClickListener(this);
        missedCallsAdapter.setItemClickListener(this);
    }

    /**
     * switch between the all calls and missed calls tabs
     */
    void selectTab(int idx) {
        // Acts only on an actual change of tab. Whichever tab is chosen, both edit modes are
        // switched off so no selection carries across, and the no-data state is then recomputed
        // for the new tab.
        if (idx != currentTab) {
            currentTab = idx;
            if (idx == 0) {
                viewPager.setCurrentItem(0, true);
                midTitleLeftText.setSelected(true);
                midTitleRightText.setSelected(false);

                setAllCallsEditMode(false);
                setMissedCallsEditMode(false);
            } else if (idx == 1) {
                viewPager.setCurrentItem(1, true);
                midTitleLeftText.setSelected(false);
                midTitleRightText.setSelected(true);

                setAllCallsEditMode(false);
                setMissedCallsEditMode(false);
            }
            updateNoDataTips();
        }
    }

    /**
     * Turning on hides the edit button, shows check-all and the parent's bottom menu. Turning off
     * restores the edit button, hides both and clears every selection. The adapter is redrawn
     * either way so row checkboxes appear or vanish.
     */
    void setAllCallsEditMode(boolean enable) {
        if (enable) {
            editButton.setVisibility(View.GONE);
            checkAllView.setVisibility(View.VISIBLE);

            allCallsAdapter.setSelectMode(true);
            tabActivity.setBottomMenuVisible(true);
        } else {
            editButton.setVisibility(View.VISIBLE);
            checkAllView.setVisibility(View.GONE);

            allCallsAdapter.setSelectMode(false);
            tabActivity.setBottomMenuVisible(false);
            allCallsAdapter.selectAll(false);
        }
        allCallsAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as setAllCallsEditMode for the missed-calls adapter. Both methods share
     * editButton, checkAllView and the bottom menu.
     */
    final void setMissedCallsEditMode(boolean enable) {
        if (enable) {
            editButton.setVisibility(View.GONE);
            checkAllView.setVisibility(View.VISIBLE);

            missedCallsAdapter.setSelectMode(true);
            tabActivity.setBottomMenuVisible(true);
        } else {
            editButton.setVisibility(View.VISIBLE);
            checkAllView.setVisibility(View.GONE);

            missedCallsAdapter.setSelectMode(false);
            tabActivity.setBottomMenuVisible(false);
            missedCallsAdapter.selectAll(false);
        }
        missedCallsAdapter.notifyDataSetChanged();
    }

    /**
     * deal with nodata tips
     */
    public void updateNoDataTips() {
        // Handles only the visible tab; the other tab is re-evaluated when selectTab switches to
        // it.
        if (currentTab == 0) {
            if (allCallsAdapter.getCount() == 0) {
                // INVISIBLE rather than GONE keeps the button's space in the title bar while there
                // is nothing to edit.
                editButton.setVisibility(View.INVISIBLE);

                allNoDataView.setVisibility(View.VISIBLE);
                allNoDataIcon.setVisibility(View.GONE);
                allNoDataText.setVisibility(View.GONE);
                allNoDataTips.setVisibility(View.VISIBLE);

                // An empty all-calls page shows the unregistered ads image when there are no
                // stored credentials and ads are enabled, and the all-calls tips image otherwise.
                if (!Prefs.hasCredentials() && AppInfo.isShowAds()) {
                    allNoDataTips.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_unregister_ads));
                } else {
                    allNoDataTips.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_allcalls_tips));
                }
            } else {
                // The edit button comes back only outside select mode, because edit mode replaces
                // it with the check-all bar.
                if (!allCallsAdapter.isSelectMode())
                    editButton.setVisibility(View.VISIBLE);

                allNoDataView.setVisibility(View.GONE);
            }
        } else {
            if (missedCallsAdapter.getCount() == 0) {
                editButton.setVisibility(View.INVISIBLE);

                missedNoDataView.setVisibility(View.VISIBLE);
                missedNoDataIcon.setVisibility(View.GONE);
                missedNoDataText.setVisibility(View.GONE);
                missedNoDataTips.setVisibility(View.VISIBLE);
                missedNoDataTips.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_missed_calls_tips));
            } else {
                missedNoDataView.setVisibility(View.GONE);
                if (!missedCallsAdapter.isSelectMode())
                    editButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * leave edit mode
     */
    @Override
    public void onFirstClick() {
        // The bottom menu's first button leaves edit mode on the current tab, which also clears
        // that tab's selection.
        if (currentTab == 0) {
            setAllCallsEditMode(false);
        } else {
            setMissedCallsEditMode(false);
        }
    }

    /**
     * confirm removing the selected records
     */
    @Override
    public void onSecondClick() {
        // Shows a toast and stops when nothing is selected on the current tab. Otherwise it asks
        // for confirmation, and CallLogBatchDeleteListener handles the deletion.
        if (currentTab == 0) {
            if (allCallsAdapter.getSelectedItems().size() == 0) {
                CommonUtil.showToastRes(R.string.chat_plz_select_dele_calllog);
                return;
            }
        } else {
            if (missedCallsAdapter.getSelectedItems().size() == 0) {
                CommonUtil.showToastRes(R.string.chat_plz_select_dele_calllog);
                return;
            }
        }
        CustomDialog.showAlertDialog(CallLogActivity.this, getString(R.string.dialog_btn_alert), getString(R.string.dialog_calllog_delete), getString(R.string.dialog_btn_sure), new CallLogBatchDeleteListener(this), getString(R.string.dialog_btn_cancel), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_checkall:
                // The bar receives the click rather than the box, so the box is toggled here by
                // hand and its new state is applied to every row of the current tab's adapter.
                if (checkAllBox.isChecked())
                    checkAllBox.setChecked(false);
                else
                    checkAllBox.setChecked(true);

                if (currentTab == 0) {
                    allCallsAdapter.selectAll(checkAllBox.isChecked());
                } else {
                    missedCallsAdapter.selectAll(checkAllBox.isChecked());
                }
                break;
            case R.id.tv_title_right:
                // Edit mode requires CommonUtil.checkLogin to pass; when it fails, nothing changes
                // here.
                if (CommonUtil.checkLogin(this)) {
                    if (currentTab == 0) {
                        setAllCallsEditMode(true);
                    } else {
                        setMissedCallsEditMode(true);
                    }
                }
                break;
            case R.id.tv_mid_title_right:
                selectTab(1);
                break;
            case R.id.tv_mid_title_left:
                selectTab(0);
                break;
            /* click record icon event */
            case R.id.img_call_phone:
                if (CommonUtil.checkLogin(this)) {
                    if (v != null) {
                        // The tapped icon carries its CallLog2 as the view tag; a missing tag is
                        // ignored.
                        CallLog2 record = (CallLog2) v.getTag();
                        if (record != null) {
                            callNumber(record.getNumber(), record.getContact());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    View.OnLongClickListener longClickListener = new CallLogLongClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new CallLogItemClickListener(this);

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CallLogCheckedListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        // bindItemClickListeners uses the adapters created in initData, so they must exist once
        // super.onCreate returns.
        super.onCreate(bundle);
        Log.d("CallLogActivity", "onCreate");

        callLogManager = CallLogManager.getInstance();
        dataHelper = ContactManager.getInstance();
        manager = UCore.getInstance();

        bindItemClickListeners();

        // Tips appear only for users without stored credentials, and only when
        // AppInfo.isShowTransfer is true.
        if (!Prefs.hasCredentials() && AppInfo.isShowTransfer()) {
            showCallLogTips();
        }
    }

    /* dial the number and show error msg */
    void callNumber(String number, Contact contact) {
        // Three outcomes. An empty number shows the null-number message. A number that is not a
        // mobile number and starts with neither 95013 nor 0 shows the dialling rule. Anything
        // else, for example 01012345678 through the 0 prefix, goes to CallActivity.tryStartCall
        // with the contact.
        if (TextUtils.isEmpty(number)) {
            CustomDialog.showMessage(this, getString(R.string.call_fail_title), getString(R.string.alert_null_number));
        } else if (!CommonUtil.isMobileNumber(number) && !number.startsWith("95013") && !number.startsWith("0")) {
            CustomDialog.showMessage(this, getString(R.string.call_fail_title), getString(R.string.show_dial_rule));
        } else {
            CallActivity.tryStartCall(CallLogActivity.this, contact, number);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The pressed row comes from AdapterContextMenuInfo, and its record is the tag of that
        // row's phone text view.
        View targetView = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        if (targetView != null) {
            TextView phoneTextView = (TextView) (((AdapterView.AdapterContextMenuInfo) menuInfo).targetView).findViewById(R.id.tv_calllogs_phone);
            selectedRecord = (CallLog2) phoneTextView.getTag();
            if (selectedRecord != null) {
                // Options are shown as a list dialog rather than as entries in menu. Ids 8 and 10
                // are always added and 14 only when the record's contact is a callee. The choice
                // goes to itemClickListener, and the record stays in selectedRecord.
                SingleChoiceAdapter singleSelectAdapter = new SingleChoiceAdapter(this);
                Contact contact = selectedRecord.getContact();

                singleSelectAdapter.setItemTextById(8, R.string.lately_call_logs);

                if (contact != null && contact.isCallee()) {
                    singleSelectAdapter.setItemTextById(14, R.string.btn_call_send_message);
                }
                singleSelectAdapter.setItemTextById(10, R.string.delete);

                CustomDialog.showListDialog(this, null, singleSelectAdapter, itemClickListener, null, null, null, null, true);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first leaves select mode on both tabs and is consumed; only outside select mode
        // does it reach the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (allCallsAdapter.isSelectMode() || missedCallsAdapter.isSelectMode()) {
                setAllCallsEditMode(false);
                setMissedCallsEditMode(false);
                ret = true;
            }
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
