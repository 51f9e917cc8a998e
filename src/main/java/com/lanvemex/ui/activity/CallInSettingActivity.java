/*
 * Lets the user choose how incoming calls are handled: outline calls to leave message, outline
 * calls to the phone, or all calls to leave message. Tapping an unchecked row sends an update
 * through ApiClient tagged "req_tag_update_setting"; onClick itself changes no checkmark. The
 * checkmarks are set only by refreshSettingState, which reads the choice from Prefs and runs from
 * initData and on UCore event 558. Leaving by the title button or Back saves the checked option's
 * label into Prefs and returns it to the caller.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.core.UCore;
import com.lanvemex.http.ApiClient;

import java.text.MessageFormat;

public class CallInSettingActivity extends TitleBaseActivity implements View.OnClickListener {

    private RelativeLayout outlineLeaveMsgLayout, outlinePhoneLayout, allLeaveMsgLayout;
    /**
     * After refreshSettingState exactly one of these is checked, and saveAndExit reads them to
     * decide which label to save.
     */
    CheckedTextView outlineLeaveMsgCheck, outlinePhoneCheck, allLeaveMsgCheck;
    TextView outlinePhoneText, outlinePhoneDescText, outlineLeaveMsgText, outlineLeaveMsgDescText,
            allLeaveMsgText, allLeaveMsgDescText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate registers this activity with UCore, so the 558 event below
        // is sent only after registration.
        super.onCreate(savedInstanceState);
        // 创建时主动发送一次设置更新事件
        UCore.getInstance().sendEvent(558, null);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending setting updates sent by onClick, all of which share this tag.
        ApiClient.cancelRequest("req_tag_update_setting");
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_in_setting;
    }

    @Override
    protected void initData() {
        setTitleVisible(true);
        titleText.setText(R.string.callin_setting_title);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        outlineLeaveMsgLayout = (RelativeLayout) findViewById(R.id.rl_call_in_setting_outline_to_leavemsg);
        outlinePhoneLayout = (RelativeLayout) findViewById(R.id.rl_call_in_setting_outline_to_phone);
        allLeaveMsgLayout = (RelativeLayout) findViewById(R.id.rl_call_in_setting_allto_leavemsg);
        outlineLeaveMsgCheck = (CheckedTextView) findViewById(R.id.ctv_call_in_set_outline_to_leavemsg);
        outlinePhoneCheck = (CheckedTextView) findViewById(R.id.ctv_call_in_set_outline_to_phon);
        allLeaveMsgCheck = (CheckedTextView) findViewById(R.id.ctv_call_in_set_allto_leavemsg);

        outlinePhoneText = (TextView) findViewById(R.id.tv_call_in_set_outline_to_phon);
        outlinePhoneDescText = (TextView) findViewById(R.id.tv_call_in_set_outline_to_phon_desc);

        allLeaveMsgText = (TextView) findViewById(R.id.tv_call_in_setting_allto_leavemsg);
        allLeaveMsgDescText = (TextView) findViewById(R.id.tv_call_in_setting_allto_leavemsg_desc);

        outlineLeaveMsgText = (TextView) findViewById(R.id.tv_call_in_set_outline_to_leavemsg);
        outlineLeaveMsgDescText = (TextView) findViewById(R.id.tv_call_in_set_outline_to_leavemsg_desc);

        outlineLeaveMsgLayout.setOnClickListener(this);
        outlinePhoneLayout.setOnClickListener(this);
        allLeaveMsgLayout.setOnClickListener(this);
        // Must run after every check and text view above is found, since refreshSettingState
        // touches all of them.
        refreshSettingState();
        showPhoneNumber();
    }

    private void showPhoneNumber() {
        String phoneNumber = Prefs.getPhone();
        // Only numbers CommonUtil accepts as mobile get the "+86 " prefix; any other value,
        // including null, goes to MessageFormat as stored.
        if (CommonUtil.isMobileNumber(phoneNumber)) {
            phoneNumber = "+86 " + phoneNumber;
        }
        String str = MessageFormat.format(getString(R.string.callin_setting_outline_to_phone), phoneNumber);
        outlinePhoneText.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_title_left:
            saveAndExit();
            break;
        case R.id.rl_call_in_setting_outline_to_leavemsg:
            // A request is sent only when the network is up and the row is not already chosen, so
            // tapping the current choice or tapping offline does nothing.
            if (Settings2.isNetworkAvailable(this) && !outlineLeaveMsgCheck.isChecked()) {
                ApiClient.sendRequest(1, 3, null, new ListItemTouchHandler(this),
                        "req_tag_update_setting");
            }
            break;
        case R.id.rl_call_in_setting_outline_to_phone:
            if (Settings2.isNetworkAvailable(this) && !outlinePhoneCheck.isChecked()) {
                // Unlike the other rows, this request carries the stored phone number.
                ApiClient.sendRequest(1, 1, Prefs.getPhone(), new OutlinePhoneListener(
                        this), "req_tag_update_setting");
            }
            break;
        case R.id.rl_call_in_setting_allto_leavemsg:
            if (Settings2.isNetworkAvailable(this) && !allLeaveMsgCheck.isChecked()) {
                // The all-to-leave-message request sends an empty string where the phone row sends
                // a number.
                ApiClient.sendRequest(2, 0, "", new CancelSendListener(
                        this), "req_tag_update_setting");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void handleUIEvent(Object sender, int eventType, Object params) {
        switch (eventType) {
        case 558:
            refreshSettingState();
            break;
        default:
            break;
        }

    }

    /**
     * Resolves the colour resource to its value first, because setTextColor takes a colour, not a
     * resource id.
     */
    private void setTextColorRes(TextView textView, int resId) {
        textView.setTextColor(getResources().getColor(resId));
    }

    /**
     * Outline call-in disabled means all calls go to leave message. When enabled, Prefs picks
     * phone or leave message. The chosen row uses the "used" colours and the other two use
     * "unused".
     */
    private void refreshSettingState() {
        if (Prefs.isOutlineCallInEnabled()) {
            if (Prefs.isOutlineToPhone()) {
                outlinePhoneCheck.setChecked(true);
                outlineLeaveMsgCheck.setChecked(false);
                allLeaveMsgCheck.setChecked(false);
                setTextColorRes(allLeaveMsgText, R.color.callin_black_unused);
                setTextColorRes(allLeaveMsgDescText, R.color.callin_gray_unused);
                setTextColorRes(outlineLeaveMsgText, R.color.callin_black_unused);
                setTextColorRes(outlineLeaveMsgDescText, R.color.callin_gray_unused);
                setTextColorRes(outlinePhoneText, R.color.callin_black_used);
                setTextColorRes(outlinePhoneDescText, R.color.callin_gray_used);
            } else {
                outlinePhoneCheck.setChecked(false);
                outlineLeaveMsgCheck.setChecked(true);
                allLeaveMsgCheck.setChecked(false);
                setTextColorRes(allLeaveMsgText, R.color.callin_black_unused);
                setTextColorRes(allLeaveMsgDescText, R.color.callin_gray_unused);
                setTextColorRes(outlineLeaveMsgText, R.color.callin_black_used);
                setTextColorRes(outlineLeaveMsgDescText, R.color.callin_gray_used);
                setTextColorRes(outlinePhoneText, R.color.callin_black_unused);
                setTextColorRes(outlinePhoneDescText, R.color.callin_gray_unused);
            }

        } else {
            outlinePhoneCheck.setChecked(false);
            outlineLeaveMsgCheck.setChecked(false);
            allLeaveMsgCheck.setChecked(true);
            setTextColorRes(allLeaveMsgText, R.color.callin_black_used);
            setTextColorRes(allLeaveMsgDescText, R.color.callin_gray_used);
            setTextColorRes(outlineLeaveMsgText, R.color.callin_black_unused);
            setTextColorRes(outlineLeaveMsgDescText, R.color.callin_gray_unused);
            setTextColorRes(outlinePhoneText, R.color.callin_black_unused);
            setTextColorRes(outlinePhoneDescText, R.color.callin_gray_unused);
        }
    }

    /**
     * Checks the rows in order all-to-leave-message, outline-to-leave-message, outline-to-phone
     * and keeps the first checked row's label; if none is checked an empty string is saved. The
     * label text, not a code, goes both to Prefs.setCallInWay and to the "call_in_setting" extra,
     * returned with result code 1.
     */
    private void saveAndExit() {
        String callInSetting = "";
        if (allLeaveMsgCheck.isChecked()) {
            callInSetting = getString(R.string.callin_setting_outline_allto_leavemsg);
        } else if (outlineLeaveMsgCheck.isChecked()) {
            callInSetting = getString(R.string.callin_setting_outline_to_leavemsg);
        } else if (outlinePhoneCheck.isChecked()) {
            callInSetting = getString(R.string.callin_setting_outline_to_phone_desc_otc);
        }
        Intent intent = new Intent();
        Prefs.setCallInWay(callInSetting);
        intent.putExtra("call_in_setting", callInSetting);
        setResult(1, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed so it saves and returns result 1 the same way as the title button,
        // rather than taking the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void registerEvents() {
        UCore.getInstance().register(this);
    }

    @Override
    public void unregisterEvents() {
        UCore.getInstance().unregister(this);

    }

}
