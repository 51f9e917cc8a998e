/*
 * A feedback form that starts pre-filled with a one-line device summary. On submit, the text is
 * trimmed and rejected if empty, and nothing is sent without a network. Otherwise it is sent with
 * the saved user id and phone under "req_tag_feedback", which onDestroy cancels. Success shows a
 * toast and closes the screen, and failure shows the returned error text. The back key and the
 * title's left button both just finish.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.AppInfo;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.http.ApiClient;
import com.lanvemex.http.HttpCallback;

public class FeedBackActivity extends TitleBaseActivity implements View.OnClickListener {
    
    EditText feedbackInput;
    private boolean isFeedbackStyle = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isFeedbackStyle = intent.getBooleanExtra("feedback_stytle", false);
    }
    
    @Override
    protected void onDestroy() {
        ApiClient.cancel("req_tag_feedback");
        super.onDestroy();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
    
    @Override
    protected void initData() {
        titleText.setText(R.string.more_setting_feedback);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        
        Button submitBtn = (Button)findViewById(R.id.btn_feedback_submit);
        
        submitBtn.setOnClickListener(this);
        feedbackInput = (EditText)findViewById(R.id.et_feedback_content);
        // The prefill has the form BRAND_<versionName>_Android V<release>_MODEL, plus a network
        // suffix when one is detected.
        feedbackInput.setText(buildDeviceInfo());
        
        // Puts the cursor after the device summary so that the user's typing follows it.
        if (feedbackInput.getText() instanceof Spannable) {
            Spannable etext = feedbackInput.getText();
            Selection.setSelection(etext, feedbackInput.getText().toString().length());
        }
        
    }
    
    private String buildDeviceInfo() {
        StringBuffer sbuilder = new StringBuffer();
        sbuilder.append(Build.BRAND).append("_").append(AppInfo.getVersionName()).append("_")
                .append("Android V").append(Build.VERSION.RELEASE).append("_").append(Build.MODEL);
        // Wi-Fi is checked first, then 2G, then 3G. Any other network adds no suffix.
        if (Settings2.isWifi(this)) {
            sbuilder.append("_").append("WiFi");
        } else if (Settings2.is2G()) {
            sbuilder.append("_").append("2g");
        } else if (Settings2.is3G()) {
            sbuilder.append("_").append("3g");
        }
        return sbuilder.toString();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and reports the key as handled. All other keys go to
        // the default handling.
        boolean retVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                retVal = super.onKeyDown(keyCode, event);
                break;
        }
        return retVal;
    }
    
    @Override
    public void handleUIEvent(Object msgObj, int action, Object obj) {
    
    }
    
    @Override
    public void registerEvents() {
    
    }
    
    @Override
    public void unregisterEvents() {
    
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_feedback_submit:
                // Because the field is pre-filled, this is empty only if the user has cleared all
                // of it.
                String content = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtil.showToast(getString(R.string.setting_feedback_fail_empty));
                } else {
                    if (Settings2.checkNetwork(this)) {
                        showLoadingById(R.string.more_feedback_submiting, false);
                        // The second argument is always an empty string, and the phone number
                        // comes from Prefs, not from the form.
                        ApiClient.submitFeedback(Prefs.getUserId(), "", content, Prefs.getPhone(),
                                new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String response, Object tag) {
                                dismissLoading();
                                CommonUtil.showToastRes(R.string.more_feedback_complete);
                                finish();
                            }
                            @Override
                            public void onFailure(int statusCode, String error, Throwable t, Object tag) {
                                dismissLoading();
                                // Shows the error text passed to the callback as it is.
                                CommonUtil.showToast(error);
                            }
                        }, "req_tag_feedback");
                    }
                }
                break;
        }
    }
}
