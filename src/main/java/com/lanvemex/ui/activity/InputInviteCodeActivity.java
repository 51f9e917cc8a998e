/*
 * Collects a six-character invite code through six single-character fields and submits it, either
 * right after registration or when opened from a tab. onCreate reads the registration result and
 * the from_tab flag from the Intent and finishes at once when neither is present. A text watcher
 * on each field and a shared focus listener, both separate classes holding this activity, drive
 * input between fields. onKeyDown moves focus back on delete. submitInviteCode joins the fields,
 * rejects the user's own code and otherwise locks the inputs and sends the code through
 * apiCallback. From registration, leaving goes through enterMain, which saves the user and opens
 * TabActivity.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.net.ApiClient;
import com.lanvemex.net.ResultCallback;
import com.lanvemex.model.UserProfile;

/**
 * 输入邀请码
 * 注册后进入，或从标签页进入
 */
public class InputInviteCodeActivity extends BaseActivity implements View.OnClickListener {
	EditText inviteDigit1;
	EditText inviteDigit2;
	EditText inviteDigit3;
	EditText inviteDigit4;
	EditText inviteDigit5;
	EditText inviteDigit6;
	private TextView unumberView;
	ImageView arrowImage;
	private TextView noCodeView;
	private TextView presentDescView;
	private RelativeLayout progressLayout;
	ProgressBar progressBar;
	TextView tipView;
	private Button goButton;
	private TextView titleView2;
	/**
	 * Set only from the "regist_result" Intent extra; enterMain saves it as the user info.
	 */
	private UserProfile registerResult;
	/**
	 * True when opened from a tab. In that mode the screen becomes a plain titled page and back
	 * works normally.
	 */
	boolean fromTab;
	String inviteCode;
	private String codeText;
	/**
	 * Receives the checkInviteCode response (code 9) along with this activity.
	 */
	ResultCallback apiCallback = new InviteCodeResponseListener(this);
	private View.OnFocusChangeListener focusListener = new InviteCodeFocusListener(this);

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_input_inivtecode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		registerResult = (UserProfile) intent
				.getSerializableExtra("regist_result");
		fromTab = intent.getBooleanExtra("from_tab", false);
		// With no registration result and no from_tab flag there is nothing to show, so the
		// activity closes.
		if (registerResult == null && !fromTab) {
			finish();
		} else {
			if (registerResult != null) {
				// Uses views looked up in initData, so those lookups must already have run by the
				// time super.onCreate returns.
				unumberView.setText(registerResult.getEmail());
				presentDescView.setText(R.string.login_invite_present_desc);
			}
			// Checked after the registration branch, so when both are present the tab mode decides
			// the number text and hides the number view.
			if (fromTab) {
				unumberView.setText(Prefs.getNumber());
				titleView2.setText(R.string.login_invite_title);
				titleText.setText(R.string.input_invitecode_title);
				setTitleVisible(true);
				leftButton.setVisibility(View.VISIBLE);
				goButton.setVisibility(View.GONE);
				titleView2.setGravity(Gravity.CENTER);
				noCodeView.setVisibility(View.GONE);
				unumberView.setVisibility(View.GONE);
				findViewById(R.id.tv_invitecode_number_des).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onUiMessage(Object message, int action, Object extra) {

	}
	
	@Override
	protected void initData() {
		setTitleVisible(false);
		inviteDigit1 = (EditText) findViewById(R.id.et_invite_1);
		inviteDigit2 = (EditText) findViewById(R.id.et_invite_2);
		inviteDigit3 = (EditText) findViewById(R.id.et_invite_3);
		inviteDigit4 = (EditText) findViewById(R.id.et_invite_4);
		inviteDigit5 = (EditText) findViewById(R.id.et_invite_5);
		inviteDigit6 = (EditText) findViewById(R.id.et_invite_6);
		unumberView = (TextView) findViewById(R.id.tv_invitecode_unumber);
		noCodeView = (TextView) findViewById(R.id.tv_no_invitecode);
		presentDescView = (TextView) findViewById(R.id.tv_invite_present_desc);
		noCodeView.setOnClickListener(this);
		// Each watcher is given its own field, so it knows which of the six fields changed.
		inviteDigit1.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit1));
		inviteDigit2.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit2));
		inviteDigit3.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit3));
		inviteDigit4.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit4));
		inviteDigit5.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit5));
		inviteDigit6.addTextChangedListener(new InviteCodeTextWatcher(this, inviteDigit6));
		inviteDigit1.setOnFocusChangeListener(focusListener);
		inviteDigit2.setOnFocusChangeListener(focusListener);
		inviteDigit3.setOnFocusChangeListener(focusListener);
		inviteDigit4.setOnFocusChangeListener(focusListener);
		inviteDigit5.setOnFocusChangeListener(focusListener);
		inviteDigit6.setOnFocusChangeListener(focusListener);
		progressLayout = (RelativeLayout) findViewById(R.id.rl_invite_code_progress);
		goButton = (Button) findViewById(R.id.btn_invite_go);
		titleView2 = (TextView) findViewById(R.id.tv_invitecode_title);
		tipView = (TextView) findViewById(R.id.tv_invite_code_pro);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_invite_code);
		goButton.setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.iv_invitecode_arrow);
		// The container's touch listener is a separate class that holds this activity.
		findViewById(R.id.ll_invitecode_container).setOnTouchListener(
				new InviteCodeTouchListener(this));
	}
	
    @Override
    public void initView() {

	}

	@Override
	public void releaseResources() {

	}

	
	private void playArrowAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.input_invitecode_arrow_anim);
		animation.setAnimationListener(new InviteCodeAnimationListener(InputInviteCodeActivity.this));
		arrowImage.startAnimation(animation);
	}
	
	/**
	 * Steps focus back one field; when the first field or a non-EditText has focus, nothing
	 * changes.
	 */
	private void focusPreviousDigit() {
		View focusView = getCurrentFocus();
		if (focusView != null && focusView instanceof EditText) {
			if (focusView.equals(inviteDigit2)) {
				inviteDigit1.requestFocus();
			} else if (focusView.equals(inviteDigit3)) {
				inviteDigit2.requestFocus();
			} else if (focusView.equals(inviteDigit4)) {
				inviteDigit3.requestFocus();
			} else if (focusView.equals(inviteDigit5)) {
				inviteDigit4.requestFocus();
			} else if (focusView.equals(inviteDigit6)) {
				inviteDigit5.requestFocus();
			}
		}
	}
	
	/**
	 * Joins the six trimmed fields; anything other than exactly six characters, for example with a
	 * field left empty, returns without sending.
	 */
	final void submitInviteCode() {
		codeText = inviteDigit1.getText().toString().trim()
				+ inviteDigit2.getText().toString().trim()
				+ inviteDigit3.getText().toString().trim()
				+ inviteDigit4.getText().toString().trim()
				+ inviteDigit5.getText().toString().trim()
				+ inviteDigit6.getText().toString().trim();
		if (codeText == null || codeText.length() != 6) {
			return;
		}
		String myInviteCode = Prefs.getInviteCode();
		progressLayout.setVisibility(View.VISIBLE);
		// Entering the user's own stored code clears the fields and shows a red message instead of
		// sending; an empty stored code skips this check.
		if (!TextUtils.isEmpty(myInviteCode) && myInviteCode.equals(codeText)) {
			clearInputs();
			progressBar.setVisibility(View.INVISIBLE);
			tipView.setText(R.string.login_cannot_use_myself_invitecode);
			tipView.setTextColor(getResources().getColor(R.color.red));
			return;
		}
		// Inputs are disabled while the request runs so the code cannot change under it.
		setInputsEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		tipView.setText(R.string.login_invite_send_invite_code);
		tipView.setTextColor(getResources().getColor(R.color.lanvemex_text_grey));
		CommonUtil.hideKeyboard(InputInviteCodeActivity.this,
				getCurrentFocus());
		inviteCode = codeText;
		// inviteCode keeps the entered code only when its first character is alphabetic; for
		// example "A12345" is kept and "123456" becomes "person". The request itself still sends
		// codeText.
		if (!CommonUtil.isAlphabetic(inviteCode
				.substring(0, 1))) {
			inviteCode = "person";
		}
		ApiClient.getInstance().checkInviteCode(codeText, apiCallback,
				9);
	}
	
	final void setInputsEnabled(boolean enable) {
		inviteDigit1.setEnabled(enable);
		inviteDigit2.setEnabled(enable);
		inviteDigit3.setEnabled(enable);
		inviteDigit4.setEnabled(enable);
		inviteDigit5.setEnabled(enable);
		inviteDigit6.setEnabled(enable);
	}
	
	final void clearInputs() {
		// Focus goes to the first field before the keyboard is hidden, so the next entry starts
		// there.
		inviteDigit1.requestFocus();
		CommonUtil.hideKeyboard(InputInviteCodeActivity.this, getCurrentFocus());
		inviteDigit1.setText("");
		inviteDigit2.setText("");
		inviteDigit3.setText("");
		inviteDigit4.setText("");
		inviteDigit5.setText("");
		inviteDigit6.setText("");
	}
	
	final void enterMain() {
		// Saves the registration result before opening TabActivity with "sip_login_notify" set,
		// then closes this screen.
		UApplication.getInstance().saveUserInfo(registerResult);
		Intent intent = new Intent(InputInviteCodeActivity.this,
				TabActivity.class);
		intent.putExtra("sip_login_notify", true);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_no_invitecode:
			playArrowAnimation();
			break;
		case R.id.btn_invite_go:
			// From registration the go button saves the user and opens the main tabs; from a tab
			// it only closes the screen.
			if (!fromTab) {
				enterMain();
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After registration back is swallowed, so the user can leave only through the go button.
		if (keyCode == KeyEvent.KEYCODE_BACK && !fromTab) {
			return true;
		}
		// Delete moves focus to the previous field and is still passed to the framework
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			focusPreviousDigit();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
