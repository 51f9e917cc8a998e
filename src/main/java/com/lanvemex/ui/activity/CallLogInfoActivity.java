/*
 * Shows the details of one call-log entry: the caller's name and avatar, a list of call records,
 * and a footer of action rows (view contact, send free SMS, add contact, invite by SMS, add
 * friend, blacklist). launch packs the entry into an Intent, and onCreate reads it back. If no
 * contact came with it, onCreate looks one up by number, then calls refreshFromContact. That
 * method derives primaryNumber and secondaryNumber, posts a delayed loader and chooses which
 * footer rows are visible. UCore events later re-resolve the contact (204) or append a newly
 * matching record (233). The blacklist row opens a dialog whose buttons reflect whether
 * ShareRecordManager already holds each number.
 */
package com.lanvemex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.ShareType;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.CallLogAdapter;

import java.util.ArrayList;

/**
 * 通话记录详情页面
 */
public class CallLogInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameTextView;
    private TextView photoTextView;
    ListView callLogListView;
    private RelativeLayout sendSmsLayout;
    private RelativeLayout addContactLayout;
    private RelativeLayout inviteSmsLayout;
    private RelativeLayout addXmppFriendsLayout;
    private RelativeLayout addBlacklistLayout;
    private RelativeLayout lookContactLayout;
    RelativeLayout phoneNumberLayout;
    private TextView inviteSmsText;
    private TextView addContactText;
    private TextView addXmppText;
    private TextView addBlacklistText;
    private TextView sendFreeSmsText;
    private View inviteSmsDivider;
    private View sendSmsDivider;
    private View addXmppDivider;
    private View addBlacklistDivider;
    private View contactDivider;
    private View lookContactDivider;
    private View dialogView;
    TextView moreTextView;
    TextView dialogNumberOneText;
    TextView dialogNumberTwoText;

    Button interceptOneButton;
    Button interceptTwoButton;
    View moreLine;

    /**
     * Null means the caller is a stranger; every branch in updateActionRows,
     * refreshInterceptButtons and onClick tests this first.
     */
    Contact contact;
    /**
     * Set from contact.getNumber() in refreshFromContact; used for the send-SMS row, the first
     * intercept button and the 95013790000 check.
     */
    private String primaryNumber;
    /**
     * Only assigned when the contact has a valid number, so it can stay null or keep a value from
     * an earlier contact.
     */
    private String secondaryNumber;

    CallLogAdapter callLogAdapter;

    ArrayList allCallLogs;

    /**
     * The number passed in by launch; used whenever contact is null and for the add-contact and
     * add-friend actions.
     */
    String callNumber;
    String irregularNumber;
    /**
     * 0 lets onUiMessage add every matching record, and 1 adds only missed calls. Any other value
     * adds none, since it defaults to 0 only when the extra is absent.
     */
    private int callType;

    /**
     * Reloaded in onCreate before any dialog queries containsItem, so button states reflect
     * current stored data.
     */
    ShareRecordManager interceptManager;

    private UCore eventCenter;
    private ContactManager contactManager;
    private View footerView;

    /**
     * Returns without starting anything when callLog is null. The extra keys must match those read
     * in onCreate, and "irreg_number" is put only when a cached name exists, so onCreate otherwise
     * reads null.
     */
    public static void launch(Context context, CallLog2 callLog, int callType) {
        if (callLog == null) {
            return;
        }

        Intent callLogInfoIntent = new Intent(context, CallLogInfoActivity.class);
        callLogInfoIntent.putExtra("number", callLog.getNumber());
        if (callLog.hasCachedName()) {
            callLogInfoIntent.putExtra("irreg_number", callLog.getCachedName());
        }
        callLogInfoIntent.putExtra("contact", callLog.getContact());
        callLogInfoIntent.putExtra("type", callType);
        context.startActivity(callLogInfoIntent);
    }

    /**
     * Fills the blacklist dialog. It chooses which number(s) to show, and for each shown number
     * sets the button to the cancel or intercept look. It also tags the button with the same
     * true/false state. Branches are tried in order: stranger, expanded contact, contact with a
     * number, contact with only a valid number. If none applies, the dialog views keep their
     * layout defaults.
     */
    final void refreshInterceptButtons(TextView dialogNumberOneText, TextView dialogNumberTwoText, Button interceptOneButton,
            Button interceptTwoButton, RelativeLayout phoneNumberLayout) {
        // A stranger has only callNumber, so the second-number row is hidden and only the first
        // button is set.
        if (null == contact) {
            String number = callNumber;
            dialogNumberOneText.setText(number);
            phoneNumberLayout.setVisibility(View.GONE);

            if (interceptManager.containsItem(number)) {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                interceptOneButton.setText(R.string.activity_cancel_intercept);
                interceptOneButton.setTag(Boolean.valueOf(true));
            } else {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                interceptOneButton.setText(R.string.activity_intercept);
                interceptOneButton.setTag(Boolean.valueOf(false));
            }
        } else if (contact.isExpanded()) {
            dialogNumberOneText.setText(primaryNumber);
            dialogNumberTwoText.setText(secondaryNumber);

            if (interceptManager.containsItem(primaryNumber)) {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                interceptOneButton.setText(R.string.activity_cancel_intercept);
                interceptOneButton.setTag(Boolean.valueOf(true));
            } else {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                interceptOneButton.setText(R.string.activity_intercept);
                interceptOneButton.setTag(Boolean.valueOf(false));
            }

            if (interceptManager.containsItem(secondaryNumber)) {
                interceptTwoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                interceptTwoButton.setText(R.string.activity_cancel_intercept);
                interceptTwoButton.setTag(Boolean.valueOf(true));
            } else {
                interceptTwoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                interceptTwoButton.setText(R.string.activity_intercept);
                interceptTwoButton.setTag(Boolean.valueOf(false));
            }
        } else if (contact.hasNumber()) {
            dialogNumberOneText.setText(primaryNumber);
            phoneNumberLayout.setVisibility(View.GONE);

            if (interceptManager.containsItem(primaryNumber)) {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                interceptOneButton.setText(R.string.activity_cancel_intercept);
                interceptOneButton.setTag(Boolean.valueOf(true));
            } else {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                interceptOneButton.setText(R.string.activity_intercept);
                interceptOneButton.setTag(Boolean.valueOf(false));
            }
        } else if (contact.hasValidNumber()) {
            dialogNumberOneText.setText(secondaryNumber);
            phoneNumberLayout.setVisibility(View.GONE);

            if (interceptManager.containsItem(secondaryNumber)) {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                interceptOneButton.setText(R.string.activity_cancel_intercept);
                interceptOneButton.setTag(Boolean.valueOf(true));
            } else {
                interceptOneButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                interceptOneButton.setText(R.string.activity_intercept);
                interceptOneButton.setTag(Boolean.valueOf(false));
            }
        }
    }

    /**
     * 根据联系人更新号码并刷新界面
     */
    private void refreshFromContact() {
        // With a null contact neither number changes, and the layout falls back to callNumber.
        if (contact != null) {
            primaryNumber = contact.getNumber();
            if (contact.hasValidNumber()) {
                secondaryNumber = contact.getRawNumber();
            }
        }

        // The loader runs 50 ms later on the activity's handler, so updateActionRows below
        // finishes first. Each call queues a separate loader.
        refreshDelayed();

        updateActionRows();
    }

    /**
     * 处理进入详情的相关UI布局
     */
    private void updateActionRows() {
        // Each call starts with the blacklist row visible; only the 95013790000 checks below hide
        // it again, so repeated calls don't leave it stuck hidden.
        addBlacklistLayout.setVisibility(View.VISIBLE);
        addBlacklistDivider.setVisibility(View.VISIBLE);

        if (contact == null) {
            // 陌生人号码
            String parsedNumber = callNumber;
            // An empty number also takes this branch. Example: a stranger at 95013790000 starts
            // with the prefix, so it gets the add-friend row, invite and add-contact are hidden,
            // and the blacklist row is hidden too.
            if (TextUtils.isEmpty(parsedNumber) || !parsedNumber.startsWith("95013")) {
                // The invite row depends only on CommonUtil.isMobileNumber; the add-contact row
                // below is shown for any stranger outside the prefix.
                if (CommonUtil.isMobileNumber(parsedNumber)) {
                    inviteSmsLayout.setVisibility(View.VISIBLE);
                    inviteSmsDivider.setVisibility(View.VISIBLE);
                    inviteSmsText.setText(R.string.callrecord_send_invite_sms);
                } else {
                    inviteSmsLayout.setVisibility(View.GONE);
                    inviteSmsDivider.setVisibility(View.GONE);
                }
                addContactLayout.setVisibility(View.VISIBLE);
                contactDivider.setVisibility(View.VISIBLE);
                addContactText.setText(R.string.callrecord_add_contact);
            } else {
                addXmppFriendsLayout.setVisibility(View.VISIBLE);
                addXmppDivider.setVisibility(View.VISIBLE);
                addXmppText.setText(R.string.callrecord_add_xmpp);

                inviteSmsLayout.setVisibility(View.GONE);
                inviteSmsDivider.setVisibility(View.GONE);
                addContactLayout.setVisibility(View.GONE);
                contactDivider.setVisibility(View.GONE);
                if ("95013790000".equals(parsedNumber)) {
                    addBlacklistLayout.setVisibility(View.GONE);
                    addBlacklistDivider.setVisibility(View.GONE);
                }
            }
            // Viewing the contact or sending a free SMS needs a contact, so both are hidden for
            // strangers whatever the number.
            lookContactLayout.setVisibility(View.GONE);
            lookContactDivider.setVisibility(View.GONE);
            sendSmsLayout.setVisibility(View.GONE);
            sendSmsDivider.setVisibility(View.GONE);
        } else {
            // 联系人存在
            if ("95013790000".equals(primaryNumber)) {
                addBlacklistLayout.setVisibility(View.GONE);
                addBlacklistDivider.setVisibility(View.GONE);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) sendSmsDivider.getLayoutParams();
                if (param != null) {
                    param.setMargins(0, 0, 0, 0);
                    sendSmsDivider.setLayoutParams(param);
                }
            }
            // hasNumber is tested before hasValidNumber, so a contact with both gets the send-SMS
            // layout, and the invite and add-friend rows are hidden.
            if (contact.hasNumber()) {
                sendSmsLayout.setVisibility(View.VISIBLE);
                sendSmsDivider.setVisibility(View.VISIBLE);
                sendFreeSmsText.setText(R.string.send_free_sms);

                lookContactLayout.setVisibility(View.VISIBLE);
                lookContactDivider.setVisibility(View.VISIBLE);

                addContactLayout.setVisibility(View.GONE);
                contactDivider.setVisibility(View.GONE);

                inviteSmsLayout.setVisibility(View.GONE);
                inviteSmsDivider.setVisibility(View.GONE);
                addXmppFriendsLayout.setVisibility(View.GONE);
                addXmppDivider.setVisibility(View.GONE);
            } else if (contact.hasValidNumber()) {
                sendSmsLayout.setVisibility(View.GONE);
                // Same prefix and mobile-number rules as the stranger branch, but applied to
                // secondaryNumber; add-contact stays hidden because the contact already exists.
                String parsedNumber = secondaryNumber;

                if (TextUtils.isEmpty(parsedNumber) || !parsedNumber.startsWith("95013")) {
                    lookContactDivider.setVisibility(View.VISIBLE);
                    lookContactLayout.setVisibility(View.VISIBLE);

                    if (CommonUtil.isMobileNumber(parsedNumber)) {
                        inviteSmsLayout.setVisibility(View.VISIBLE);
                        inviteSmsDivider.setVisibility(View.VISIBLE);
                        inviteSmsText.setText(R.string.callrecord_send_invite_sms);
                    } else {
                        inviteSmsLayout.setVisibility(View.GONE);
                        inviteSmsDivider.setVisibility(View.GONE);
                    }
                    addContactLayout.setVisibility(View.GONE);
                    contactDivider.setVisibility(View.GONE);
                } else {
                    addXmppFriendsLayout.setVisibility(View.VISIBLE);
                    addXmppDivider.setVisibility(View.VISIBLE);
                    addXmppText.setText(R.string.callrecord_add_xmpp);

                    inviteSmsLayout.setVisibility(View.GONE);
                    inviteSmsDivider.setVisibility(View.GONE);
                    addContactLayout.setVisibility(View.GONE);
                    contactDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Routes the footer rows and the "more" text to onClick, and list items to
     * onItemClickListener. The look-contact row is bound in initData instead. These views must
     * already be found, so this runs only after initData.
     */
    private void bindClickListeners() {
        sendSmsLayout.setOnClickListener(this);
        addContactLayout.setOnClickListener(this);
        inviteSmsLayout.setOnClickListener(this);
        addXmppFriendsLayout.setOnClickListener(this);
        callLogListView.setOnItemClickListener(onItemClickListener);
        addBlacklistLayout.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }

    /**
     * Created as a field initializer with this activity, so it exists before bindClickListeners
     * attaches it.
     */
    AdapterView.OnItemClickListener onItemClickListener = new CallLogInfoItemClickListener(this);

    private void refreshDelayed() {
        getHandler().postDelayed(new CallLogInfoLoader(this), 50);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_callrecord;
    }

    /**
     * The footer is added before setAdapter, which ListView requires on API levels before 19.
     * Footer rows are found through footerView, while header views come from the activity layout.
     */
    @Override
    protected void initData() {
        callLogListView = (ListView) findViewById(R.id.lv_callllogrecords);
        footerView = View.inflate(this, R.layout.activity_callrecord_footer, null);
        callLogListView.addFooterView(footerView);
        callLogAdapter = new CallLogAdapter(this);
        callLogListView.setAdapter(callLogAdapter);
        lookContactLayout = (RelativeLayout) footerView.findViewById(R.id.ll_look_contact);
        lookContactDivider = footerView.findViewById(R.id.view_look_contact);
        sendSmsLayout = (RelativeLayout) footerView.findViewById(R.id.ll_sendSms);
        sendFreeSmsText = (TextView) footerView.findViewById(R.id.tv_send_freesms);
        sendSmsDivider = footerView.findViewById(R.id.view_sendsms);
        addContactLayout = (RelativeLayout) footerView.findViewById(R.id.ll_add_contact);
        addContactText = (TextView) footerView.findViewById(R.id.tv_addContact);
        contactDivider = footerView.findViewById(R.id.vew_contact);
        inviteSmsLayout = (RelativeLayout) footerView.findViewById(R.id.ll_invite_sms);
        inviteSmsDivider = footerView.findViewById(R.id.view_invite_sms);
        inviteSmsText = (TextView) footerView.findViewById(R.id.tv_invite_sms);
        addXmppFriendsLayout = (RelativeLayout) footerView.findViewById(R.id.ll_add_xmppfreinds);
        addXmppText = (TextView) footerView.findViewById(R.id.tv_add_xmpp);
        addXmppDivider = footerView.findViewById(R.id.view_add_xmpp);
        addBlacklistLayout = (RelativeLayout) footerView.findViewById(R.id.ll_add_blacklist);
        addBlacklistText = (TextView) footerView.findViewById(R.id.tv_add_blacklist);
        addBlacklistDivider = footerView.findViewById(R.id.view_add_blacklist);
        photoTextView = (TextView) findViewById(R.id.tv_calllog_photo);
        nameTextView = (TextView) findViewById(R.id.tv_calllog_name);
        moreTextView = (TextView) findViewById(R.id.tv_calllog_more);
        moreLine = findViewById(R.id.view_calllog_show_more_line);

        findViewById(R.id.ll_look_contact).setOnClickListener(this);
    }

    @Override
    public void onUiMessage(Object sender, int msgId, Object arg) {
        switch (msgId) {
        // Re-resolves the contact. It tries secondaryNumber first and falls back to primaryNumber.
        // A miss sets contact to null, and refreshFromContact then rebuilds the stranger layout.
        case 204: {
            Contact matchedContact;

            if (contact == null) {
                // A stranger is looked up by callNumber; a contact is re-matched through the
                // numbers already derived from it.
                matchedContact = contactManager.findAnyContact(callNumber);
            } else {
                matchedContact = contactManager.findAnyContact(secondaryNumber);
                if (matchedContact == null) {
                    matchedContact = contactManager.findAnyContact(primaryNumber);
                }
            }
            contact = matchedContact;
            refreshFromContact();
            break;
        }
        case 233:
            // arg must be a CallLog2; a record is added only when it matches callNumber or the
            // current contact.
            if (arg != null) {
                CallLog2 callLog = (CallLog2) arg;

                if (callLog.matchesNumberOrContact(callNumber, contact)) {
                    if (callLogAdapter == null) {
                        callLogAdapter = new CallLogAdapter(this);
                    }
                    // Example: with callType 1, an answered incoming call fails the MISSED_TYPE
                    // check and is not added, while with callType 0 it is.
                    if (callType == 0 || (callType == 1 && callLog.getType() == CallLog.Calls.MISSED_TYPE)) {
                        callLogAdapter.addRecord(callLog);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void initView() {
        // Registers for the UCore events handled in onUiMessage; releaseResources removes the same
        // listener so no events reach the activity afterwards.
        UCore.getInstance().addListener(this);
    }

    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is checked here. When data is null, ContactManager.isInserting is reset
        // and the method returns before super.onActivityResult runs.
        if (requestCode == 1) {
            Logger.logInfo("UApplication", "onActivityResult Observer the contact had changed");
            if (data == null) {
                ContactManager.isInserting = false;
                return;
            }
            // Any result other than RESULT_OK with data does nothing here beyond the super call.
            if (resultCode == Activity.RESULT_OK) {
                Uri contactUri = data.getData();

                ArrayList<Contact> contactList = (ArrayList<Contact>) contactManager.loadContactByUri(this, contactUri);
                // The loop variable shadows the contact field, so the field is not changed here.
                // Each loaded, non-null contact is sent out as event 218.
                for (Contact contact : contactList) {
                    if (contact != null) {
                        eventCenter.dispatchEvent(218, contact);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        // Replaces the adapter's records with allCallLogs and hides the "more" control and its
        // line so it can't be pressed again.
        case R.id.tv_calllog_more:
            moreTextView.setVisibility(View.GONE);
            moreLine.setVisibility(View.GONE);
            if (callLogAdapter != null) {
                callLogAdapter.setRecords(allCallLogs);
            }
            break;
        case R.id.ll_look_contact:
            ContactInfoActivity.open(this, contact);
            break;
        case R.id.ll_sendSms:
            // Without a login the click ends here; with a login but no contact nothing is opened.
            if (!CommonUtil.checkLogin(this)) {
                return;
            }
            if (contact != null) {
                ChatActivity.startIfLoggedIn(this, contact, primaryNumber);
                break;
            }
            break;
        case R.id.ll_add_contact:
            contactManager.openInsertContactEditor(this, null, callNumber);
            break;
        case R.id.ll_invite_sms:
            if (!CommonUtil.checkLogin(this)) {
                return;
            }
            // Strangers are invited at callNumber; a known contact is invited at secondaryNumber,
            // matching the invite row shown in updateActionRows.
            String parsedNumber = callNumber;
            if (null != contact) {
                parsedNumber = secondaryNumber;
            }

            // 以0开头的12位号码去掉开头的0
            if (!TextUtils.isEmpty(parsedNumber)) {
                // Example: "012345678901" has 12 characters and a leading 0, so "12345678901" is
                // sent. An 11-character number is left as is.
                if (parsedNumber.startsWith("0") && parsedNumber.length() == 12) {
                    parsedNumber = parsedNumber.substring(1);
                }
            }
            if (!TextUtils.isEmpty(parsedNumber)) {
                ArrayList<String> list = new ArrayList<String>();

                list.add(parsedNumber);
                CommonUtil.sendInviteSms(list, ShareType.TYPE_INVITE);
            }
            break;
        // Uses callNumber even when a contact is known, then closes this screen.
        case R.id.ll_add_xmppfreinds:
            ContactHelper.addContact(this, callNumber);
            finish();
            break;
        case R.id.ll_add_blacklist:
            // The dialog views are fetched again on every click and kept in fields, so the state
            // refresh and the toggle listeners built with this activity work on the current
            // dialog.
            dialogView = CommonUtil.showBacklistDialog(this);
            dialogNumberOneText = (TextView) dialogView.findViewById(R.id.tv_dialog_number_one);
            dialogNumberTwoText = (TextView) dialogView.findViewById(R.id.tv_dialog_number_two);
            interceptOneButton = (Button) dialogView.findViewById(R.id.btn_intercept_one);
            interceptTwoButton = (Button) dialogView.findViewById(R.id.btn_intercept_two);
            phoneNumberLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_phone_number);
            refreshInterceptButtons(dialogNumberOneText, dialogNumberTwoText, interceptOneButton, interceptTwoButton, phoneNumberLayout);
            interceptOneButton.setOnClickListener(new CallLogInfoFirstToggleListener(this));
            interceptTwoButton.setOnClickListener(new CallLogInfoSecondToggleListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click listeners are bound straight after super.onCreate, before the Intent extras
        // are read, so they rely on views populated by initData.
        bindClickListeners();

        titleText.setText(R.string.lately_call_logs);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);

        eventCenter = UCore.getInstance();
        contactManager = ContactManager.getInstance();
        interceptManager = ShareRecordManager.getInstance();
        interceptManager.reload();

        Intent callLogInfoIntent = getIntent();
        // Extras use the same keys launch writes; callType defaults to 0 when the extra is
        // missing.
        contact = (Contact) callLogInfoIntent.getSerializableExtra("contact");
        callNumber = callLogInfoIntent.getStringExtra("number");
        callType = callLogInfoIntent.getIntExtra("type", 0);
        irregularNumber = callLogInfoIntent.getStringExtra("irreg_number");

        if (contact == null && TextUtils.isEmpty(callNumber)) {
            CommonUtil.showToastRes(R.string.contactinfo_contact_is_null);
            finish();
        }
        // A number without a contact is matched against stored contacts, so a caller who is now
        // saved shows up as a contact.
        if (contact == null && !TextUtils.isEmpty(callNumber)) {
            contact = contactManager.findAnyContact(callNumber);
        }

        // Called even when contact is null; the name text falls back to a fixed placeholder below.
        CommonUtil.setAvatar(contact, photoTextView);

        if (contact != null) {
            nameTextView.setText(contact.getDisplayText());
        } else {
            nameTextView.setText("无名称");
        }
        // Runs last, after contact is settled, so the derived numbers and footer rows follow the
        // resolved contact.
        refreshFromContact();
    }

    @Override
    protected void onResume() {
        // Only delegates; list and rows are refreshed through refreshFromContact and UCore events
        // instead.
        super.onResume();
    }
}
