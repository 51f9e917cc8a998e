/*
 * Runs a login screen whose view flipper also holds a register page: mode 1 is login and mode 0 is
 * register. Text watchers and focus listeners enable the login button once both fields hold text.
 * submitLogin validates the input, hashes the password and calls ApiClient.login. The callback
 * either stores the user and opens MainActivity, or shows the error. The back key returns from the
 * register page to login, and otherwise closes the screen, first asking for confirmation when the
 * Huying pref is on.
 */
package com.lanvemex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.AppManager;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.HttpRequestManager;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.CryptoUtils;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserInfoResult;
import com.lanvemex.ui.view.CustomDialog;
import com.lanvemex.ui.view.OnDialogListener;
import com.lanvemex.ui.view.UViewFlipper;

/**
 * 登录和注册Activity
 * 
 */
public class RegActivity extends TitleBaseActivity {
	public static String TAG = "RegActivity";
	/**
	 * Starts at 0, so the setMode(1) in initViews takes the "from register" branch and shows the
	 * login page.
	 */
	private byte mode = 0;// 登录: 1,注册：0
	private TextView codeLoginLink;
	private Button pswdLoginButton, registButton;
	EditText phoneEdit, passwordEdit;
	ImageView clearPhoneButton, clearPasswordButton, showPasswordButton;
	private String getCodeTimeText, registCodeTimeText, inputPhone, registTips;
	/**
	 * Holds the upper-cased hash from the last submit. onLoginSuccess stores it on the user info,
	 * and the animation end clears the password field when it is set.
	 */
	private String encryptedPassword;
	private boolean fromWangmeng;
	private View includePwView;
	private UViewFlipper viewFlipper;
	private Animation pushLeftOut, pushRightOut;
	Animation pullLeftIn, pullRightIn;
	private CustomDialog loadingDialog2, closeDialog;
	boolean loadingShown = false;
	int pendingCount = 0;
	// 结果返回数据
	UserInfoResult userInfo;
	String lastInput, savedNumber, password;
	boolean pendingFlag, submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides any keyboard left open from the previous screen.
		CommonUtil.hideKeyboard(this, getCurrentFocus());
		registTips = getString(R.string.login_regist_tips);
		// Restores a number saved by onSaveInstanceState under "key_number".
		if (null != savedInstanceState) {
			String number = savedInstanceState.getString("key_number");
			if (!TextUtils.isEmpty(number)) {
				savedNumber = number;
				phoneEdit.setText(savedNumber);
			}
		}

		// The stored account or phone is applied after the restore, so it is what the field
		// finally shows.
		if (!Prefs.isLoginByAccount()) {
			phoneEdit.setText(Prefs.getPhone());
		} else {
			phoneEdit.setText(Prefs.getLoginAccount());
		}

