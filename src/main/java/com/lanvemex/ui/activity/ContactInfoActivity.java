/*
 * Shows one contact's profile screen and the actions available on it. onCreate fetches the UCore,
 * ContactManager and ShareRecordManager singletons, registers click listeners and runs
 * loadContact, which resolves the contact passed in the intent and calls refreshViews.
 * refreshViews copies the contact's values into the account, displayName, uNumber and phoneNumber
 * fields and shows or hides rows according to the first of isExpanded, hasNumber and
 * hasValidNumber that holds. onClick routes taps to dialing, starring, remark editing, the
 * intercept dialog and two bottom menu actions that branch on the same checks. UCore messages
 * arriving in onUiMessage either swap in an updated contact and redraw, or close the screen.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.ContactHelper;
import com.lanvemex.common.PhoneLocation;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.ShareType;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.ShareRecordManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.adapter.FilterAdapter;
import com.lanvemex.ui.view.BottomMenuListener;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.DropdownPopup;
import com.lanvemex.ui.view.ExitDialogItem;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every clickable view, told apart by view id; the listeners are attached in
 * bindClickListeners and in initData.
 */
public class ContactInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The contact's call number, set by refreshViews; dialing, the "95013" prefix checks and the
     * roster lookup on message 222 all read it.
     */
    String account;
    /**
     * Holds the copy returned by ContactManager, not the serialized intent extra; onUiMessage
     * replaces it on messages 215/216 and fetches it again on 222.
     */
    Contact contact;
    UCore eventManager;
    /**
     * Reloaded at the start of loadContact; its containsItem decides, per number, which state the
     * intercept dialog buttons show.
     */
    ShareRecordManager interceptManager;
    private ContactManager contactManager;
    TextView nameView;
    private TextView areaView;
    private TextView photoView;
    private ImageView starIcon;
    private TextView uNumberView;
    private TextView nicknameView;
    private TextView moodView;
    private TextView phoneView;
    private TextView ageView;
    private TextView genderView;
    private ImageView remarkIcon;
    private RelativeLayout uNumberLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout moodLayout;
    private LinearLayout phoneLayout;
    private RelativeLayout forbidLayout;
    private View phoneDivideLine;
    private View forbidLine;
    /**
     * displayName and uNumber are rewritten on every refreshViews, so confirmDeleteFriend and
     * updateInterceptState see the values from the last refresh.
     */
    String displayName;
    String uNumber;
    private String phoneNumber;
    private String area;
    private LinearLayout leftMenu;
    private LinearLayout rightMenu;
    private ImageView leftMenuIcon;
    private ImageView rightMenuIcon;
    private TextView rightMenuText;
    private TextView leftMenuText;

    /**
     * The parameter order does not follow the screen order: left and right are icon resources,
     * then the right text comes before the left text. In the expanded branch, img_free_phone goes
     * to the left icon, img_free_sms to the right icon, activity_contact_freesms to the right
     * label and activity_contact_freephone to the left label.
     */
    private void setMenuItems(int left, int right, int rightText, int leftText) {
        rightMenuIcon.setImageResource(right);
        rightMenuText.setText(rightText);
        leftMenuIcon.setImageResource(left);
        leftMenuText.setText(leftText);
    }

    /**
     * A null contact is ignored without opening anything. The contact travels as an extra under
     * "contact", which loadContact reads back with getSerializableExtra.
     */
    public static void open(Context ctx, Contact contact) {
        if (contact != null) {
            Intent i = new Intent(ctx, ContactInfoActivity.class);
            i.putExtra("contact", contact);
            ctx.startActivity(i);
        }
    }

    /**
     * Fills the intercept dialog. For each number shown, containsItem picks the cancel-intercept
     * look with tag true or the intercept look with tag false, so the button's Boolean tag records
     * that number's current state. Expanded contacts show uNumber and phoneNumber in both rows.
     * Otherwise the second row is hidden and the first row shows uNumber when hasNumber holds, or
     * phoneNumber when hasValidNumber holds. If none of the three checks holds, no view is
     * changed.
     */
    final void updateInterceptState(TextView num1,
                                    TextView num2,
                                    Button btn1,
                                    Button btn2,
                                    RelativeLayout layout) {
        if (contact.isExpanded()) {
            num1.setText(uNumber);
            num2.setText(phoneNumber);
            if (interceptManager.containsItem(uNumber)) {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                btn1.setText(R.string.activity_cancel_intercept);
                btn1.setTag(true);
            } else {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                btn1.setText(R.string.activity_intercept);
                btn1.setTag(false);
            }

            if (interceptManager.containsItem(phoneNumber)) {
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                btn2.setText(R.string.activity_cancel_intercept);
                btn2.setTag(true);
            } else {
                btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                btn2.setText(R.string.activity_intercept);
                btn2.setTag(false);
            }

        } else if (contact.hasNumber()) {
            num1.setText(uNumber);
            layout.setVisibility(View.GONE);
            if (interceptManager.containsItem(uNumber)) {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                btn1.setText(R.string.activity_cancel_intercept);
                btn1.setTag(true);
            } else {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                btn1.setText(R.string.activity_intercept);
                btn1.setTag(false);
            }

        } else if (contact.hasValidNumber()) {
            num1.setText(phoneNumber);
            layout.setVisibility(View.GONE);
            if (interceptManager.containsItem(phoneNumber)) {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_cancel_intercept));
                btn1.setText(R.string.activity_cancel_intercept);
                btn1.setTag(true);
            } else {
                btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_intercept));
                btn1.setText(R.string.activity_intercept);
                btn1.setTag(false);
            }
        }
    }

    /**
     * Covers only the views that initData does not register: the star, the remark icon, the title
     * bar's right button and the forbid row.
     */
    private void bindClickListeners() {
        starIcon.setOnClickListener(this);
        remarkIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        forbidLayout.setOnClickListener(this);

    }

    /**
     * Reloads the intercept records, sets up the title bar and then resolves the contact. A
     * missing extra and a failed lookup both show the same toast and finish; the return after
     * finish is needed because finish does not stop this method.
     */
    private void loadContact() {
        interceptManager.reload();
        setTitleVisible(true);
        titleText.setText(R.string.contact_personal_data);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.btn_right_more_actions);
        Contact tempContact = (Contact) getIntent().getSerializableExtra("contact");
        if (tempContact == null) {
            CommonUtil.showToastRes(R.string.contactinfo_contact_is_null);
            finish();
            return;
        } else {
            // The lookup uses the extra's call number, so the screen shows the manager's current
            // record rather than the snapshot that was serialized.
            contact = contactManager.findAnyContact(tempContact.getCallNumber());
            if (contact == null) {
                CommonUtil.showToastRes(R.string.contactinfo_contact_is_null);
                finish();
                return;
            } else {
                refreshViews();
            }

            // Message 213 goes out for every contact with a number except the one equal to this
            // literal. refreshViews also singles out that number and hides the right button and
            // the forbid row for it.
            if (contact.hasNumber()) {
                if (!contact.getNumber().equalsIgnoreCase("95013790000")) {
                    eventManager.dispatchEvent(213, contact);
                }
            }
        }
    }

    /**
     * MessageFormat puts displayName into the resource pattern. The confirm button is handled by
     * ContactInfoSaveClickListener, and cancel passes a null listener.
     */
    final void confirmDeleteFriend() {
        String text = MessageFormat.format(getString(R.string.contactinfo_delete_xmpp_friend), displayName);
        CustomDialog.showAlertDialog(ContactInfoActivity.this,
                getString(R.string.dialog_title_alert),
                text,
                getString(R.string.dialog_btn_sure),
                new ContactInfoSaveClickListener(ContactInfoActivity.this),
                getString(R.string.dialog_btn_cancel),
                null);
    }

    /**
     * The generic rows are filled first, then one branch per contact kind, tried in the order
     * isExpanded, hasNumber, hasValidNumber. A contact matching several checks gets only the first
     * branch. Branches may override earlier visibility: hasNumber hides the area, and
     * hasValidNumber hides the nickname, mood and gender rows.
     */
    private void refreshViews() {
        if (contact == null) {
            CommonUtil.showToastRes(R.string.contactinfo_contact_is_null);
            finish();
            return;
        }
        displayName = contact.getDisplayText();
        account = contact.getCallNumber();
        uNumber = contact.getNumber();
        phoneNumber = contact.getRawNumber();
        // The location comes from the raw phone number. An empty result, or one containing "未知",
        // hides the area row.
        area = PhoneLocation.getInstance().getLocation(phoneNumber);
        nameView.setText(displayName);
        CommonUtil.setAvatar(contact, photoView);
        genderView.setText(contact.isMale() ? R.string.male : R.string.female);
        genderView.setVisibility(View.VISIBLE);
        // The star is offered only while a user id is stored in Prefs.
        if (!TextUtils.isEmpty(Prefs.getUserId())) {
            starIcon.setVisibility(View.VISIBLE);
        } else {
            starIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(area) || area.contains("未知")) {
            areaView.setVisibility(View.GONE);
        } else {
            areaView.setVisibility(View.VISIBLE);
            areaView.setText(area);
        }
        // The memo is parsed as a yyyy-MM-dd date and turned into an age. For example,
        // "2000-05-01" parses and shows the age followed by 岁, while "hello" throws a
        // ParseException that the catch turns into a hidden row. An age of zero or less is also
        // hidden.
        String memo = contact.getMemo();
        if (TextUtils.isEmpty(memo)) {
            ageView.setVisibility(View.GONE);
        } else {
            try {
                String format = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                int age = CommonUtil.getAge(sdf.parse(memo));
                if (age <= 0) {
                    ageView.setVisibility(View.GONE);
                } else {
                    ageView.setVisibility(View.VISIBLE);
                    ageView.setText(age + "岁");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ageView.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(uNumber)) {
            uNumberLayout.setVisibility(View.GONE);
        } else {
            uNumberLayout.setVisibility(View.VISIBLE);
            uNumberView.setText(uNumber);
        }
        String remarkName = contact.getRemarkName();
        if (!TextUtils.isEmpty(remarkName)) {
            nicknameLayout.setVisibility(View.VISIBLE);
            nicknameView.setText(remarkName);
        } else {
            nicknameLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(contact.getAlias())) {
            moodLayout.setVisibility(View.GONE);
        } else {
            moodLayout.setVisibility(View.VISIBLE);
            moodView.setText(contact.getAlias());
        }
        // The remark icon appears only for contacts that have a number and an empty display name.
        if (contact.hasNumber() && TextUtils.isEmpty(contact.getDisplayName())) {
            remarkIcon.setVisibility(View.VISIBLE);
        } else {
            remarkIcon.setVisibility(View.GONE);
        }

        // Expanded contacts show both the phone row and its divider, and the right menu stays
        // enabled.
        if (contact.isExpanded()) {
            rightButton.setVisibility(View.VISIBLE);
            //拨号
            phoneLayout.setVisibility(View.VISIBLE);
            phoneDivideLine.setVisibility(View.VISIBLE);
            phoneView.setText(phoneNumber);
            //menu
            setMenuItems(R.drawable.img_free_phone,
                    R.drawable.img_free_sms,
                    R.string.activity_contact_freesms,
                    R.string.activity_contact_freephone
            );
            rightMenu.setEnabled(true);
        } else if (contact.hasNumber()) {
            phoneLayout.setVisibility(View.GONE);
            areaView.setVisibility(View.GONE);
            // For this one literal number the title's right button becomes INVISIBLE, which keeps
            // its space, and the forbid row and its line are removed.
            if ("95013790000".equals(uNumber)) {
                rightButton.setVisibility(View.INVISIBLE);
                forbidLine.setVisibility(View.GONE);
                forbidLayout.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
            setMenuItems(R.drawable.img_free_phone,
                    R.drawable.img_free_sms,
                    R.string.activity_contact_freesms,
                    R.string.activity_contact_freephone
            );
            rightMenu.setEnabled(true);
        } else if (contact.hasValidNumber()) {
            // Numbers that only pass hasValidNumber start with the invite menu. A "95013" account
            // switches the right menu to add-friends and enables it; any other account that is not
            // a mobile number disables the right menu.
            rightButton.setVisibility(View.INVISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            phoneDivideLine.setVisibility(View.GONE);
            phoneView.setText(phoneNumber);
            nicknameLayout.setVisibility(View.GONE);
            moodLayout.setVisibility(View.GONE);
            setMenuItems(R.drawable.img_free_phone,
                    R.drawable.contactinfo_selector_invite_friend,
                    R.string.activity_contact_invite_add,
                    R.string.activity_contact_callup);
            if (!TextUtils.isEmpty(account) && account.startsWith("95013")) {
                setMenuItems(R.drawable.img_free_phone,
                        R.drawable.img_add_friends,
                        R.string.activity_contact_add_freinds,
                        R.string.activity_contact_callup);
                rightMenu.setEnabled(true);
            } else {
                if (!CommonUtil.isMobileNumber(account)) {
                    rightMenu.setEnabled(false);
                }
            }
            genderView.setVisibility(View.GONE);

        }
        // The star's selected state is synced from the contact at the end of every refresh,
        // whatever branch ran.
        starIcon.setSelected(contact.isStarred());
    }

    /**
     * The wanted state is the opposite of the icon's current selection. Adding is checked against
     * canAddFavorite; at the limit the method returns before setSelected, so the icon stays
     * unselected. Adding dispatches message 208 and removing dispatches 209.
     */
    private void toggleStar() {
        if (contact != null) {
            boolean isStar = !starIcon.isSelected();
            if (isStar) {
                if (contactManager.canAddFavorite()) {
                    contact.setStarred(true);
                    eventManager.dispatchEvent(208, contact);
                    CommonUtil.showToast(getString(R.string.alert_add_star_contact_success));
                } else {
                    CommonUtil.showToast(getString(R.string.alert_star_contact_limit));
                    return;
                }
            } else {
                contact.setStarred(false);
                eventManager.dispatchEvent(209, contact);
                CommonUtil.showToast(getString(R.string.alert_remove_star_contact_success));

            }
            starIcon.setSelected(isStar);
        }
    }

    /**
     * Prefills the dialog with the contact's nickname; the confirm button is handled by
     * ContactRemarkClickListener.
     */
    private void showEditRemarkDialog() {
        CustomDialog.showAlertDialog(ContactInfoActivity.this,
                getString(R.string.edit_remark),
                contact.getNickname(),
                "",
                4,
                -1,
                getString(R.string.dialog_btn_sure),
                new ContactRemarkClickListener(ContactInfoActivity.this),
                getString(R.string.dialog_btn_cancel),
                null);
    }

    /**
     * The dialog view comes from CommonUtil.showBacklistDialog. Its state is filled before the
     * listeners are attached, and each button's listener receives the same five views that
     * updateInterceptState takes, with its own button passed first.
     */
    private void showInterceptDialog() {
        View view = CommonUtil.showBacklistDialog(ContactInfoActivity.this);
        TextView num1 = (TextView) view.findViewById(R.id.tv_dialog_number_one);
        TextView num2 = (TextView) view.findViewById(R.id.tv_dialog_number_two);
        Button btn1 = (Button) view.findViewById(R.id.btn_intercept_one);
        Button btn2 = (Button) view.findViewById(R.id.btn_intercept_two);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_phone_number);
        updateInterceptState(num1, num2, btn1, btn2, layout);
        btn1.setOnClickListener(new ContactInfoToggleClickListener(this, btn1, num1, num2, btn2, layout));
        btn2.setOnClickListener(
                new ContactInfoToggleAltClickListener(this, btn2, num1, num2, btn1, layout));
    }

    /**
     * Dials the account number. When dialNumber returns true, the left menu is disabled to block
     * repeated taps, and onResume enables it again.
     */
    final void onLeftMenuClick() {
        if (contact != null) {
            boolean isNumberCall = CommonUtil.dialNumber(this, account, contact);
            if (isNumberCall) {
                leftMenu.setEnabled(false);
            }
        }
    }

    /**
     * Contacts with a number open a chat after the login check. Numbers that only pass
     * hasValidNumber either add a "95013" account as a contact and close the screen, or send an
     * invite SMS to the phone number.
     */
    final void onRightMenuClick() {
        if (contact.hasNumber()) {
            if (CommonUtil.checkLogin(this)) {
                ChatActivity.startIfLoggedIn(ContactInfoActivity.this, contact, uNumber);
            }
        } else if (contact.hasValidNumber()) {
            if (CommonUtil.checkLogin(ContactInfoActivity.this)) {
                if (!TextUtils.isEmpty(account)
                        && account.startsWith("95013")) {
                    ContactHelper
                            .addContact(ContactInfoActivity.this,
                                    account);
                    finish();
                } else {
                    // Only a number that starts with 0 and is exactly 12 characters long is
                    // shortened; for example, "012345678901" becomes "12345678901", and an
                    // 11-character number is kept as it is.
                    String mobie = phoneNumber;
                    if (!TextUtils.isEmpty(mobie)) {
                        // strip the leading 0 of a 12-digit number
                        if (mobie.startsWith("0") && mobie.length() == 12)
                            mobie = mobie.substring("0".length());
                    }
                    // Checked again so an empty phone number never reaches sendInviteSms.
                    if (!TextUtils.isEmpty(mobie)) {
                        List<String> mobiles = new ArrayList<String>();
                        mobiles.add(mobie);
                        CommonUtil.sendInviteSms(mobiles, ShareType.TYPE_INVITE);
                    }
                }
            }
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_contact_info;
    }

    /**
     * Binds every profile view and registers clicks on the phone, uNumber and bottom menu rows.
     * bindClickListeners covers the remaining clickable views.
     */
    @Override
    protected void initData() {
        nameView = (TextView) findViewById(R.id.tv_name);
        areaView = (TextView) findViewById(R.id.tv_area);
        photoView = (TextView) findViewById(R.id.tv_photo);
        starIcon = (ImageView) findViewById(R.id.iv_star);
        uNumberView = (TextView) findViewById(R.id.tv_unumber);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        moodView = (TextView) findViewById(R.id.tv_mood);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        ageView = (TextView) findViewById(R.id.tv_age);
        genderView = (TextView) findViewById(R.id.tv_gender);
        remarkIcon = (ImageView) findViewById(R.id.iv_contactinfo_remark);
        uNumberLayout = (RelativeLayout) findViewById(R.id.rl_unumber);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        moodLayout = (LinearLayout) findViewById(R.id.ll_mood);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneLayout.setOnClickListener(this);
        uNumberLayout.setOnClickListener(this);
        phoneDivideLine = findViewById(R.id.view_phone_divide_line);
        forbidLine = findViewById(R.id.view_contact_forbid_line);
        forbidLayout = (RelativeLayout) findViewById(R.id.rl_forbid);

        leftMenu = (LinearLayout) findViewById(R.id.ll_contactinfo_left_menu);
        rightMenu = (LinearLayout) findViewById(R.id.ll_contactinfo_right_menu);
        leftMenuIcon = (ImageView) findViewById(R.id.iv_contactinfo_left_menu);
        rightMenuIcon = (ImageView) findViewById(R.id.iv_contactinfo_right_menu);
        rightMenuText = (TextView) findViewById(R.id.tv_contactinfo_right_menu);
        leftMenuText = (TextView) findViewById(R.id.tv_contactinfo_left_menu);
        leftMenu.setOnClickListener(this);
        rightMenu.setOnClickListener(this);
    }

    /**
     * Messages 215 and 216 are handled the same way. A null param is ignored, and the incoming
     * contact replaces the current one only when isSameContact matches, followed by a full redraw.
     * On message 222 the roster contact is fetched again by account, and the screen closes if it
     * is gone.
     */
    @Override
    public void onUiMessage(Object sender, int msgID, Object param) {
        switch (msgID) {
            case 215:
            case 216: {
                if (param == null) {
                    return;
                }

                Contact param1 = (Contact) param;
                if (param1.isSameContact(contact)) {

                    contact = param1;

                    refreshViews();
                }
            }
            break;
            case 222: {
                contact = ContactManager.getInstance().findRosterContact(account);
                if (contact == null) {
                    finish();
                }
            }
            break;
            default:
                break;
        }

    }

    /**
     * Registers this activity with UCore so that onUiMessage receives messages; releaseResources
     * removes it, and the two calls must stay paired.
     */
    @Override
    public void initView() {
        UCore.getInstance().addListener(this);
    }

    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The uNumber row dials the contact's number and the phone row dials phoneNumber, each only
     * when the value is non-empty. The title bar's right button opens the popup anchored at
     * titleView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_contactinfo_remark:
                showEditRemarkDialog();
                break;
            case R.id.iv_star:
                toggleStar();
                break;
            case R.id.rl_unumber:
                if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                    CommonUtil.dialNumber(this, contact.getNumber(), contact);
                }
                break;
            case R.id.ll_phone:
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CommonUtil.dialNumber(this, phoneNumber, contact);
                }
                break;
            case R.id.rl_forbid:
                showInterceptDialog();
                break;
            case R.id.ll_contactinfo_left_menu:
                onLeftMenuClick();
                break;
            case R.id.ll_contactinfo_right_menu:
                onRightMenuClick();
                break;
            case R.id.btn_title_right:
                showAddPopMenu(titleView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The managers must be set before loadContact, which uses all three. bindClickListeners and
        // loadContact also use the views, so the views must already be bound when these run.
        eventManager = UCore.getInstance();
        contactManager = ContactManager.getInstance();
        interceptManager = ShareRecordManager.getInstance();
        bindClickListeners();
        loadContact();
    }

    /**
     * Re-enables the left menu, which onLeftMenuClick disabled after a successful dial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        leftMenu.setEnabled(true);
    }

    /**
     * 右上角Menu
     */
    public void showAddPopMenu(View anchor) {
        FilterAdapter adapter = new FilterAdapter(this);
        adapter.addEntry(13, new ExitDialogItem(R.drawable.icon_delete_friend, getString(R.string.dele_xmpp_friend)));
        DropdownPopup popupMenu = new DropdownPopup(this, adapter, itemClickListener);
        popupMenu.show(anchor, false);
    }

    /**
     * Created with this activity during construction, so it already exists when showAddPopMenu
     * runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ContactInfoItemClickListener(this);

    private BottomMenuListener popMenuListener = new ContactInfoCallbacks(this);

}
