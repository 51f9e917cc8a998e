/*
 * Phone login and registration screen with two pages in a UViewFlipper: a verification-code page
 * (loginMode 0) and a password page (loginMode 1). onCreate picks the starting state:
 * reset-password verification, password login when credentials are stored, or otherwise
 * registration. The listener objects built in the fields call back into the package-private
 * methods here. Every server call goes through ApiClient with the shared apiCallback, tagged 10,
 * 13 or 15. The mode flags decide how handleBack unwinds. An SMS broadcast receiver and a
 * 60-second resend countdown live from onCreate until onDestroy.
 */
package com.lanvemex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;
import com.lanvemex.core.UCore;
import com.lanvemex.model.UserProfile;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.UViewFlipper;

public class LoginActivity extends BaseActivity {
	public static String TAG = LoginActivity.class.getSimpleName();
	boolean pendingPhoneEdit;
	EditText passwordPhoneInput;
	EditText passwordInput;
	ImageView passwordPhoneCheckIcon;
	ImageView passwordCheckIcon;
	ImageView passwordPhoneClearIcon;
	ImageView passwordClearIcon;
	ImageView codeClearIcon;
	ImageView phoneClearIcon;
	CheckBox agreePolicyCheckBox;
	String phoneNumber;
	String validCode;
	String password;
	/**
	 * Uppercased hash of the password, set by onLoginClick in password mode and stored by
	 * onLoginSuccess as the profile signature.
	 */
	private String encryptedPassword;
	boolean resetPasswordMode; // 重置密码模式
	boolean registerMode; // 注册模式
	boolean forgetPasswordMode;
	boolean checkPhoneMode; // 手机号检测
	LinearLayout codeInputLayout;
	RelativeLayout phoneInputLayout;
	private View passwordLayout; // 密码登陆界面
	Button loginButton;
	private Button registButton;
	TextView forgetPasswordView;
	private TextView useCodeLoginView;
	TextView codeNumberView;
	TextView codeTimeView;
	String getCodeTimeFormat;
	int countDownSeconds;
	UserProfile loginResult;
	private View baseLayout;
	String registerTips;
	String titleBeforeCheck;

	private UViewFlipper viewFlipper;
	Animation animPullLeftIn;
	private Animation animPushRightOut;
	Animation animPullRightIn;
	private Animation animPushLeftOut;

	EditText phoneInput;
	EditText codeInput;
	ImageView codeCheckIcon;
	ImageView phoneCheckIcon;
	Button getCodeButton;
	Button getCodeAgainButton;
	private Button usePasswordButton;
	CountDownTimer countDownTimer;
	private BroadcastReceiver smsReceiver;
	/**
	 * 0:codeMode 1: pswdMode
	 */
	private byte loginMode = 0;
	private View.OnFocusChangeListener focusListener = new EditTextFocusListener(this);
	/**
	 * The trailing int on each request tags its reply: 10 for login or user info, 13 for
	 * checkCode, 15 for tips.
	 */
	ResultCallback apiCallback = new LoginResponseHandler(this);
	View.OnClickListener clickListener = new LoginClickListener(this);
	private TextWatcher phoneTextWatcher = new PhoneTextWatcher(this);
	private TextWatcher passwordPhoneTextWatcher = new PasswordPhoneTextWatcher(this);
	private TextWatcher codeTextWatcher = new ValidCodeTextWatcher(this);
	private TextWatcher passwordTextWatcher = new PasswordTextWatcher(this);
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new LoginCheckedChangeListener(this);
	private Animation.AnimationListener animationListener = new LoginAnimationListener(this);
	private View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new LoginTypeItemClickListener(this);

	/**
	 * 设置验证码或密码登陆
	 * 
	 * @param newLoginMode
	 *            0:验证码登陆 1: 密码登陆
	 */
	 synchronized void setLoginMode(byte newLoginMode) {
		// The branch depends on the current loginMode, not the argument. From 0 it shows the
		// previous page (password); from 1 it shows the next page (code). Callers pass the
		// opposite mode, for example showLoginStep at startup passes 1 while the mode is still 0.
		if (loginMode == 0) {
			// 验证码登陆 -> 密码登陆
			viewFlipper.setInAnimation(animPullRightIn);
			viewFlipper.setOutAnimation(animPushLeftOut);
			viewFlipper.showPrevious();
			leftButton.setVisibility(View.INVISIBLE);
			titleText.setText(getString(R.string.activity_login_by_password_title));
			baseLayout.setBackgroundColor(getResources().getColor(R.color.login_background));
			titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			titleView.setBackgroundResource(R.drawable.title_bg);
			baseLayout.setBackgroundColor(getResources().getColor(R.color.lanvemex_main_background));
			titleText.setText(getString(R.string.login_title_regist));
			viewFlipper.setInAnimation(animPullLeftIn);
			viewFlipper.setOutAnimation(animPushRightOut);

			// On the code page the login button is hidden during the forgot-password flow.
			if (!this.forgetPasswordMode) {
				loginButton.setVisibility(View.VISIBLE);
			} else {
				loginButton.setVisibility(View.GONE);
			}
			viewFlipper.showNext();
		}
		// The mode is recorded only after the flipper has already switched pages.
		loginMode = newLoginMode;
	}

