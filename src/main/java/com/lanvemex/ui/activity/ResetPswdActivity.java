/*
 * Lets the user set a new password by typing it twice; the submit button is enabled only while
 * both trimmed fields hold at least 6 characters. On submit the two entries must match, and the
 * new password is hashed with CryptoUtils, upper-cased and sent to setPassword with request code
 * 0. submitReset later fetches the user profile with the stored password hash under request code
 * 1. Both requests report to the same resetCallback, and loginAndEnter saves the profile and opens
 * the tab screen. The intent flags and the phone number are read in onCreate before the base setup
 * runs.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.model.UserProfile;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;

public class ResetPswdActivity extends BaseActivity implements View.OnClickListener {

	ImageView confirmCheckIcon, newPswdCheckIcon, newPswdClearIcon, confirmClearIcon;
	EditText newPswdInput, confirmPswdInput;
	private Button submitButton;
	
	/**
	 * newPswd and confirmPswd are refreshed by validatePasswords on each submit; md5Pswd holds the
	 * upper-cased hash last sent to the server.
	 */
	String newPswd, confirmPswd, md5Pswd;
	boolean isResetPwd, isForgetPwd, isLogoutResetPwd, isSetPwd;
	/**
	 * Comes from the "phone" extra, or from Prefs when that extra is missing or empty.
	 */
	private String phone;

	private View.OnTouchListener touchListener = new HideKeyboardTouchListener3(this);
	private View.OnFocusChangeListener focusListener = new DeleteButtonFocusListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new PasswordVisibilityListener(this);
	private TextWatcher newPswdWatcher = new NewPasswordWatcher(this);
	private TextWatcher confirmWatcher = new ConfirmPasswordWatcher(this);
	private ResultCallback resetCallback = new ResetPswdResultCallback(ResetPswdActivity.this);
	
	/**
	 * Stamps the profile with the password hash held in Prefs before saving it, then starts
	 * TabActivity with the "sip_login_notify" flag and finishes, so back does not return to this
	 * screen.
	 */
	void loginAndEnter(UserProfile profile) {
		profile.setSignature(Prefs.getPasswordMd5());
		UApplication.getInstance().saveUserInfo(profile);
		Intent tabIntent = new Intent(this, TabActivity.class);
		tabIntent.putExtra("sip_login_notify", true);
		startActivity(tabIntent);
		finish();
	}

	/**
	 * Only checks presence and length: "abc123" and "abc124" enable the button, and the mismatch
	 * is caught later by validatePasswords.
	 */
	final void updateSubmitState() {
		String newPswd = newPswdInput.getText().toString().trim();
		String confrimPswd = confirmPswdInput.getText().toString().trim();
		if (TextUtils.isEmpty(newPswd) || TextUtils.isEmpty(confrimPswd) || newPswd.length() < 6
				|| confrimPswd.length() < 6) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}

	}

	/**
	 * Checks the new password's length first, then exact equality with the confirmation; on a
	 * mismatch focus moves to the confirmation field so the user can retype it.
	 */
	private boolean validatePasswords() {
		boolean flag = false;
		newPswd = newPswdInput.getText().toString().trim();
		confirmPswd = confirmPswdInput.getText().toString().trim();
		if (TextUtils.isEmpty(newPswd) || newPswd.length() < 6) {
			CommonUtil.showToast(getString(R.string.reset_pswd_password_alert));
		} else {
			if (!confirmPswd.equals(newPswd)) {
				CommonUtil.showToast(getString(R.string.pswd_is_not_same));
				confirmPswdInput.requestFocus();
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Logs in with the phone and Prefs.getPasswordMd5(), not the md5Pswd field; the result arrives
	 * on resetCallback with request code 1.
	 */
	final void submitReset() {
		updateLoadingTextById(R.string.activity_login_logining);
		ApiClient.getInstance().getUserInfo("", phone, "", Prefs.getPasswordMd5(), resetCallback, 1);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_reset_pswd;
	}

	@Override
	protected void initData() {
		// The title depends on whether Prefs reports a password already set; the submit loading
		// text uses the same test.
		titleText.setText(Prefs.isPwdSet() ? R.string.reset_pswd_title : R.string.reset_set_pswd_title);
		leftButton.setVisibility(View.VISIBLE);
		newPswdClearIcon = (ImageView) findViewById(R.id.iv_resetpswd_newpswd_clear);
		newPswdClearIcon.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btn_resetpswd_submit);
		submitButton.setOnClickListener(this);
		findViewById(R.id.ll_reset_pswd).setOnTouchListener(touchListener);
		confirmClearIcon = (ImageView) findViewById(R.id.iv_resetpswd_confirm_pswd_clear);
		confirmClearIcon.setOnClickListener(this);
		((CheckBox) findViewById(R.id.cb_resetpswd_show_pswd)).setOnCheckedChangeListener(checkedListener);
		newPswdInput = (EditText) findViewById(R.id.et_resetpswd_newpswd);
		newPswdInput.addTextChangedListener(newPswdWatcher);
		confirmPswdInput = (EditText) findViewById(R.id.et_resetpswd_confirm_pswd);
		confirmPswdInput.addTextChangedListener(confirmWatcher);
		confirmPswdInput.setOnFocusChangeListener(focusListener);
		newPswdInput.setOnFocusChangeListener(focusListener);

		newPswdCheckIcon = (ImageView) findViewById(R.id.iv_resetpswd_pswd_check);
		confirmCheckIcon = (ImageView) findViewById(R.id.iv_resetpswd_confirm_pswd_check);
		// Starts disabled; only updateSubmitState turns it on once both fields reach 6 characters.
		submitButton.setEnabled(false);
		CommonUtil.hideKeyboard(ResetPswdActivity.this, getCurrentFocus());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so they are already set during the base class
		// setup.
		isResetPwd = getIntent().getBooleanExtra("is_resetpwd", false);
		isForgetPwd = getIntent().getBooleanExtra("is_forget_pwd", false);
		isLogoutResetPwd = getIntent().getBooleanExtra("logout_resetpwd", false);
		isSetPwd = getIntent().getBooleanExtra("set_pwd", false);
		phone = getIntent().getStringExtra("phone");
		if (TextUtils.isEmpty(phone))
			phone = Prefs.getPhone();
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onUiMessage(Object eventObject, int eventType, Object state) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_resetpswd_newpswd_clear:
			// Setting empty text fires the field's text watcher like a typed change.
			newPswdInput.setText("");
			break;
		case R.id.iv_resetpswd_confirm_pswd_clear:
			confirmPswdInput.setText("");
			break;
		case R.id.btn_resetpswd_submit:
			if (validatePasswords() && Settings2.checkNetwork(ResetPswdActivity.this)) {
				// The hash is upper-cased before sending; the server answer comes back on
				// resetCallback with request code 0.
				md5Pswd = CryptoUtils.hashString(newPswd).toUpperCase();
				showLoadingById(Prefs.isPwdSet() ? R.string.reset_pswd_ing : R.string.reset_set_pswd_ing);
				ApiClient.getInstance().setPassword(phone, md5Pswd, resetCallback, 0);
			}
			break;

		default:
			break;
		}

	}

}
