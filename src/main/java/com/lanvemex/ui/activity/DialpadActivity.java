/*
 * A dialpad screen that builds a number in numberText from key buttons, clipboard paste and
 * single-digit delete, and starts a call through CallActivity.tryStartCall. bindClickListeners
 * uses the views that initData looks up, so initData must have run before onCreate calls it after
 * super.onCreate. updateContactName matches contactNumber against ContactManager to show a name
 * and toggle the add-contact button. checkClipboard runs on each resume to offer a copied number.
 * The activity registers with UCore in initView and unregisters in releaseResources.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlero.voice.VoiceEngine;
import com.lanvemex.R;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.data.ContactManager;
import com.lanvemex.data.call.Contact;
import com.lanvemex.ui.view.CustomDialog;

public class DialpadActivity extends BaseActivity implements View.OnClickListener {

    ImageView addContactButton;

    ImageView deleteButton;

    TextView numberText;

    TextView nameText;

    private TextView clipNumberText;

    Contact contact;

    /**
     * Read by updateContactName; it is not assigned within this class.
     */
    String contactNumber;

    private ContactManager contactManager;

    /**
     * The last number handed to tryStartCall; pressing call with an empty field puts it back.
     */
    private String lastDialedNumber;

    private View.OnLongClickListener longClickListener = new DialpadClearLongClickListener(this);

    /**
     * Validates phoneNumber and starts the call. The field is cleared first, so even a rejected
     * number is removed. "*#06#" shows the app name instead of calling. Any other number must be
     * non-empty and be a mobile number or start with "95013" or "0". Only an accepted number
     * becomes lastDialedNumber.
     */
    private void dial(String phoneNumber, Contact objContact) {

        if (!CommonUtil.checkLogin(this)) {
            return;
        }

        numberText.setText("");
        if (phoneNumber.equals("*#06#")) {
            CustomDialog.showMessage(this, getString(R.string.version_info_title), AppInfo.getAppName());

            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            CustomDialog.showMessage(this, getString(R.string.call_fail_title), getString(R.string.alert_null_number));

            return;
        } else {
            if (!(CommonUtil.isMobileNumber(phoneNumber) || phoneNumber.startsWith("95013") || phoneNumber.startsWith("0"))) {
                CustomDialog.showMessage(this, getString(R.string.call_fail_title), getString(R.string.show_dial_rule));
                return;
            }
        }

        CallActivity.tryStartCall(this, objContact, phoneNumber);
        lastDialedNumber = phoneNumber;
    }

    private void appendDigit(String s) {

        String newText = numberText.getText().toString() + s;
        numberText.setText(newText);
        // The key tone is chosen from the first character of s; every caller passes a single
        // character.
        VoiceEngine.getInstance(this).playKeyTone(s.charAt(0));
        VoiceEngine.getInstance(this).dialVibrator(false);
    }

    /**
     * Appends without tone or vibration; used for pasted clipboard numbers.
     */
    private void appendText(String s) {

        String newText = numberText.getText().toString() + s;
        numberText.setText(newText);
    }

    /**
     * Looks up contactNumber. The name is shown only when the clipboard row is hidden and the
     * display text is non-empty and differs from the number itself. The add button is hidden
     * whenever a contact is found and shown otherwise.
     */
    final void updateContactName() {

        contact = contactManager.findAnyContact(contactNumber);

        if (contact != null) {
            String txt = contact.getDisplayText();
            if (clipNumberText.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(txt) && !txt.equals(contactNumber)) {
                nameText.setText(contact.getDisplayText());
            } else {
                nameText.setText("");
            }
            addContactButton.setVisibility(View.GONE);
        } else {

            nameText.setText("");

            addContactButton.setVisibility(View.VISIBLE);
        }
    }

    private void addContact() {
        // Opens the contact editor prefilled with contactNumber, then clears the field.
        contactManager.openInsertContactEditor(getParent(), null, contactNumber);
        clearNumber();
    }

    private void deleteLastDigit() {

        // Removes the last character; an empty field is left as it is.
        String number = numberText.getText().toString();
        if (number.length() != 0) {
            number = number.substring(0, number.length() - 1);
            numberText.setText(number);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_keyboard_dialpad;
    }

    @Override
    protected void initData() {
        setContentBottomPadding(0);
        setTitleVisible(false);
        numberText = findViewById(R.id.tv_dial_number);
        nameText = findViewById(R.id.tv_dial_name);
        clipNumberText = findViewById(R.id.tv_dial_clip_number);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

        addContactButton = findViewById(R.id.iv_dial_add);
        deleteButton = findViewById(R.id.iv_dial_del);
    }

    @Override
    public void onUiMessage(Object sender, int type, Object body) {
    }

    @Override
    public void initView() {
        UCore.getInstance().addListener(this);
    }

    @Override
    public void releaseResources() {
        UCore.getInstance().removeListener(this);
    }

    public void bindClickListeners() {
        findViewById(R.id.iv_d_call).setOnClickListener(this);
        deleteButton.setOnLongClickListener(longClickListener);
        deleteButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);
        findViewById(R.id.d_one).setOnClickListener(this);
        findViewById(R.id.d_two).setOnClickListener(this);
        findViewById(R.id.d_three).setOnClickListener(this);
        findViewById(R.id.d_four).setOnClickListener(this);
        findViewById(R.id.d_five).setOnClickListener(this);
        findViewById(R.id.d_six).setOnClickListener(this);
        findViewById(R.id.d_seven).setOnClickListener(this);
        findViewById(R.id.d_eight).setOnClickListener(this);
        findViewById(R.id.d_nine).setOnClickListener(this);
        findViewById(R.id.d_zero).setOnClickListener(this);
        findViewById(R.id.d_star).setOnClickListener(this);
        findViewById(R.id.d_pound).setOnClickListener(this);
        clipNumberText.setOnClickListener(this);
        numberText.addTextChangedListener(new DialpadTextWatcher(this));
    }

    public void checkClipboard() {

        Logger.logInfo("PhoneActivity", "checkClipBoard------");

        // A new clipboard number shows the paste row and blanks any contact name, so the two never
        // show together; updateContactName follows the same rule.
        if (CommonUtil.hasNewClipboardNumber()) {

            if (contact != null) {
                nameText.setText("");
            }
            clipNumberText.setVisibility(View.VISIBLE);
        } else {
            clipNumberText.setVisibility(View.GONE);
        }
    }

    public void clearNumber() {
        numberText.setText("");
    }

    public boolean isNumberEmpty() {
        return TextUtils.isEmpty(numberText.getText().toString());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_dial_clip_number: {

                String phoneNumber = CommonUtil.getClipboardNumber();

                // Records the pasted number under "last_clip_number" before appending it.
                Prefs.saveString("last_clip_number", phoneNumber);

                appendText(phoneNumber);
                clipNumberText.setVisibility(View.GONE);
                break;
            }
            case R.id.d_one:
                appendDigit("1");
                break;
            case R.id.d_two:
                appendDigit("2");
                break;
            case R.id.d_three:
                appendDigit("3");
                break;
            case R.id.d_four:
                appendDigit("4");
                break;
            case R.id.d_five:
                appendDigit("5");
                break;
            case R.id.d_six:
                appendDigit("6");
                break;
            case R.id.d_seven:
                appendDigit("7");
                break;
            case R.id.d_eight:
                appendDigit("8");
                break;
            case R.id.d_nine:
                appendDigit("9");
                break;
            case R.id.d_star:
                appendDigit("*");
                break;
            case R.id.d_zero:
                appendDigit("0");
                break;
            case R.id.d_pound:
                appendDigit("#");
                break;

            case R.id.iv_dial_add:
                // 添加联系人
                addContact();
                break;

            case R.id.iv_d_call: {

                final String dialNumber = numberText.getText().toString();

                // When the field is empty and an earlier call exists, the field is refilled
                // instead of dialling, so a second press dials it again. An empty field with no
                // earlier call goes to dial, which reports the missing number.
                if (TextUtils.isEmpty(dialNumber) && !TextUtils.isEmpty(lastDialedNumber)) {
                    numberText.setText(lastDialedNumber);
                } else {
                    dial(dialNumber, contact);
                }
            }
            break;

            case R.id.iv_dial_del:
                // 删除一位
                deleteLastDigit();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactManager = ContactManager.getInstance();
        bindClickListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back clears a non-empty number and consumes the key. Only when the field is empty does
        // the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNumberEmpty()) {

            clearNumber();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, since the clipboard may have changed while the screen was
        // hidden.
        checkClipboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
