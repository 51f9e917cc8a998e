/*
 * Lets the user redeem a typed code and copy their own invite code. A text watcher rewrites the
 * field after every edit and keeps the result in inputCode. The exchange button checks that
 * result's length, then submitCode sends a six-character code to the invite-code check and a
 * sixteen-character code to the exchange-code check. Both checks report to checkCallback, which
 * reads pendingCode to tell which kind was sent. Both request tags are cancelled when the activity
 * is destroyed.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.CheckInviteCodeResult;
import com.lanvemex.ui.view.CustomDialog;

import java.util.Locale;

/**
 * @category 兑换优惠码／邀请码
 * 
 */
public class ExchangeCodeActivity extends TitleBaseActivity implements View.OnClickListener {
    
    private TextView inviteCodeView;
    EditText codeInput;
    Button exchangeButton;
    private Button moreButton;
    
    /**
     * Holds the text as the watcher last left it, after any first-character removal and
     * upper-casing. It starts empty, so pressing exchange before typing fails validation without a
     * toast.
     */
    String inputCode = "";
    /**
     * Copy of inputCode taken at submit time. checkCallback reads this instead of inputCode,
     * because the user can keep typing while the request runs.
     */
    String pendingCode;
    
    /**
     * 是否正在校验邀请码
     */
    boolean isCodeChecking = false;
    