	void onLoginSuccess(UserProfile result) {
		// Only password login has a hash to store; a code login keeps the signature the server
		// returned.
		if (LoginActivity.this.loginMode == 1) {
			result.setSignature(LoginActivity.this.encryptedPassword);
		}
		UApplication.getInstance().saveUserInfo(result);

		Intent intent = new Intent(LoginActivity.this, TabActivity.class);
		// The flag tells TabActivity it was reached from login, and finish() removes this screen
		// from the back stack.
		intent.putExtra("sip_login_notify", true);
		startActivity(intent);
		finish();
	}

	/**
	 * 请求登录相关提示
	 */
	private void requestLoginTips() {
		// Tagged 15 so the callback can tell the tips reply apart.
		ApiClient.getInstance().getTips("login", this.apiCallback, 15);
	}

	/**
	 * In reset-password mode the phone field is locked to its prefilled number, so the code is
	 * sent to that number.
	 */
	final void showVerifyPhone() {
		this.titleText.setText(R.string.login_title_check_phone);
		((TextView) findViewById(R.id.tv_login_desc)).setText(R.string.reset_pswd_verify_phone_tip);
		findViewById(R.id.ll_login_policy).setVisibility(View.GONE);
		findViewById(R.id.img_login_phone_backspace).setVisibility(View.INVISIBLE);
		loginButton.setVisibility(View.GONE);
		this.leftButton.setVisibility(View.VISIBLE);
		if (resetPasswordMode) {
			phoneInput.setEnabled(false);
			phoneClearIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Relies on loginMode still being 0, so that setLoginMode flips to the password page. The left
	 * button is hidden because this is the first screen.
	 */
	private void showLoginStep() {
		setLoginMode((byte) 1);
		this.leftButton.setVisibility(View.INVISIBLE);
		phoneInput.setEnabled(true);
	}

	/**
	 * Clears the other flow flags so that handleBack treats this as the base state rather than
	 * returning to the password page.
	 */
	final void showRegisterStep() {
		this.checkPhoneMode = true;
		this.registerMode = false;
		this.resetPasswordMode = false;
		this.forgetPasswordMode = false;

		this.titleText.setText(R.string.login_title_regist);
		((TextView) findViewById(R.id.tv_login_desc)).setText(registerTips);
		findViewById(R.id.ll_login_policy).setVisibility(View.VISIBLE);
		phoneInput.setFocusable(true);
		findViewById(R.id.img_login_phone_backspace).setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.INVISIBLE);
		phoneInput.setEnabled(true);
		requestLoginTips();
	}

	/**
	 * Order matters. On the password page, a phone user without a password gets a close
	 * confirmation, and anyone else goes back to the code page. On the code page, an open code
	 * entry first returns to phone entry. Next, the register, forgot-password and pendingPhoneEdit
	 * flags each clear themselves and return to the password page. Then a stored phone (outside
	 * reset mode) asks for confirmation, and otherwise the activity finishes.
	 */
	final void handleBack() {
		if (loginMode == 1) {
			if (Prefs.isPhoneUserWithoutPassword()) {
				showCloseConfirm();
			} else {
				setLoginMode((byte) 0);
			}
		} else {
			if (this.codeInputLayout.getVisibility() == View.VISIBLE) {
				this.codeInputLayout.setVisibility(View.GONE);
				this.phoneInputLayout.setVisibility(View.VISIBLE);
				this.rightButton.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(this.titleBeforeCheck)) {
					this.titleText.setText(this.titleBeforeCheck);
				}
				if (this.registerMode || this.resetPasswordMode
						|| this.forgetPasswordMode) {
					this.leftButton.setVisibility(View.VISIBLE);
				} else {
					this.leftButton.setVisibility(View.INVISIBLE);
				}
			} else if ((this.registerMode) && (this.loginMode == 0)) {
				this.registerMode = false;
				this.checkPhoneMode = false;
				this.loginButton.setVisibility(View.VISIBLE);
				setLoginMode((byte) 1);
			} else if ((forgetPasswordMode) && (this.loginMode == 0)) {
				this.forgetPasswordMode = false;
				this.checkPhoneMode = false;
				setLoginMode((byte) 1);
				this.leftButton.setVisibility(View.INVISIBLE);
			} else if ((this.pendingPhoneEdit) && (this.loginMode == 0)) {
				this.pendingPhoneEdit = false;
				setLoginMode((byte) 1);
			} else if ((!TextUtils.isEmpty(Prefs.getPhone())) && (!this.resetPasswordMode)) {
				showCloseConfirm();
			} else {
				finish();
			}
		}
	}

