/*
 * Final step after a code-verified registration or reset, where the user types a new password that
 * is hashed, uppercased and sent together with the phone number read from Prefs. A text watcher
 * keeps the submit button disabled until the trimmed input has six characters. On click,
 * validatePassword repeats that check and stores the value in password. When the server reports
 * success, a dialog appears whose confirm button posts event 505 through UCore, which
 * RegisterActivity handles by finishing, and then opens SelectRegistActivity. The back key is
 * consumed, so it cannot dismiss this screen.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.BaseResult;

public class RegistSuccessActivity extends TitleBaseActivity implements
        View.OnClickListener {

    /**
     * Trimmed input captured by validatePassword; onClick hashes it right after validation passes,
     * so it is never read before a check.
     */
    String password;
    /**
     * Uppercased result of CryptoUtils.hashString on password, passed to submitReset as the value
     * sent to the server.
     */
    String encryptedPwd;

    private Button submitButton;
    private EditText passwordEdit;
    private CheckedTextView showPwdCheck;

    private String registTips;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RegisterActivity's loginCallback stores the number in Prefs before opening this screen
        // for a new user; the reset flow shows and uses the number already stored there.
        phoneNumber = Prefs.getPhone();
        registTips = getString(R.string.selectregist_regist_tips);

        setTitleVisible(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_onekeyregist_success;
    }

    @Override
    protected void initData() {
        passwordEdit = (EditText) findViewById(R.id.et_use_pwd);
        // Text starts visible; the show-password toggle later switches between this and the masked
        // variant.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordEdit.addTextChangedListener(textWatcher);

        showPwdCheck = (CheckedTextView) findViewById(R.id.ctv_show_pwd);
        submitButton = (Button) findViewById(R.id.btn_submitpwd_ok);
        showPwdCheck.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Stays disabled until updateSubmitState sees at least six trimmed characters.
        submitButton.setEnabled(false);
        findViewById(R.id.ll_regist_success).setOnTouchListener(touchListener);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch-down anywhere on the root layout hides the soft keyboard when a focused view
            // has a window token; "input_method" is Context.INPUT_METHOD_SERVICE and 2 is
            // InputMethodManager.HIDE_NOT_ALWAYS. Returning false leaves the touch for other
            // handlers.
            if ((event.getAction() == MotionEvent.ACTION_DOWN)
                    && (getCurrentFocus() != null)
                    && (getCurrentFocus().getWindowToken() != null)) {
                ((InputMethodManager) getSystemService("input_method"))
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 2);
            }
            return false;
        }

    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ctv_show_pwd:
                // The check state is flipped first and the input type is derived from the new
                // state: checked shows plain text, unchecked masks it.
                showPwdCheck.setChecked(!showPwdCheck.isChecked());
                passwordEdit.setInputType(showPwdCheck.isChecked()
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                passwordEdit
                        .setSelection(passwordEdit.getText().toString().length());

                break;

            case R.id.btn_submitpwd_ok:
                // validatePassword also fills password, which the hash line depends on; when the
                // network check fails no request is made.
                if (this.validatePassword()) {
                    if (Settings2.isNetworkAvailable(this)) {
                        encryptedPwd = CryptoUtils.hashString((password)).toUpperCase();
                        submitReset(phoneNumber, encryptedPwd);
                    }
                }
                break;
            default:
                break;
        }

    }

    private void submitReset(String phoneNumber, String pswd) {
        // The loading indicator is dismissed first in the callback; on an unsuccessful result
        // nothing else is shown here.
        showLoadingById(R.string.reset_set_pswd_ing);
        ApiClient.setPassword(phoneNumber, pswd,
                new HttpCallback<BaseResult>() {

                    @Override
                    public void callback(BaseResult result) {
                        dismissLoading();
                        if (result.isSuccess()) {
                            // Message is two string resources around the stored phone number,
                            // followed by a fixed text suffix.
                            String msg = getString(R.string.registsuc_success_reset_1)
                                    + Prefs.getPhone()
                                    + getString(R.string.registsuc_success_reset_2)
                                    + "，即将返回登录页面，";
                            showAlertDialog(msg, getString(R.string.registsuc_login_again),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // 通知其他页面关闭
                                            UCore.getInstance().post(505);
                                            // Runs after event 505 is posted, so RegisterActivity
                                            // instances registered with UCore finish before
                                            // SelectRegistActivity opens.
                                            Intent loginIntent = new Intent(RegistSuccessActivity.this, SelectRegistActivity.class);
                                            startActivity(loginIntent);
                                        }
                                    });
                        }
                    }
                }, null);
    }


    private boolean validatePassword() {
        // Example: "  abc12  " trims to "abc12", five characters, so a toast is shown and false is
        // returned.
        password = passwordEdit.getText().toString().trim();
        boolean valid = true;
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            CommonUtil.showToast(getString(R.string.reset_pswd_password_alert));
            valid = false;
        }
        return valid;
    }

    /**
     * Same six-character rule as validatePassword but without a toast; the text watcher calls it
     * on every change, so the button follows each keystroke.
     */
    final void updateSubmitState() {
        String content = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() < 6) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateSubmitState();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * handleUIEvent ignores every event, and registerEvents and unregisterEvents do nothing here.
     */
    @Override
    public void handleUIEvent(Object sender, int eventCode, Object data) {
    }

    @Override
    public void registerEvents() {
    }

    @Override
    public void unregisterEvents() {
    }
}