    /**
     * Tags passed with the requests so that onDestroy can cancel calls that are still pending.
     */
    private final String tipsTag = "req_tips";
    private final String checkCodeTag = "req_check_code";
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_exchange_code;
    }
    
    @Override
    protected void initData() {
        titleText.setText(R.string.more_exchange_title);
        leftButton.setVisibility(View.VISIBLE);
        
        rightText.setText(R.string.more_exchangecode_record);
        rightText.setOnClickListener(this);
        rightText.setVisibility(View.VISIBLE);
        
        inviteCodeView = (TextView)findViewById(R.id.tv_exchange_code_invite);
        codeInput = (EditText)findViewById(R.id.et_exchange_input_code);
        codeInput.addTextChangedListener(inputWatcher);
        
        exchangeButton = (Button)findViewById(R.id.btn_exchange);
        moreButton = (Button)findViewById(R.id.btn_exchange_code_more);
        exchangeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        findViewById(R.id.btn_exchange_copy_inivtecode).setOnClickListener(this);
        
        inviteCodeView.setText(Prefs.getInviteCode());
    }
    
    @Override
    protected void onDestroy() {
        ApiClient.cancel(tipsTag);
        ApiClient.cancel(checkCodeTag);
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 兑换记录
            case R.id.tv_title_right:
                startActivity(new Intent(getApplicationContext(), ExchangeRecordActivity.class));
                break;
            
            // 兑换优惠码
            case R.id.btn_exchange:
                // submitCode runs only when the length is accepted and the network check passes.
                // isInputValid has already shown its own toast for a wrong length.
                if (isInputValid() && Settings2.checkNetwork(this)) {
                    submitCode();
                }
                break;
            
            // 复制邀请码
            case R.id.btn_exchange_copy_inivtecode:
                CommonUtil.copyToClipboard(UApplication.getInstance(),
                        Prefs.getInviteCode(),
                        getString(R.string.more_exchange_invitecode_copied));
                break;
            
            case R.id.btn_exchange_code_more:
                CustomDialog.showInviteCodeHelp(this, true, true);
                break;
        }
    }
    
    /**
     * Accepts exactly 6 characters (invite code) or 16 (exchange code). For example, 5 characters
     * gives the invite-code-wrong toast, 10 or 20 gives the exchange-code-wrong toast, and empty
     * input returns false with no toast.
     */
    private boolean isInputValid() {
        boolean ret = false;
        
        if (!TextUtils.isEmpty(inputCode)) {
            if (inputCode.length() < 6) {
                CommonUtil.showToastRes(R.string.more_exchangecode_invitecode_is_wrong);
            } else if ((inputCode.length() > 6 && inputCode.length() < 16) || inputCode.length() > 16) {
                CommonUtil.showToastRes(R.string.more_exchangecode_exchangecode_is_wrong);
            } else {
                ret = true;
            }
        }
        
        return ret;
    }
    
    private void submitCode() {
        // Cleared first and set again only on the invite-code path. After this call the flag
        // therefore shows which kind of check is running.
        isCodeChecking = false;
        showLoadingById(R.string.more_exchangecode_checking);
        
        pendingCode = inputCode;
        
        // 邀请码的情况
        if (inputCode.length() == 6) {
            // The six-character path. Length 16 takes the exchange-code request below, and both
            // share checkCallback and checkCodeTag.
            isCodeChecking = true;
            ApiClient.checkInviteCode(inputCode, checkCallback, checkCodeTag);
        } else if (inputCode.length() == 16) {
            // 激活码的情况
            ApiClient.checkExchangeCode(inputCode, checkCallback, checkCodeTag);
        }
    }
    
    /**
     * Sends the code to queryInviteCode with a null tag, so the cancellations in onDestroy do not
     * cover it. Both callbacks ignore the outcome.
     */
    private void queryInviteCode(String code) {
        ApiClient.queryInviteCode(code, new HttpCallback<String>() {
            
            @Override
            public void onSuccess(String response, Object tag) {
            }
            
            @Override
            public void onFailure(int statusCode, String response, Throwable t, Object tag) {
            }
        }, null);
    }
    
    /**
     * Handles both check types. A non-null result first clears isCodeChecking, then shows any
     * server error text and stops. For an invite code whose result carries money_inc, it goes on
     * to queryInviteCode. A null result only hides the loading indicator. A failed request hides
     * it, shows a generic toast and leaves isCodeChecking unchanged.
     */
    private HttpCallback<CheckInviteCodeResult> checkCallback = new HttpCallback<CheckInviteCodeResult>() {
        @Override
        public void onSuccess(CheckInviteCodeResult ret, Object tag) {
            dismissLoading();
            if (null != ret) {
                isCodeChecking = false;
                
                // 有错误信息
                if (!TextUtils.isEmpty(ret.err)) {
                    CommonUtil.showToast(ret.err);
                    return;
                }
                
                // 邀请码
                if (6 == pendingCode.length()) {
                    
                    // 赠送兑币成功
                    if (!TextUtils.isEmpty(ret.money_inc)) {
                        
                        // 查询邀请码
                        queryInviteCode(pendingCode);
                    }
                }
            }
        }
        
        @Override
        public void onFailure(int statusCode, String content, Throwable error, Object tag) {
            dismissLoading();
            CommonUtil.showToastRes(R.string.more_exchangecode_exchange_fail);
        }
    };
    
    /**
     * Null or empty input returns false. Otherwise only the first character is tested, through
     * CommonUtil.isValidCodeChar.
     */
    final boolean isFirstCharValid(String code) {
        boolean ret = !TextUtils.isEmpty(code) ?
                CommonUtil.isValidCodeChar(code.substring(0, 1)) :
                false;
                
        return ret;
    }
    
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Setting the text below would call this watcher again. Removing it first and
            // re-adding it at the end stops that recursion.
            codeInput.removeTextChangedListener(this);
            inputCode = s.toString();
            
            // Only one leading character is dropped per edit. For example, if the first character
            // of "xab" is rejected, the field becomes "AB".
            if (!TextUtils.isEmpty(inputCode) && !isFirstCharValid(inputCode)) {
                inputCode = inputCode.substring(1);
            }
            // Locale.ROOT gives the same upper-casing on every device, free of locale-specific
            // rules such as Turkish dotted and dotless i.
            inputCode = inputCode.toUpperCase(Locale.ROOT);
            
            codeInput.setText(inputCode);
            // setText moves the cursor, so it is placed back at the end of the rewritten code.
            Selection.setSelection(codeInput.getText(), inputCode.length());
            
            codeInput.addTextChangedListener(this);
        }
    };
    
    @Override
    public void handleUIEvent(Object msgObj, int action, Object obj) {
    
    }
    
    @Override
    public void registerEvents() {
    
    }
    
    @Override
    public void unregisterEvents() {
    
    }
    
}
