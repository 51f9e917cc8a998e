/*
 * Phone-number and SMS-code screen that runs in one of three modes chosen from intent extras:
 * password reset, registration or code login. The user enters a number, which formatPhoneText
 * shapes as 3-4-4 with dashes, and the next button requests a code. On success the view switches
 * to code entry and a 60-second CountDownTimer starts, together with an SMS ContentObserver. When
 * a recent message contains a marker text, its first run of digits is filled into the code field,
 * and codeWatcher submits once four characters are present. loginCallback and resetCallback move
 * on to RegistSuccessActivity or MainActivity, and event 505 from UCore finishes this screen.
 */
package com.lanvemex.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppUtils2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.OneKeyRegister;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.BaseResult;
import com.lanvemex.http.result.UserInfoResult;
import com.lanvemex.ui.view.CustomDialog;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends TitleBaseActivity implements
        View.OnClickListener {

    /**
     * Non-null only while registered; registerSmsObserver replaces it and unregisterSmsObserver
     * unregisters and clears it.
     */
    private ContentObserver smsObserver;
    /**
     * Tip dialog shown after a code request; its dismiss listener sets this back to null, so the
     * next request creates a fresh dialog instead of updating a closed one.
     */
    private CustomDialog codeDialog;
    UserInfoResult userInfo;
    @BindView(R.id.rl_login_phone)
    RelativeLayout rlLoginPhone;
    @BindView(R.id.ll_login_input_phone)
    RelativeLayout rlInputPhone;
    @BindView(R.id.ll_login_input_code)
    LinearLayout llInputCode;
    @BindView(R.id.ll_playvoicecode)
    LinearLayout llPlayvoicecode;
    @BindView(R.id.ll_login_onekey_regist)
    LinearLayout llOnekeyRegist;
    @BindView(R.id.ll_login_policy)
    LinearLayout llRegistPolicy;
    @BindView(R.id.ll_login_showtime)
    LinearLayout llShowTime;
    @BindView(R.id.tv_input_phonenumber)
    TextView tvInputCodeTipPhonenum;
    @BindView(R.id.et_use_code_phone)
    EditText etCodePhone;
    @BindView(R.id.et_login_code)
    EditText etCodeCode;
    @BindView(R.id.tv_login_getcode_time)
    TextView tvTime;
    @BindView(R.id.tv_register_agree_policy)
    TextView tvCodeTips;
    @BindView(R.id.tv_register_policy)
    TextView tvCodeTips1;
    @BindView(R.id.tv_input_code)
    TextView tvInputCodeTip;
    @BindView(R.id.tv_login_desc)
    TextView tvRegistTips;
    @BindView(R.id.btn_no_code)
    Button btnNoCode;
    @BindView(R.id.btn_get_valid_code)
    Button btnValidCode;
    @BindView(R.id.btn_login_getcode_again)
    Button btnAgainVailCode;
    @BindView(R.id.tv_playvoicecode)
    TextView tvPlayvoicecode;
    @BindView(R.id.textView2)
    TextView textView2;

    /**
     * phoneNumber is the dash-free number last accepted by the next button or by phoneWatcher;
     * validCode is set by codeWatcher and checked by checkValidCode.
     */
    String phoneNumber, validCode;

    /**
     * onCreate leaves exactly one of these true; onClick, showCodeInput and goBack branch on them
     * to pick titles and request types.
     */
    boolean resetPwdMode, registMode, codeLoginMode;
    /**
     * attempts is decremented only while positive and shown in the attempts tip; retryCount counts
     * timer ticks and is reset only when the user confirms leaving the code step.
     */
    int attempts = 0, retryCount;
    /**
     * lastPhone holds the number stored before the latest nine-character edit, which lets
     * phoneWatcher tell whether the number changed.
     */
    String lastPhone, lastCode, registTips;
    /**
     * countingDown is true from startCountdown until stopCountdown, and goBack uses it to decide
     * whether to ask before leaving; autoFillEnabled lets readLatestSmsCode fill the code even
     * when the code input is hidden.
     */
    boolean countingDown, skipCheck, autoFillEnabled;
    /**
     * Both are MessageFormat patterns loaded in initData; registMode picks which one labels the
     * countdown.
     */
    String loginTimeFormat, registTimeFormat;
    private CustomDialog laterAlertDialog;
    /**
     * At most one timer is kept here, because startCountdown cancels the previous one before
     * creating another.
     */
    CountDownTimer countDownTimer;
    /**
     * Set by registerSmsObserver and reused by readLatestSmsCode as the URI to query.
     */
    private Uri smsUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registTips = getString(R.string.login_regist_tips);

        // The key_number extra prefills the field with dashes; etCodePhone is used right after
        // super.onCreate, so it must already be bound at that point.
        String pn = getIntent().getStringExtra("key_number");
        if (!TextUtils.isEmpty(pn)) {
            this.phoneNumber = pn;
            etCodePhone.setText(formatPhone(phoneNumber));
        }

        // When both extras are true, reset mode wins over registration; with neither, the screen
        // opens in code-login mode.
        resetPwdMode = getIntent().getBooleanExtra("reset_pswd", false);
        registMode = getIntent().getBooleanExtra("regist", false);

        if (resetPwdMode) {
            this.initResetMode();
        } else if (registMode) {
            this.initRegistMode();
        } else {
            this.initLoginMode();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_regist;
    }

    @Override
    protected void initData() {
        // The format strings are loaded before the watchers are attached, because phoneWatcher
        // reads them as soon as text changes.
        loginTimeFormat = getString(R.string.login_getcode_time);
        registTimeFormat = getString(R.string.regist_getcode_time);
        etCodePhone.addTextChangedListener(phoneWatcher);

        etCodeCode.addTextChangedListener(codeWatcher);

    }

    /**
     * The phone field is locked and filled from the number stored in Prefs, so the code is
     * requested for that stored number.
     */
    private void initResetMode() {

        etCodePhone.setHint("");
        this.setTitleVisible(true);
        this.btnValidCode.setText(R.string.fragment_regist_next);
        this.tvRegistTips.setText(getString(R.string.tv_resetpwd_dec));

        this.llRegistPolicy.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.titleText.setText(R.string.reset_set_pswd_title);
        if (resetPwdMode) {
            this.etCodePhone.setEnabled(false);
        }
        etCodePhone.setText(formatPhone(Prefs.getPhone()));
        // Final state of the policy row in this mode: visible, showing the code tip but not the
        // policy link.
        this.llRegistPolicy.setVisibility(View.VISIBLE);
        this.tvCodeTips1.setVisibility(View.GONE);
        this.tvCodeTips.setText(getString(R.string.activity_reg_code_tip));
    }


    /**
     * Forces the registration flags, enables the phone field, fetches login tips in the
     * background, and opens the keyboard on the phone field.
     */
    final void initRegistMode() {
        this.setTitleVisible(true);

        registMode = true;
        resetPwdMode = false;
        codeLoginMode = false;

        if (resetPwdMode) {
            this.titleText.setText(R.string.login_by_code);
        } else {
            this.titleText.setText(R.string.login_title_regist1);
        }

        this.etCodePhone.setHint("输入您的手机号码");
        this.btnValidCode.setText(R.string.fragment_regist_next);
        this.llRegistPolicy.setVisibility(View.VISIBLE);
        this.tvCodeTips1.setVisibility(View.VISIBLE);
        this.tvCodeTips.setText(getString(R.string.fragment_registagree_policy));
        this.etCodePhone.setFocusable(true);
        this.leftButton.setVisibility(View.VISIBLE);
        this.etCodePhone.setEnabled(true);
        this.tvRegistTips.setText(registTips);
        this.loadLoginInfo();
        CommonUtil.showKeyboard(RegisterActivity.this, etCodePhone);
    }

    /**
     * Sets code-login mode, keeps the policy row with only the code tip, and opens the keyboard on
     * the phone field.
     */
    private void initLoginMode() {
        codeLoginMode = true;
        registMode = false;
        this.setTitleVisible(true);
        this.btnValidCode.setText(R.string.fragment_regist_next);
        this.titleText.setText(R.string.login_by_code);
        this.leftButton.setVisibility(View.VISIBLE);
        this.etCodePhone.setHint("");
        this.etCodePhone.setEnabled(true);
        this.tvRegistTips.setText(getString(R.string.fragmemt_regist_tip));
        this.llRegistPolicy.setVisibility(View.VISIBLE);
        this.tvCodeTips1.setVisibility(View.GONE);
        this.tvCodeTips.setText(getString(R.string.activity_reg_code_tip));
        CommonUtil.showKeyboard(RegisterActivity.this, etCodePhone);
    }

    @OnClick({R.id.btn_title_left, R.id.btn_get_valid_code, R.id.tv_register_policy, R.id.btn_login_getcode_again, R.id.tv_playvoicecode, R.id.btn_no_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                goBack();
                break;
            case R.id.btn_get_valid_code:
                // Dashes added by formatPhoneText are removed before validation; for example,
                // "138-1234-5678" becomes "13812345678".
                String temp = etCodePhone.getText().toString().trim().replace("-", "");
                if (!CommonUtil.isMobileNumber(temp)) {
                    CommonUtil.showToastRes(R.string.activity_login_phonenumber_is_wrong);
                } else {
                    phoneNumber = temp;
                    // Without a network nothing is sent and no loading indicator appears.
                    if (Settings2.isNetworkAvailable(RegisterActivity.this)) {
                        showLoadingById(R.string.activity_login_request_coding, false);
                        // Registration and reset request code type 2, code-login mode uses
                        // sendLoginCode, and the remaining case requests type 3.
                        if (registMode) {
                            AppUtils2.onEvent(this, "注册");
                            sendCode(2, temp);
                        } else if (resetPwdMode) {
                            AppUtils2.onEvent(this, "重置密码");
                            skipCheck = false;
                            sendCode(2, temp);
                        } else if (codeLoginMode) {
                            requestLoginCode(temp);
                        } else {
                            AppUtils2.onEvent(this, "登录");
                            sendCode(3, temp);
                        }
                    }
                }
                break;

            case R.id.tv_register_policy:
                Intent intent = new Intent(this, LoginPolicyActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_login_getcode_again:
                if (!Settings2.isNetworkAvailable(RegisterActivity.this)) {
                    return;
                }
                Button button = ((Button) v);
                llOnekeyRegist.setVisibility(View.GONE);
                // The button serves as both resend and submit: a new code is requested only when
                // its label equals the login_get_code_again text; otherwise submitLogin checks the
                // typed code.
                if (button.getText().toString()
                        .equals(getString(R.string.login_get_code_again))) {
                    showLoadingById(R.string.activity_login_request_coding,
                            false);
                    if (resetPwdMode) {
                        skipCheck = false;
                        resendCode(2, phoneNumber);
                    } else if (codeLoginMode) {
                        skipCheck = false;
                        resendCode(2, phoneNumber);
                    } else if (registMode) {
                        skipCheck = false;
                        resendCode(2, phoneNumber);
                    } else {
                        resendCode(3, phoneNumber);
                    }
                } else {
                    submitLogin();
                }
                break;

            case R.id.tv_playvoicecode:
                CommonUtil.showToastRes(R.string.txt_playvoicecode_toast);
                // The voice-code response is ignored; the toast above is the only feedback.
                ApiClient.requestVoiceCode(phoneNumber,
                        new HttpCallback<BaseResult>() {
                            @Override
                            public void callback(BaseResult result) {
                            }
                        }, null);
                break;

            case R.id.btn_no_code:
                if (Settings2.isNetworkAvailable(this)) {
                    // Progress and errors of the one-key flow come back through oneKeyCallback.
                    OneKeyRegister.start(this, true, oneKeyCallback);
                }
            default:
                break;
        }

    }

    /**
     * On success, updates or creates the attempts tip dialog, then either refreshes the one-key
     * row or switches to code entry and starts the countdown; an unsuccessful result only
     * dismisses the loading indicator.
     */
    private void sendCode(int type, String phoneNumber) {
        ApiClient.requestValidCode(type, phoneNumber,
                new HttpCallback<BaseResult>() {
                    @Override
                    public void callback(BaseResult result) {
                        dismissLoading();
                        if (result.isSuccess()) {
                            String maxAttempts = "0";
                            // attempts never goes below zero: with attempts at 3 the tip shows 2,
                            // and with attempts at 0 it shows 0.
                            if (attempts > 0) {
                                attempts = attempts - 1;
                                maxAttempts = String.valueOf(attempts);
                            }
                            if (codeDialog != null) {
                                codeDialog.setContent(maxAttempts
                                        + getString(R.string.login_code_attempts_tip));
                            } else {
                                codeDialog = CustomDialog.showTip(RegisterActivity.this,
                                        getString(R.string.login_code_attempts_tip_titile),
                                        maxAttempts + getString(R.string.login_code_attempts_tip),
                                        null);
                                codeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        codeDialog = null;
                                    }
                                });
                            }

                            // When one-key login is offered and the SIM is ready, only the one-key
                            // row is refreshed and the view stays on phone entry; otherwise code
                            // entry opens with a 60000 ms countdown.
                            if (AppUtils2.isShowOneKeyLogin()) {
                                if (CommonUtil.isSimReady()) {
                                    refreshOneKeyView();
                                } else {
                                    llOnekeyRegist.setVisibility(View.GONE);
                                    btnNoCode.setVisibility(View.VISIBLE);
                                    startCountdown(60000);
                                    showCodeInput();
                                }
                            } else {
                                showCodeInput();
                                startCountdown(60000);
                            }
                        }
                    }
                }, null);
    }

    /**
     * Uses the same attempts-dialog handling as sendCode, but the view stays on the code step and
     * only the countdown restarts.
     */
    private void resendCode(int type, String phoneNumber) {
        ApiClient.requestValidCode(type, phoneNumber,
                new HttpCallback<BaseResult>() {
                    @Override
                    public void callback(BaseResult result) {
                        dismissLoading();
                        if (result.isSuccess()) {
                            String maxAttempts = "0";
                            if (attempts > 0) {
                                attempts = attempts - 1;
                                maxAttempts = String.valueOf(attempts);
                            }
                            if (codeDialog != null) {
                                codeDialog.setContent(maxAttempts
                                        + getString(R.string.login_code_attempts_tip));
                            } else {
                                codeDialog = CustomDialog.showTip(RegisterActivity.this,
                                        getString(R.string.login_code_attempts_tip_titile),
                                        maxAttempts + getString(R.string.login_code_attempts_tip),
                                        null);
                                codeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        codeDialog = null;
                                    }
                                });
                            }
                            startCountdown(60000);
                        }
                    }
                }, null);
    }

    /**
     * 校验验证码并提交
     */
    private void submitLogin() {
        if (checkValidCode()) {
            if (Settings2.isNetworkAvailable(this)) {
                showLoadingById(R.string.activity_login_checking, false);
                // Reset mode only verifies the code with type 2 and continues in resetCallback;
                // every other mode logs in with the code through loginCallback.
                if (resetPwdMode) {
                    ApiClient.verifyValidCode(2, phoneNumber, validCode,
                            resetCallback, null);
                } else {
                    ApiClient.loginByCode(phoneNumber, validCode, loginCallback, null);
                }
            }
        }
    }

    /**
     * New users have their phone and resource URL stored for RegistSuccessActivity, which opens
     * without finishing this screen; event 505 finishes it later. Existing users have their info
     * saved and go to MainActivity, and this screen finishes.
     */
    private HttpCallback<UserInfoResult> loginCallback = new HttpCallback<UserInfoResult>() {
        @Override
        public void callback(UserInfoResult result) {
            dismissLoading();
            if (result.isSuccess()) {
                userInfo = result;
                boolean needNewUser = userInfo.isNew();
                if (needNewUser) {
                    Prefs.setPhone(phoneNumber);
                    Prefs.setResourceUrl(userInfo.getResourceurl());
                    startActivity(new Intent(RegisterActivity.this, RegistSuccessActivity.class));
                } else {
                    Prefs.saveUserInfo(RegisterActivity.this, userInfo);
                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    finish();
                }
            }
        }
    };

    /**
     * On success opens RegistSuccessActivity, which reads the phone number from Prefs, the same
     * number this mode displayed.
     */
    private HttpCallback<BaseResult> resetCallback = new HttpCallback<BaseResult>() {
        @Override
        public void callback(BaseResult result) {
            dismissLoading();
            if (result.isSuccess()) {
                Intent i = new Intent(RegisterActivity.this,
                        RegistSuccessActivity.class);
                startActivity(i);
            }

        }
    };

    private boolean checkValidCode() {
        boolean status = true;
        // Only emptiness is checked here; codeWatcher already sets validCode only once four
        // characters are entered.
        if (TextUtils.isEmpty(validCode)) {
            CommonUtil.showToastRes(R.string.activity_login_validcode_is_empty);
            status = false;
        }
        return status;
    }

    /**
     * Same branching as sendCode after success, but without the attempts dialog.
     */
    private void requestLoginCode(String phonenumber) {
        ApiClient.sendLoginCode(phonenumber, new HttpCallback<BaseResult>() {
            @Override
            public void callback(BaseResult result) {
                dismissLoading();
                if (result.isSuccess()) {

                    if (AppUtils2.isShowOneKeyLogin()) {
                        if (CommonUtil.isSimReady()) {
                            refreshOneKeyView();
                        } else {
                            llOnekeyRegist.setVisibility(View.GONE);
                            btnNoCode.setVisibility(View.VISIBLE);
                            startCountdown(60000);
                            showCodeInput();
                        }
                    } else {
                        showCodeInput();
                        startCountdown(60000);
                    }
                }
            }
        }, null);
    }

    /**
     * 处理左侧的返回事件
     */

    final void goBack() {
        // From code entry the view returns to phone entry, first asking for confirmation while the
        // countdown is running; confirming also clears retryCount. From phone entry the activity
        // finishes.
        if (llInputCode.getVisibility() == View.VISIBLE) {
            if (this.countingDown) {
                laterAlertDialog = CustomDialog.showConfirm(RegisterActivity.this,
                        getString(R.string.dialog_title_alert),
                        getString(R.string.login_code_later_alert),
                        getString(R.string.dialog_btn_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryCount = 0;
                                dismissLaterDialog();
                                llOnekeyRegist.setVisibility(View.GONE);
                                llInputCode.setVisibility(View.GONE);
                                rlInputPhone.setVisibility(View.VISIBLE);
                                if (codeLoginMode) {
                                    titleText.setText(R.string.login_by_code);
                                } else if (resetPwdMode) {
                                    titleText
                                            .setText(R.string.reset_set_pswd_title);
                                } else {
                                    titleText.setText(R.string.login_title_regist1);
                                }
                                // The left button stays visible in the three named modes and is
                                // hidden only when none is set.
                                if (resetPwdMode || codeLoginMode || registMode) {
                                    leftButton.setVisibility(View.VISIBLE);
                                } else {
                                    leftButton.setVisibility(View.INVISIBLE);
                                }
                                RegisterActivity.this.setTitleVisible(true);
                            }
                        }, getString(R.string.dialog_btn_cancel), null);
            } else {
                llOnekeyRegist.setVisibility(View.GONE);
                llInputCode.setVisibility(View.GONE);
                rlInputPhone.setVisibility(View.VISIBLE);
                if (codeLoginMode) {
                    titleText.setText(R.string.login_by_code);
                } else if (resetPwdMode) {
                    titleText.setText(R.string.reset_set_pswd_title);
                } else {
                    titleText.setText(R.string.login_title_regist1);
                }
                if (resetPwdMode || codeLoginMode || registMode) {
                    leftButton.setVisibility(View.VISIBLE);
                } else {
                    leftButton.setVisibility(View.INVISIBLE);
                }
                this.setTitleVisible(true);
            }
        } else {
            finish();
        }
    }

    /**
     * 停止获取验证码倒计时
     */
    final synchronized void stopCountdown() {
        // Also reached from the timer's own onFinish; nulling the field keeps startCountdown from
        // cancelling a timer that has already ended.
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 显示获取验证码倒计时
     */
    final void showCodeInput() {
        // Swaps phone entry for code entry, sets the title by mode, shows the number through the
        // str_86 MessageFormat pattern, and restarts the countdown.
        this.setTitleVisible(true);
        llInputCode.setVisibility(View.VISIBLE);
        rlInputPhone.setVisibility(View.GONE);
        if (resetPwdMode) {
            titleText.setText(R.string.reset_set_pswd_title);
        } else {
            if (codeLoginMode) {
                titleText.setText(R.string.login_by_code_login);
            } else {
                titleText.setText(R.string.login_title_regist2);
            }
        }
        tvInputCodeTip.setText(R.string.input_code_dec);
        tvInputCodeTipPhonenum.setVisibility(View.VISIBLE);
        String s = getString(R.string.str_86);
        tvInputCodeTipPhonenum
                .setText(MessageFormat.format(s, this.phoneNumber));
        // Clearing the field means the next four characters, typed or auto-filled, are the ones
        // codeWatcher submits.
        etCodeCode.setText("");
        leftButton.setVisibility(View.VISIBLE);
        startCountdown(60000);// 显示倒计时
        CommonUtil.showKeyboard(RegisterActivity.this, etCodeCode);
    }

    /**
     * @param count 倒计时
     */
    private synchronized void startCountdown(int count) {
        // A previous timer is cancelled and its onFinish run by hand, which resets the labels and
        // calls stopCountdown; countingDown is set true only afterwards because that onFinish sets
        // it false.
        llOnekeyRegist.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        countingDown = true;
        // 在开始读取短信验证码前注册ContentObserver
        registerSmsObserver();
        // Ticks once per second for count milliseconds; callers pass 60000, so the first tick
        // shows about 60 seconds left.
        countDownTimer = new CountDownTimer(count, 1000) {
            public void onFinish() {
                countingDown = false;
                refreshOneKeyView();
                String s = getString(R.string.login_get_again);
                btnAgainVailCode.setText(s);
                tvInputCodeTipPhonenum.setVisibility(View.GONE);
                // Puts the tip back to the full 60-second text, ready for the next request.
                tvInputCodeTip.setText(MessageFormat.format(
                        getString(R.string.login_getcode_time),
                        String.valueOf(60)));
                // 退出所有获取验证码计时
                stopCountdown();
            }

            public void onTick(long millisUntilFinished) {
                retryCount = retryCount + 1;
                tvInputCodeTip.setText(MessageFormat.format(getString(R.string.login_getcode_time),
                        String.valueOf(millisUntilFinished / 1000)));
                tvInputCodeTipPhonenum.setVisibility(View.VISIBLE);

                // The extra time row appears only in the last 51 seconds and while at most five
                // ticks have been counted; it shows seconds minus 50, so 51000 ms gives 51 - 50 =
                // 1 and 50999 ms gives 50 - 50 = 0 through integer division.
                if (millisUntilFinished <= 51000 && retryCount <= 5) {
                    tvTime.setText(MessageFormat.format(registMode ? registTimeFormat : loginTimeFormat, millisUntilFinished / 1000 - 50));
                    llShowTime.setVisibility(View.VISIBLE);
                    refreshOneKeyView();
                } else {
                    llShowTime.setVisibility(View.GONE);
                }

                String s = getString(R.string.login_get_again);
                btnAgainVailCode.setText(s);
            }
        }.start();
    }

    /**
     * 更新页面上的1键注册布局
     */
    final void refreshOneKeyView() {
        // When the SIM is ready the one-key row is hidden in either mode; otherwise its visibility
        // is left as it was.
        if (CommonUtil.isSimReady()) {
            if (resetPwdMode) {
                llOnekeyRegist.setVisibility(View.GONE);
            } else {
                llOnekeyRegist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从网络获取提示信息
     */
    private void loadLoginInfo() {
        // Non-empty tip text from the "login" key is cached in Prefs; an unsuccessful or empty
        // result leaves the stored tip unchanged.
        ApiClient.getTips("login",
                new HttpCallback<BaseResult>() {
                    @Override
                    public void callback(BaseResult result) {
                        dismissLoading();
                        if (result.isSuccess()) {
                            String tip = (String) result.getData();
                            if (!TextUtils.isEmpty(tip)) {
                                Prefs.setLoginTips(tip);
                            }
                        }
                    }
                }, null);
    }

    /**
     * -1 hides the loading indicator and 1 shows it; 4, 7 and 16 show fixed failure toasts; 5
     * shows the tip text passed by the callback. Other codes are ignored.
     */
    OneKeyRegister.RegisterCallback oneKeyCallback = new OneKeyRegister.RegisterCallback() {
        @Override
        public void callback(int eventCode, String tip) {
            switch (eventCode) {
                case -1:
                    dismissLoading();
                    break;
                case 1:
                    showLoadingById(R.string.onekey_regist_init);
                    break;
                case 4:
                    CommonUtil.showToastRes(R.string.onekey_regist_failure);
                    break;
                case 5:
                    CommonUtil.showToast(tip);
                    break;
                case 7:
                    CommonUtil.showToastRes(R.string.onekey_regist_fail1);
                    break;
                case 16:
                    CommonUtil.showToastRes(R.string.onekey_regist_fail1);
                    break;
            }
        }
    };

    /**
     * The next button is enabled only when the dash-free text passes CommonUtil.isMobileNumber, so
     * it changes with each edit.
     */
    final void updateValidButton() {

        String s = etCodePhone.getText().toString().trim().replace("-", "");
        if (TextUtils.isEmpty(s) || !CommonUtil.isMobileNumber(s)) {
            btnValidCode.setEnabled(false);
        } else {
            btnValidCode.setEnabled(true);
        }
    }

    /**
     * Highlights from index 4 through the end of the two-character unit word. If that word is at
     * index 10, the range is 4 to 12; if it is missing or at index 4 or lower, the range is 4 to
     * 15.
     */
    public void highlightDesc(String value) {
        if (!TextUtils.isEmpty(value)) {
            int min = 4;
            int maxIndex = value.indexOf("分钟");
            int max = maxIndex > min ? maxIndex + 2 : 15;
            SpannableStringBuilder style = CommonUtil.highlight(value, min,
                    max, R.color.login_regist_red);
            TextView textView = (TextView) findViewById(R.id.tv_login_desc);
            textView.setText(style);
        }
    }

    /**
     * Builds the 3-4-4 dashed form: "13812345678" becomes "138-1234-5678", and longer input keeps
     * only its first 11 characters. Lengths 1 to 3 are returned as is, "12345" becomes "123-45",
     * and an empty string returns empty.
     */
    private String formatPhone(String phoneText) {
        if (CommonUtil.skipDashFormat(phoneText)) {
            return phoneText;
        }

        StringBuffer builder;
        builder = new StringBuffer();

        if (phoneText.length() >= 11) {
            builder.append(phoneText.substring(0, 3));
            builder.append("-");
            builder.append(phoneText.substring(3, 7));
            builder.append("-");
            builder.append(phoneText.substring(7, 11));
        } else {
            if (phoneText.length() > 0 && phoneText.length() < 4) {
                return phoneText;
            }
            if (phoneText.length() >= 4 && phoneText.length() < 8) {
                builder.append(phoneText.substring(0, 3));
                builder.append("-");
                builder.append(phoneText.substring(3, phoneText.length()));
            } else if (phoneText.length() >= 8) {
                builder.append(phoneText.substring(0, 3));
                builder.append("-");
                builder.append(phoneText.substring(3, 7));
                builder.append("-");
                builder.append(phoneText.substring(7, phoneText.length()));
            }
        }
        return builder.toString();
    }

    /**
     * Keeps dashes after the 3rd and 8th characters while typing: "1381" becomes "138-1" and
     * "138-12345" becomes "138-1234-5", while a trailing dash at those lengths is removed when
     * deleting. Each setText fires the watcher again, but the new lengths (3, 5, 8, 10 or 13)
     * match no branch, so the recursion ends there.
     */
    private void formatPhoneText(String s, EditText etView) {
        String str = s.toString();
        int len = str.length();
        if (len == 4) {
            if (str.substring(3).equals(new String("-"))) {
                str = str.substring(0, 3);
                etView.setText(str);
                etView.setSelection(str.length());
            } else {
                str = str.substring(0, 3) + "-" + str.substring(3);
                etView.setText(str);
                etView.setSelection(str.length());
            }
        } else if (len == 9) {
            if (CommonUtil.skipDashFormat(str)) {
                return;
            }
            if (str.substring(8).equals(new String("-"))) {
                str = str.substring(0, 8);
                etView.setText(str);
                etView.setSelection(str.length());
            } else {
                str = str.substring(0, 8) + "-" + str.substring(8);
                etView.setText(str);
                etView.setSelection(str.length());
            }
        } else if (len > 13) {
            str = str.substring(0, 13);
            etView.setText(str);
            etView.setSelection(str.length());
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Four characters trigger an automatic submit; this also fires when readLatestSmsCode
            // fills the field. phoneNumber must already be set.
            if (s.length() == 4 && phoneNumber != null) {
                validCode = s.toString();
                submitLogin();
            }
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Formatting runs first, so the button state and comparisons below see the dashed
            // text.
            String str = s.toString();
            formatPhoneText(str, etCodePhone);
            updateValidButton();
            if (AppUtils2.isShowOneKeyLogin()) {
                if (llOnekeyRegist.getVisibility() == View.VISIBLE) {
                    refreshOneKeyView();
                }
            }
            // Once a number has been recorded, a change of number stops the running countdown,
            // resets the tip to 60 seconds and hides the one-key row, so a code requested for the
            // old number is not reused.
            if (lastPhone != null && lastPhone.equals(phoneNumber)) {
                if (!str.equals(lastPhone)) {
                    updateValidButton();
                    stopCountdown();
                    if (registMode) {
                        tvInputCodeTip.setText(MessageFormat.format(registTimeFormat, String.valueOf(60)));
                    } else {
                        tvInputCodeTip.setText(MessageFormat.format(loginTimeFormat, String.valueOf(60)));
                    }
                    llOnekeyRegist.setVisibility(View.GONE);
                }
            } else if (lastPhone != null) {
                updateValidButton();
                stopCountdown();
                if (registMode) {
                    tvInputCodeTip.setText(MessageFormat.format(registTimeFormat, String.valueOf(60)));
                } else {
                    tvInputCodeTip.setText(MessageFormat.format(loginTimeFormat, String.valueOf(60)));
                }
                llOnekeyRegist.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int len = str.length();
            // At nine characters ("138-1234-" or similar) the previous number moves to lastPhone
            // and the dash-free text becomes phoneNumber; numbers that skipDashFormat exempts are
            // not recorded.
            if (len == 9) {
                if (CommonUtil.skipDashFormat(str)) {
                    return;
                }
                lastPhone = phoneNumber;
                phoneNumber = str.replace("-", "").trim();
                lastCode = validCode;
            }
        }
    };

    /**
     * 注册短信监听
     */
    private void registerSmsObserver() {
        unregisterSmsObserver();
        smsUri = Uri.parse("content://sms/");
        smsObserver = new SmsObserver(this, null);
        this.getContentResolver().registerContentObserver(smsUri, true,
                smsObserver);
    }

    /**
     * 取消短信监听
     */
    public synchronized void unregisterSmsObserver() {
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * Created with a null Handler, so onChange may arrive on a binder thread; the read is posted
     * to the UI thread because it updates views.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readLatestSmsCode();
                }
            });
        }
    }

    /**
     * 读取最新的短信中的验证码，并自动填入验证码输入框
     */
    public void readLatestSmsCode() {
        // Reads only messages dated within the last 60 seconds (1000 * 60 ms before now), so older
        // codes are not picked up.
        Cursor c = null;
        try {
            ContentResolver cr = this.getContentResolver();
            String projection[] = new String[]{"body"};
            String where = "date >  "
                    + (System.currentTimeMillis() - 1000 * 60);
            // The limit is appended to the sort order so only the newest matching row is returned.
            c = cr.query(smsUri, projection, where, null, "date DESC limit 1");
            if (c == null) {
                return;
            }
            if (c.moveToNext()) {
                String smsBody = c.getString(c.getColumnIndex("body"));
                // Only messages containing the fixed marker text are used; any other SMS is
                // ignored.
                if (!TextUtils.isEmpty(smsBody) && smsBody.contains("呼应验证码")) {

                    String code = extractDigits(smsBody);

                    if (TextUtils.isEmpty(code)) {
                        return;
                    }
                    // Filling etCodeCode triggers codeWatcher, which submits when the code has
                    // four characters.
                    if (llInputCode.getVisibility() == View.VISIBLE
                            || autoFillEnabled) {
                        etCodeCode.setText(code);
                        dismissCodeDialog();
                    }
                }
            }
        } catch (Exception e) {
            // Errors such as missing SMS read permission are only logged; the finally block still
            // closes the cursor.
            Logger.printError(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // 获取手机识别到的短信验证码
    private String extractDigits(String in) {
        // Returns the first run of digits or "" when there is none; for example, "code 1234, ref
        // 56" gives "1234".
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(in);
        String s = "";
        while (m.find()) {
            s = "";
            s = m.group(0);
            break;
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the ContentObserver from calling into a
        // destroyed activity.
        unregisterSmsObserver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nulling the field after dismissing lets sendCode and resendCode create a new dialog next
     * time.
     */
    final synchronized void dismissCodeDialog() {
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.dismiss();
            codeDialog = null;
        }
    }

    final void dismissLaterDialog() {
        if (laterAlertDialog != null && laterAlertDialog.isShowing()) {
            laterAlertDialog.dismiss();
            laterAlertDialog = null;
        }
    }

    @Override
    public void handleUIEvent(Object instance, int event, Object data) {

        switch (event) {
            // Event 505 is posted by RegistSuccessActivity after a password is set, closing this
            // screen that was left open for new users.
            case 505:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void registerEvents() {
        // Registration with UCore is what lets handleUIEvent receive event 505.
        UCore.getInstance().register(this);
    }

    @Override
    public void unregisterEvents() {
        UCore.getInstance().unregister(this);
    }

}