		initViews();
		if (getIntent() != null) {
			fromWangmeng = getIntent().getBooleanExtra("is_wangmeng", false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reg;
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only above API level 10; savedNumber itself is only filled from a restored bundle.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && outState != null) {
			outState.putString("key_number", savedNumber);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initData() {
		getCodeTimeText = getString(R.string.login_getcode_time);
		registCodeTimeText = getString(R.string.regist_getcode_time);
		titleText.setText(R.string.login_title_regist);
		leftButton.setOnClickListener(buttonClickListener);
		// The right title button is never used on this screen.
		rightButton.setVisibility(View.INVISIBLE);

		codeLoginLink = (TextView) findViewById(R.id.tv_login_use_code_login);
		codeLoginLink.setOnClickListener(buttonClickListener);
		includePwView = findViewById(R.id.include_login_use_pw);
		// Touching the password page hides the keyboard through touchListener.
		includePwView.setOnTouchListener(touchListener);
		viewFlipper = (UViewFlipper) findViewById(R.id.vf_login_view);
		loadAnimations();
		pswdLoginButton = (Button) findViewById(R.id.btn_login_use_pswd);
		pswdLoginButton.setOnClickListener(buttonClickListener);
		registButton = (Button) findViewById(R.id.btn_login_regist);
		registButton.setOnClickListener(buttonClickListener);
		clearPhoneButton = (ImageView) findViewById(R.id.img_login_pw_phone_backspace);
		clearPhoneButton.setOnClickListener(buttonClickListener);
		clearPasswordButton = (ImageView) findViewById(R.id.img_login_pw_backspace);
		clearPasswordButton.setOnClickListener(buttonClickListener);
		showPasswordButton = (ImageView) findViewById(R.id.iv_login_show_pswd);
		showPasswordButton.setOnClickListener(buttonClickListener);

		phoneEdit = (EditText) findViewById(R.id.et_use_pw_phone);
		phoneEdit.addTextChangedListener(phoneTextWatcher);
		phoneEdit.setOnFocusChangeListener(phoneFocusListener);
		passwordEdit = (EditText) findViewById(R.id.et_use_pw_password);
		passwordEdit.addTextChangedListener(passwordTextWatcher);
		passwordEdit.setOnFocusChangeListener(passwordFocusListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through handleBack and consumed, so the default finish never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		setMode((byte) 1);
		leftButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * After dismissing, the reference is cleared so a repeated call does nothing.
	 */
	final synchronized void dismissLoadingDialog() {
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	@SuppressWarnings("ResourceType")
	private synchronized void setMode(byte mode) {
		// The direction is chosen from the current mode, not from the argument, and the argument
		// is stored afterwards. From 0 it flips back to the login page with a transparent bar and
		// black title; otherwise it flips forward with the title_bg bar and white title.
		if (this.mode == 0) {
			viewFlipper.setInAnimation(pullRightIn);
			viewFlipper.setOutAnimation(pushLeftOut);
			viewFlipper.showPrevious();
			leftButton.setVisibility(View.INVISIBLE);
			titleText.setText(getString(R.string.activity_login_by_password_title));
			titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
			titleText.setTextColor(getResources().getColor(android.R.color.black));
			setTitleVisible(true);
		} else {
			titleBar.setBackgroundResource(R.drawable.title_bg);
			titleText.setText(getString(R.string.login_title_regist));
			titleText.setTextColor(getResources().getColor(android.R.color.white));
			viewFlipper.setInAnimation(pullLeftIn);
			viewFlipper.setOutAnimation(pushRightOut);
			viewFlipper.showNext();
		}
		this.mode = mode;
	}

	/** 处理返回按钮, 注册页面返回登陆页面 */
	final void handleBack() {
		// On the login page this closes the screen, possibly after a confirm dialog; on the
		// register page it flips back to login.
		if (1 == mode) {
			if (Prefs.isHuyingEnabled()) {
				showCloseHuyingDialog();
			} else {
				this.finish();
			}
		} else {
			setMode((byte) 1);
		}
	}

	private void dismissCloseDialog() {
		if (closeDialog != null && closeDialog.isShowing()) {
			closeDialog.dismiss();
			closeDialog = null;
		}
	}

	private void showCloseHuyingDialog() {
		// Confirming closes the screen; cancelling only closes the dialog.
		final OnDialogListener closeDialogListener = new OnDialogListener() {

			@Override
			public void onSubmit() {
				dismissCloseDialog();
				RegActivity.this.finish();
			}

			@Override
			public void onCancel() {
				dismissCloseDialog();
			}
		};
		String title = getString(R.string.dialog_title_alert);
		String message = getString(R.string.more_setting_close_huying_tips);
		String okText = getString(R.string.dialog_btn_sure);
		String cancelText = getString(R.string.dialog_btn_cancel);
		CustomDialog.showAlertDialog(this, title, message, okText, closeDialogListener, cancelText, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 22/22 pair means the started screen completed. Unless this screen was opened through
		// startRegActivity, MainActivity is opened first; either way this screen finishes.
		if (requestCode == 22 && resultCode == 22) {
			if (!getIntent().getBooleanExtra("is_return_original_activity", false)) {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 开始登录操作
	 */
	final void submitLogin() {
		submitting = true;
		userInfo = null;
		inputPhone = phoneEdit.getText().toString().trim();
		// password comes trimmed from passwordTextWatcher. Checks run in order: empty fields show
		// one toast, and fewer than 6 characters shows another. For example, "abc12" (5
		// characters) gets the length toast.
		if (TextUtils.isEmpty(inputPhone) || TextUtils.isEmpty(password)) {
			CommonUtil.showToastRes(R.string.activity_login_alert_null_input);
		} else if (password.length() < 6) {
			CommonUtil.showToastRes(R.string.activity_login_pswd_length_error);
		} else {

			// When the network check fails, nothing further happens here.
			if (Settings2.checkNetwork(this)) {
				if (!loadingShown)
					showLoadingById(R.string.activity_login_logining, false);
				// encrypt
				encryptedPassword = CryptoUtils.hashString(password).toUpperCase();
				// request
				if (inputPhone.startsWith("95013")) {
					requestRegister("", "", inputPhone, encryptedPassword);
				} else {
					requestRegister("", inputPhone, "", encryptedPassword);
				}
			}
		}
	}

	private void onLoginSuccess(UserInfoResult userInfo) {
		// The hash is kept on the user info only in login mode.
		if (mode == 1)
			userInfo.setStrPassword(encryptedPassword);
		UApplication.getInstance().setUserInfo(userInfo);
		AppManager.getInstance().onUserLogin(this);

		// The same "95013" prefix test as in submitLogin decides the stored phone-login flag.
		if (!TextUtils.isEmpty(inputPhone) && inputPhone.startsWith("95013")) {
			Prefs.setPhoneLogin(false);
		} else {
			Prefs.setPhoneLogin(true);
		}

		Intent intent = new Intent(RegActivity.this, MainActivity.class);
		// MainActivity receives "sip_login_notify" as true on every successful login.
		intent.putExtra("sip_login_notify", true);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录请求
	 */
	private void requestRegister(String emial, String phone, String tel, String password) {
		ApiClient.login(emial, phone, tel, password, loginCallback, null);
	}

	/**
	 * Enables the login button only when both trimmed fields are non-empty; for example, a phone
	 * of "  " keeps it disabled. Called from both text watchers and both focus listeners.
	 */
	final void updateSubmitButton() {
		String phone = phoneEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
			pswdLoginButton.setEnabled(true);
		} else {
			pswdLoginButton.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		dismissCloseDialog();
		// Releases the shared HTTP request manager when the screen is destroyed.
		HttpRequestManager.getInstance().release();
		super.onDestroy();
	}

	View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			updateSubmitButton();
		}
	};

	View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			updateSubmitButton();
		}
	};
	/** 结果回调 */
	private HttpCallback<UserInfoResult> loginCallback = new HttpCallback<UserInfoResult>() {

		@Override
		public void onSuccess(UserInfoResult result) {
			onLoginSuccess(result);
		}

		@Override
		public void onFailure(String errorMessage) {
			// Hides the loading dialog; an empty error message hides it without a toast.
			dismissLoading();
			if (!TextUtils.isEmpty(errorMessage)) {
				CommonUtil.showToast(errorMessage);
			}
		}
	};

	@Override
	public void handleUIEvent(Object sender, int action, Object data) {
		switch (action) {
			// Event 505 closes this screen.
			case 505:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void registerEvents() {
		UCore.getInstance().register(this);
	}

	@Override
	public void unregisterEvents() {
		UCore.getInstance().unregister(this);
	}

	private void loadAnimations() {
		// Only the two in-animations get the listener, so onAnimationEnd runs once per flip.
		pullLeftIn = AnimationUtils.loadAnimation(this, R.anim.pull_left_in);
		pullLeftIn.setAnimationListener(animationListener);
		pushRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		pullRightIn = AnimationUtils.loadAnimation(this, R.anim.pull_right_in);
		pullRightIn.setAnimationListener(animationListener);

		pushLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.btn_login_use_pswd:
					submitLogin();
					break;
				// 去注册
				case R.id.btn_login_regist:
					// Disabled until the flip finishes; onAnimationEnd re-enables it in mode 0,
					// which blocks repeated taps mid-animation.
					registButton.setEnabled(false);
					setMode((byte) 0);
					break;
				case R.id.btn_title_left:
					handleBack();
					break;
				case R.id.img_login_pw_phone_backspace:
					phoneEdit.setText("");
					phoneEdit.requestFocus();
					((InputMethodManager) RegActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(phoneEdit, 0);
					break;
				case R.id.img_login_pw_backspace:
					passwordEdit.setText("");
					passwordEdit.requestFocus();
					((InputMethodManager) RegActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(passwordEdit, 0);
					break;
				case R.id.iv_login_show_pswd:
					// Switches between visible and masked password input types; focus returns to
					// the field afterwards.
					if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else {
						passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
					passwordEdit.requestFocus();
					break;
				case R.id.tv_login_use_code_login:
					setMode((byte) 1);
					break;
				default:
					break;
			}
		}
	};

	private TextWatcher passwordTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The trimmed password is cached here for submitLogin to read.
			password = passwordEdit.getText().toString().trim();
			updateSubmitButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateSubmitButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/*
	 * 登录,注册view动画效果
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			dismissCloseDialog();
			// After flipping to login, the last submitted phone is restored with the cursor at its
			// end. The password is cleared if a login was attempted, and the phone field gets
			// focus.
			if (mode == 1) {
				if (inputPhone != null) {
					phoneEdit.setText(inputPhone);
					phoneEdit.setSelection(inputPhone.length());
				}
				if (encryptedPassword != null)
					passwordEdit.setText("");
				phoneEdit.requestFocus();
			} else if (mode == 0) {
				registButton.setEnabled(true);
			}
		}
	};

	/** 点击输入框以外区域时关闭键盘 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				CommonUtil.hideKeyboard(RegActivity.this, RegActivity.this.getCurrentFocus());
			}
			// Returning false lets the touch continue to the views underneath.
			return false;
		}
	};

	/** 对外启动该activity接口: is_return_original_activity为true来此返回起始activity */
	public static void startRegActivity(Context context) {
		// A null context falls back to the application instance.
		if (context == null) {
			context = UApplication.getInstance();
		}
		Intent intent = new Intent(context, RegActivity.class);
		// This extra makes onActivityResult finish without opening MainActivity.
		intent.putExtra("is_return_original_activity", true);
		context.startActivity(intent);
	}

}