	/**
	 * The cancel button has a null listener, so it only dismisses the dialog.
	 */
	private void showCloseConfirm() {
		CustomDialog.showAlertDialog(this,
				getString(R.string.dialog_title_alert),
				getString(R.string.more_setting_close_huying_tips),
				getString(R.string.dialog_btn_sure),
				new LoginCloseClickListener(this),
				getString(R.string.dialog_btn_cancel),
				null);
	}

	final void onLoginClick() {
		this.loginResult = null;
		if (this.loginMode == 0) {
			// Code login uses the phoneNumber and validCode fields rather than reading the inputs,
			// and it stops if the code is empty or there is no network.
			if (!checkValidCodeInput() || !Settings2.checkNetwork(this)) {
				return;
			}
			showLoading(R.string.activity_login_checking);
			Prefs.setPhoneLogin(true);
			ApiClient.getInstance().registerOrLogin(this.phoneNumber, this.validCode, this.apiCallback, 10);
		} else {
			String phone = this.passwordPhoneInput.getText().toString().trim();
			String pwd = this.passwordInput.getText().toString().trim();
			// Checks are made on this.password, not on the local pwd. A 5-character password shows
			// the length error, and no request is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(this.password)) {
				CommonUtil.showToastRes(R.string.activity_login_alert_null_input);
				return;
			}
			if (this.password.length() < 6) {
				CommonUtil.showToastRes(R.string.activity_login_pswd_length_error);
				return;
			}
			if (!Settings2.checkNetwork(this)) {
				return;
			}
			showLoading(R.string.activity_login_logining);
			// The hash is kept in a field so onLoginSuccess can store it after the asynchronous
			// reply.
			this.encryptedPassword = CryptoUtils.hashString(this.password).toUpperCase();
			// A number starting with "95013" goes into the third argument slot and marks the login
			// as not a phone login. Any other number goes into the second slot with phone login
			// set to true.
			if (phone.startsWith("95013")) {
				Prefs.setPhoneLogin(false);
				ApiClient.getInstance().getUserInfo("",
						"",
						phone,
						this.encryptedPassword,
						this.apiCallback,
						10);
			} else {
				Prefs.setPhoneLogin(true);
				ApiClient.getInstance().getUserInfo("",
						phone,
						"",
						this.encryptedPassword,
						this.apiCallback,
						10); // getUserInfo
			}
		}
	}

	/**
	 * A null or empty code shows a toast and returns false.
	 */
	private boolean checkValidCodeInput() {
		boolean result = false;
		if (TextUtils.isEmpty(this.validCode)) {
			CommonUtil.showToastRes(R.string.activity_login_validcode_is_empty);
		} else {
			result = true;
		}
		return result;
	}

	final void onRegisterClick() {
		if (!checkValidCodeInput() || !Settings2.checkNetwork(this)) {
			return;
		}
		// Unlike login, no loading indicator is shown before this request; the reply arrives
		// tagged 13.
		ApiClient.getInstance().checkCode(2,
				this.phoneNumber,
				this.validCode,
				this.apiCallback,
				13);
	}

	/**
	 * Cancelling the old timer and calling its onFinish runs its completion work before the
	 * replacement starts. The new timer runs 60000 ms with 1000 ms ticks, which gives 60 ticks.
	 */
	final void startCountDown() {
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
			this.countDownTimer.onFinish();
			this.countDownTimer = null;
		}
		this.countDownTimer = new ValidCodeCountDownTimer(this, 60000L, 1000L).start();
	}

	final void updateLoginButton() {
		String phone = this.phoneInput.getText().toString().trim();
		// The get-code button is enabled only when the phone passes the loose mobile check and
		// either the policy box is checked or the register or reset flow is active. For example, a
		// valid number with the box unchecked in normal mode leaves it disabled.
		if ((!TextUtils.isEmpty(phone)) && (CommonUtil.isMobileNumberLoose(phone))) {
			if (this.agreePolicyCheckBox.isChecked()) {
				this.getCodeButton.setEnabled(true);
			} else if ((this.registerMode) || (this.resetPasswordMode)) {
				this.getCodeButton.setEnabled(true);
			} else {
				this.getCodeButton.setEnabled(false);
			}
		} else {
			this.getCodeButton.setEnabled(false);
		}
	}

	/**
	 * Both inputs are trimmed, so input made only of spaces counts as empty.
	 */
	final void updatePasswordButton() {
		String phone = this.passwordPhoneInput.getText().toString().trim();
		String pwd = this.passwordInput.getText().toString().trim();
		if ((!TextUtils.isEmpty(phone)) && (!TextUtils.isEmpty(pwd))) {
			this.usePasswordButton.setEnabled(true);
		} else {
			this.usePasswordButton.setEnabled(false);
		}
	}

	/**
	 * Unlike startCountDown, this does not call onFinish; it is used on teardown.
	 */
	private synchronized void cancelCountDown() {
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
			this.countDownTimer = null;
		}
	}

	private void loadAnimations() {
		this.animPullLeftIn = AnimationUtils.loadAnimation(this, R.anim.pull_left_in);
		// Only the two incoming animations get the listener, so it fires once per page switch in
		// either direction.
		this.animPullLeftIn.setAnimationListener(this.animationListener);

		this.animPushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		this.animPullRightIn = AnimationUtils.loadAnimation(this, R.anim.pull_right_in);
		this.animPullRightIn.setAnimationListener(this.animationListener);
		this.animPushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	}

	private void registerSmsReceiver() {
		this.smsReceiver = new SmsCodeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");

		// Maximum priority puts this receiver ahead of lower-priority receivers of the ordered SMS
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(this.smsReceiver, filter);
	}

	private void unregisterSmsReceiver() {
		// The null check and reset make a second call do nothing.
		if (this.smsReceiver != null) {
			unregisterReceiver(this.smsReceiver);
			this.smsReceiver = null;
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		this.getCodeTimeFormat = getString(R.string.login_code_countdown);
		this.titleText.setText(R.string.login_title_regist);
		this.leftButton.setOnClickListener(this.clickListener);
		this.rightButton.setVisibility(View.INVISIBLE);

		this.getCodeButton = ((Button) findViewById(R.id.btn_get_valid_code));
		this.getCodeButton.setOnClickListener(this.clickListener);
		this.getCodeAgainButton = ((Button) findViewById(R.id.btn_login_getcode_again));
		this.getCodeAgainButton.setOnClickListener(this.clickListener);
		this.usePasswordButton = ((Button) findViewById(R.id.btn_login_use_pswd));
		this.usePasswordButton.setOnClickListener(this.clickListener);

		this.useCodeLoginView = ((TextView) findViewById(R.id.tv_login_use_code_login));
		this.useCodeLoginView.setOnClickListener(this.clickListener);

		this.codeInputLayout = ((LinearLayout) findViewById(R.id.ll_login_input_code));
		this.phoneInputLayout = ((RelativeLayout) findViewById(R.id.ll_login_input_phone));
		this.passwordLayout = findViewById(R.id.include_login_use_pw);
		this.passwordLayout.setOnTouchListener(this.touchListener);
		this.phoneInputLayout.setOnTouchListener(this.touchListener);
		this.codeInputLayout.setOnTouchListener(this.touchListener);

		this.viewFlipper = ((UViewFlipper) findViewById(R.id.vf_login_view));

		loadAnimations();

		this.phoneCheckIcon = ((ImageView) findViewById(R.id.img_login_phone_check));
		this.phoneClearIcon = ((ImageView) findViewById(R.id.img_login_phone_backspace));
		this.phoneClearIcon.setOnClickListener(this.clickListener);

		this.codeCheckIcon = ((ImageView) findViewById(R.id.img_login_validcode_check));
		this.codeClearIcon = ((ImageView) findViewById(R.id.img_login_validcode_backspace));
		this.codeClearIcon.setOnClickListener(this.clickListener);

		this.passwordPhoneCheckIcon = ((ImageView) findViewById(R.id.img_login_pw_phone_check));
		this.passwordPhoneClearIcon = ((ImageView) findViewById(R.id.img_login_pw_phone_backspace));
		this.passwordPhoneClearIcon.setOnClickListener(this.clickListener);

		this.passwordCheckIcon = ((ImageView) findViewById(R.id.img_login_pw_check));
		this.passwordClearIcon = ((ImageView) findViewById(R.id.img_login_pw_backspace));
		this.passwordClearIcon.setOnClickListener(this.clickListener);

		this.codeNumberView = ((TextView) findViewById(R.id.tv_login_getcode_number));
		this.codeTimeView = ((TextView) findViewById(R.id.tv_login_getcode_time));

		this.phoneInput = ((EditText) findViewById(R.id.et_use_code_phone));
		this.phoneInput.addTextChangedListener(this.phoneTextWatcher);
		this.codeInput = ((EditText) findViewById(R.id.et_login_code));
		this.codeInput.addTextChangedListener(this.codeTextWatcher);

		this.passwordPhoneInput = ((EditText) findViewById(R.id.et_use_pw_phone));
		this.passwordPhoneInput.addTextChangedListener(this.passwordPhoneTextWatcher);
		this.passwordInput = ((EditText) findViewById(R.id.et_use_pw_password));
		this.passwordInput.addTextChangedListener(this.passwordTextWatcher);

		this.passwordPhoneInput.setOnFocusChangeListener(this.focusListener);
		this.codeInput.setOnFocusChangeListener(this.focusListener);
		this.phoneInput.setOnFocusChangeListener(this.focusListener);
		this.passwordInput.setOnFocusChangeListener(this.focusListener);
		((CheckBox) findViewById(R.id.cb_login_show_pswd)).setOnCheckedChangeListener(this.checkedChangeListener);
		this.agreePolicyCheckBox = ((CheckBox) findViewById(R.id.cb_register_agree_policy));
		this.agreePolicyCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);

		this.loginButton = ((Button) findViewById(R.id.btn_login_login));
		this.loginButton.setOnClickListener(this.clickListener);
		this.forgetPasswordView = ((TextView) findViewById(R.id.tv_login_forget_pswd));
		this.forgetPasswordView.setOnClickListener(this.clickListener);
		this.registButton = ((Button) findViewById(R.id.btn_login_regist));
		this.registButton.setOnClickListener(this.clickListener);
		findViewById(R.id.tv_register_policy).setOnClickListener(this.clickListener);

		this.baseLayout = findViewById(R.id.layout_base);
	}

	@Override
	public void onUiMessage(Object prop, int key, Object val) {
		// Key 500 from UCore closes the screen. The listener is added in initView and removed in
		// releaseResources.
		if (key == 500)
			finish();
	}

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
		// Request 21 with result 20 passes result 31 up to the caller. Request 22 with result 22
		// opens TabActivity unless the caller asked to return to itself.
		if ((requestCode == 21) && (resultCode == 20)) {
			setResult(31);
			finish();
		} else if ((requestCode == 22) && (resultCode == 22)) {
			boolean returnToOriginalActivity = getIntent().getBooleanExtra(
					"is_return_original_activity", false);
			if (!returnToOriginalActivity) {
				startActivity(new Intent(LoginActivity.this, TabActivity.class));
			}

			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerSmsReceiver();
		CommonUtil.hideKeyboard(this, getCurrentFocus());

		this.registerTips = getString(R.string.login_regist_tips);
		// The saved number restores the phoneNumber field and both phone inputs.
		if (savedInstanceState != null) {
			String number = savedInstanceState.getString("key_number");
			if (!TextUtils.isEmpty(number)) {
				this.phoneNumber = number;
				this.phoneInput.setText(this.phoneNumber);
				this.passwordPhoneInput.setText(this.phoneNumber);
			}
		}
		this.resetPasswordMode = getIntent().getBooleanExtra("reset_pswd", false);

		// This overwrites phoneInput even after a restore, so a restored number survives only in
		// passwordPhoneInput and phoneNumber.
		if (Prefs.isPhoneLogin()) {
			this.phoneInput.setText(Prefs.getPhone());
		} else {
			this.phoneInput.setText(Prefs.getNumber());
		}
		// Reset-password verification takes precedence, then stored credentials, then
		// registration.
		if (this.resetPasswordMode) {
			showVerifyPhone();
		} else if ((Prefs.hasCredentials())
				|| (Prefs.isPhoneUserWithoutPassword())) {
			showLoginStep();
		} else {
			showRegisterStep();
			requestLoginTips();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer and the SMS receiver are released before the superclass teardown.
		cancelCountDown();
		unregisterSmsReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The back key is always consumed and routed to handleBack.
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The number is saved only above API level 10; onCreate reads it back under key_number.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && outState != null) {
			outState.putString("key_number", this.phoneNumber);
		}
		super.onSaveInstanceState(outState);
	}

}
